/*
 * Every state is a singleton object, so a when over PlaybackState can be exhaustive. The three
 * failure kinds sit under Error, so one branch can match them all.
 */
package ru.telvolin.push.player

/**
 * What the player screen shows; Paused and Resumed follow the activity, the rest the playback.
 */
sealed class PlaybackState {
    object Init : PlaybackState()
    object Loading : PlaybackState()
    object Playing : PlaybackState()
    object Paused : PlaybackState()
    object Resumed : PlaybackState()
    object Updating : PlaybackState()

    sealed class Error : PlaybackState() {
        object Internet : Error()
        object Service : Error()
        object Intent : Error()
    }
}
