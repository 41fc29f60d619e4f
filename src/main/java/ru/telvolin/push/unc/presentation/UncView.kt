package ru.telvolin.push.unc.presentation

import android.os.Bundle
import android.view.ViewGroup
import ru.telvolin.push.unc.Unc

internal interface UncView {
    fun onSetup(parent: ViewGroup, extras: Bundle?, onNavigationUpListener: Unc.OnNavigationUpListener?)
    fun onCreate()
    fun onDestroy()
}
