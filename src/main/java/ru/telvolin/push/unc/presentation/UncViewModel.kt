package ru.telvolin.push.unc.presentation

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.unc.UncClient
import ru.telvolin.push.unc.domain.UncProfile
import ru.telvolin.push.unc.domain.UncState
import ru.telvolin.push.unc.domain.repository.UncErrorCount
import ru.telvolin.push.unc.domain.repository.UncRepository
import ru.telvolin.push.unc.utils.extensions.isRoaming
import ru.telvolin.push.utils.PreferencesHelper
import ru.telvolin.push.utils.checkRunningOnMainThread
import ru.telvolin.push.utils.image.ImageLoader

/**
 * Name and avatar shown in the feed's toolbar; isNotEmpty is false while there is no profile.
 */
data class UncToolbarState(val isNotEmpty: Boolean, val description: String?, val image: Drawable?)

/**
 * Feed state machine: skeleton, profile from the client's tokens, page, link and their errors.
 */
class UncViewModel internal constructor(
    private val uncClient: UncClient,
    private val uncRepository: UncRepository,
    private val preferencesHelper: PreferencesHelper,
    private val imageLoader: ImageLoader
) : ViewModel() {

    private val uncStateMutable = MutableLiveData<UncState>(UncState.Init)
    val uncState: LiveData<UncState> = uncStateMutable

    private val toolbarStateMutable = MutableLiveData(UncToolbarState(false, null, null))
    val toolbarState: LiveData<UncToolbarState> = toolbarStateMutable

    fun onSetup() = setState(UncState.LoadSkeleton)

    fun onSkeletonLoaded() = setState(UncState.ShowSkeleton)

    fun onRefresh() = setState(UncState.LoadSkeleton)

    fun onPageLoaded() = setState(UncState.ShowPage)

    fun onLoginPageLoaded() = setState(UncState.ShowLoginPage)

    fun onRedirected(url: String) = setState(UncState.LoadLink(url))

    fun onLinkStarted() = setState(UncState.ShowLink)

    fun onLinkBound() = setState(UncState.ShowLinkProgress)

    fun onLinkLoaded() = setState(UncState.HideLinkProgress)

    fun onLogout() {
        setState(UncState.Init)
        setToolbar(UncToolbarState(false, null, null))
    }

    /**
     * The profile comes from the client's id token; callingUser (a msisdn or a slave id) picks the
     * slave profile to show. Without an id token the state is NoTokens.
     */
    fun fetchProfile(callingUser: String) = requestTokens { accessToken, idToken, isRoaming, theme ->
        val profile = UncProfile.create(accessToken, idToken, theme, isRoaming, calleeId = callingUser)
        showToolbar(profile)
        setState(UncState.Profile(profile))
    }

    @Deprecated("Deprecated in SDK")
    fun fetchTokens(calleeId: String) = requestTokens { accessToken, idToken, isRoaming, theme ->
        showToolbar(UncProfile.create(accessToken, idToken, theme, isRoaming, calleeId = calleeId))
        @Suppress("DEPRECATION")
        setState(UncState.Tokens(accessToken, idToken, isRoaming, theme))
    }

    fun fetchUnreadCount(callback: PushSdk.UnreadCountCallback) {
        uncClient.provideIdToken(
            onSuccess = { idToken ->
                viewModelScope.launch {
                    uncRepository.countUnreadMessages(idToken)
                        .onSuccess { callback.onSuccess(it) }
                        .onFailure { callback.onError(it.message) }
                }
            },
            onError = { callback.onError(it) }
        )
    }

    fun saveNetworkError() = increment(KEY_NETWORK_ERRORS)

    fun saveServiceError() = increment(KEY_SERVICE_ERRORS)

    /**
     * Returns the counts saved since the last call and starts counting again from zero.
     */
    fun readErrorCount(): UncErrorCount {
        val preferences = preferencesHelper.preferences
        val count = UncErrorCount(
            preferences.getInt(KEY_NETWORK_ERRORS, 0),
            preferences.getInt(KEY_SERVICE_ERRORS, 0)
        )
        preferences.edit().remove(KEY_NETWORK_ERRORS).remove(KEY_SERVICE_ERRORS).apply()
        return count
    }

    private fun increment(key: String) {
        val preferences = preferencesHelper.preferences
        preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).apply()
    }

    private fun requestTokens(onTokens: (String, String, Boolean, String) -> Unit) {
        val theme = runCatching { uncClient.provideAppTheme().theme }.getOrDefault("system")
        uncClient.provideIdToken(
            onSuccess = { idToken ->
                if (idToken.isEmpty()) {
                    setState(UncState.NoTokens)
                    return@provideIdToken
                }
                uncClient.provideAccessToken(
                    onSuccess = { accessToken -> withRoaming { onTokens(accessToken, idToken, it, theme) } },
                    onError = { withRoaming { onTokens("", idToken, it, theme) } }
                )
            },
            onError = {
                PushSdk.err("UncViewModel: no id token: $it")
                setState(UncState.NoTokens)
            }
        )
    }

    private fun withRoaming(block: (Boolean) -> Unit) {
        uncClient.provideRoamingStatus(
            onSuccess = { runOnMain { block(it) } },
            onError = { runOnMain { block(uncClient.context.isRoaming()) } }
        )
    }

    private fun showToolbar(profile: UncProfile) {
        val slave = profile.slaves[profile.slaveMsisdn]
        val description = when {
            profile.slaveMsisdn.isEmpty() -> profile.description
            else -> slave?.description ?: profile.slaveMsisdn
        }
        setToolbar(UncToolbarState(description.isNotEmpty(), description, null))
        if (profile.slaveMsisdn.isEmpty() && profile.picture.isNotEmpty()) {
            viewModelScope.launch {
                val bitmap = runCatching {
                    withContext(Dispatchers.IO) { imageLoader.loadBitmap(profile.picture) }
                }.getOrNull() ?: return@launch
                val image = BitmapDrawable(uncClient.context.resources, bitmap)
                setToolbar(UncToolbarState(description.isNotEmpty(), description, image))
            }
        }
    }

    private fun setToolbar(state: UncToolbarState) = runOnMain { toolbarStateMutable.value = state }

    private fun setState(state: UncState) = runOnMain { uncStateMutable.value = state }

    private fun runOnMain(block: () -> Unit) {
        if (checkRunningOnMainThread()) block() else viewModelScope.launch { block() }
    }

    private companion object {
        const val KEY_NETWORK_ERRORS = "unc_network_errors"
        const val KEY_SERVICE_ERRORS = "unc_service_errors"
    }
}
