/*
 * Exchanges a token for an account by running a migrate request on the supplied executor and
 * delivering the outcome on the main thread. A success builds an SSOAccount from the response's
 * idt_token field. A failure result passes its error message to onError.
 */
package sso.sso.sso.core

import ru.telvolin.sso.account.SSOCallback
import ru.telvolin.sso.data.SSOAccount
import lanviRia.lanviRia.lanviRia.MtHgevQec6.a.SsoMigrateRequest
import sso.sso.sso.auth.http.HttpExecutor
import sso.sso.sso.auth.http.ApiResult
import sso.sdk.impl.utils.runOnMainThread
import java.io.IOException
import java.util.concurrent.Executor

internal class TokenMigrator(
    private val httpClient: HttpExecutor,
    private val executor: Executor,
) : AccountMigrator {

    override fun migrate(token: String, callback: SSOCallback<SSOAccount>) {
        executor.execute {
            val request = SsoMigrateRequest(token)
            try {
                // Only IOException is caught here; it is wrapped in a new Exception before it
                // reaches onError.
                when (val result = httpClient.execute(request).parseJson()) {
                    is ApiResult.Success -> runOnMainThread {
                        callback.onComplete(
                            SSOAccount(
                                result.value.get("idt_token").toString()
                            )
                        )
                    }
                    is ApiResult.Failure -> runOnMainThread {
                        callback.onError(Exception(result.error))
                    }
                }
            } catch (e: IOException) {
                runOnMainThread {
                    callback.onError(Exception(e))
                }
            }
        }
    }

}
