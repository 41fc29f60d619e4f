package ru.telvolin.push.unc.presentation.js

/**
 * What the feed page calls on window.JsBridge.
 */
internal interface JsBridge {
    fun didFinish()
    fun getAccessToken(): String?
    fun getAppName(): String
    fun getIdToken(): String?
    fun onAuth(isAuthenticated: Boolean)
    fun onBackPressed()
    fun onError(description: String?)
    fun onMessage(message: String?)
    fun onRedirectToMtsService(url: String?)
    fun refresh()
}
