package ru.telvolin.sso.ssobox

import androidx.fragment.app.FragmentManager

import ru.telvolin.sso.account.SSOCompletable
import ru.telvolin.sso.network.AuthFormListener

/**
 * Public SDK contract. initialize takes the host FragmentManager; release frees what it holds.
 */
interface SDKSSO {

    /**
     * Инициализация SDK
     */
    fun initialize(fm: FragmentManager)

    /**
     * Освобождение ресурсов
     */
    fun release()


    fun startAuthorization()

    /**
     * Проверяет наличие аккаунтов
     * @return true, если аккаунты есть, иначе false
     */
    fun hasAccount(isAuthorized: Boolean): Boolean

    fun selectAccount()


    fun setAuthFormListener(listener: AuthFormListener)

    /**
     * The result of migrating the token arrives only through callback.
     */
    fun migrate(token: String, callback: SSOCompletable)

    fun showAuthScreen()
}
