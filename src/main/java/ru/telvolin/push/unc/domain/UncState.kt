/*
 * Closed set of states for the UNC screen: token and profile delivery, loading a link or skeleton,
 * showing the skeleton, link or page, toggling link progress, and the no-token and login cases.
 */
package ru.telvolin.push.unc.domain

sealed class UncState {
    object Init : UncState()

    @Deprecated("Deprecated in SDK")
    data class Tokens(
        val accessToken: String,
        val idToken: String,
        val isRoaming: Boolean,
        val theme: String
    ) : UncState()

    class LoadLink(val uri: String) : UncState()

    object LoadSkeleton : UncState()

    object ShowSkeleton : UncState()
    object ShowLink : UncState()
    object ShowPage : UncState()

    object HideLinkProgress : UncState()
    object ShowLinkProgress : UncState()

    object NoTokens : UncState()

    object ShowLoginPage :  UncState()

    data class Profile(
        val uncProfile: UncProfile
    ) : UncState()
}
