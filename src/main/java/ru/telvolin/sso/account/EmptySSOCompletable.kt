/*
 * No-op completion callback that ignores both success and any error.
 */
package ru.telvolin.sso.account

internal class EmptySSOCompletable : SSOCompletable {
    override fun onComplete() {
    }

    override fun onError(msg: Exception) {
    }
}
