/*
 * Keeps the player screen's state in LiveData that outlives configuration changes. The playback
 * events go through post, which also records them, while onPaused and onResumed set the LiveData
 * directly. savePrePausedState snapshots the recorded state together with the widget visibilities,
 * and readSavedState returns that snapshot later.
 */
package ru.telvolin.push.player

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Holds the player's state across configuration changes. Paused and Resumed are passed to the
 * screen but leave [getLastPlaybackState] at the last playback state, which the state saved
 * before a pause also keeps.
 */
class PlayerViewModel : ViewModel() {

    class SavedState(val visibilities: Map<Int, Boolean>, val playbackState: PlaybackState)

    private val playbackState = MutableLiveData<PlaybackState>()
    /**
     * Null until the first post. Only post writes it, so Paused and Resumed never land here.
     */
    private var lastPlaybackState: PlaybackState? = null
    private var savedState: SavedState? = null

    fun getPlaybackState(): LiveData<PlaybackState> = playbackState

    fun getLastPlaybackState(): PlaybackState? = lastPlaybackState

    fun savePrePausedState(visibilities: Map<Int, Boolean>) {
        // If nothing has been posted yet, the snapshot falls back to Init.
        savedState = SavedState(visibilities, lastPlaybackState ?: PlaybackState.Init)
    }

    fun readSavedState(): SavedState? = savedState

    fun onPlayerViewCreated() = post(PlaybackState.Init)

    fun onStartLoading() = post(PlaybackState.Loading)

    fun onStartPlaying() = post(PlaybackState.Playing)

    fun onUpdating() = post(PlaybackState.Updating)

    fun onNetworkError() = post(PlaybackState.Error.Internet)

    fun onServiceError() = post(PlaybackState.Error.Service)

    fun onIntentError() = post(PlaybackState.Error.Intent)

    fun onPaused() {
        playbackState.value = PlaybackState.Paused
    }

    fun onResumed() {
        playbackState.value = PlaybackState.Resumed
    }

    private fun post(state: PlaybackState) {
        lastPlaybackState = state
        // Setting value is a main-thread-only LiveData write, so every event method here must be
        // called on the main thread.
        playbackState.value = state
    }
}
