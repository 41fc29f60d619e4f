// Stand-in for the absent components library (ru.telvolin.components): the SDK only constructs it.
package ru.telvolin.components.browser

import android.content.Context

class BrowserLauncherImpl(private val context: Context) : BrowserLauncher
