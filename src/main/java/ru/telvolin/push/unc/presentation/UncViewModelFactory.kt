/*
 * Creates the UncViewModel for a ViewModelProvider from the client, repository, preferences helper
 * and image loader that this factory holds, and rejects any other requested class.
 */
package ru.telvolin.push.unc.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.telvolin.push.unc.UncClient
import ru.telvolin.push.unc.domain.repository.UncRepository
import ru.telvolin.push.utils.PreferencesHelper
import ru.telvolin.push.utils.image.ImageLoader

internal class UncViewModelFactory(
    private val uncClient: UncClient,
    private val uncRepository: UncRepository,
    private val preferencesHelper: PreferencesHelper,
    private val imageLoader: ImageLoader
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of UncViewModel, and the
        // unchecked cast to T holds in that case.
        return if (modelClass.isAssignableFrom(UncViewModel::class.java))
            UncViewModel(uncClient, uncRepository, preferencesHelper, imageLoader) as T
        else
            throw IllegalArgumentException("Unknown ViewModel class")
    }
}
