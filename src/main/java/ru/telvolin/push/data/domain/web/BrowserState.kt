/*
 * Closed set of browser screen states: roaming check and alert, loading, showing, and network or
 * service errors.
 */
package ru.telvolin.push.data.domain.web

sealed class BrowserState {
    object RoamingCheck : BrowserState()

    object RoamingAlert : BrowserState()

    object Loading : BrowserState()

    object Showing : BrowserState()

    sealed class Error : BrowserState() {
        object Network : Error()
        object Service : Error()
    }
}
