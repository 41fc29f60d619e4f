/*
 * Runs auth requests on a single-thread executor and tracks each one as a FutureTask keyed by
 * request.createdAt. Each task resolves the request URL until it reaches one that starts with the
 * redirect URI. validateAndDispatch then validates that URL and posts the success or error to the
 * listener on the main thread. stop and shutdown suppress pending results by cancelling or
 * unregistering tasks. After shutdown, the next startWith creates a fresh pool.
 */
package sso.sso.sso.core

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.FutureTask

import ru.telvolin.sso.data.ValidatorResult

import sso.sso.sso.auth.AuthListener
import sso.sso.sso.auth.AuthRequest
import sso.sso.sso.auth.AuthResultValidator
import sso.sso.sso.auth.RedirectResolver
import sso.sdk.impl.utils.runOnMainThread

internal class AuthExecutor(private val urlSource: RedirectResolver) : AuthFlow {
  private var executor: ExecutorService? = null
  private val tasks: ConcurrentHashMap<Long, Future<*>> = ConcurrentHashMap<Long, Future<*>>()

  /**
   * Validation runs on the executor thread, and only the callback hops to the main thread. A null
   * validator result throws, and the task's catch in startWith reports it through onAuthError.
   */
  private fun validateAndDispatch(redirectUrl: String?, request: AuthRequest, callback: AuthListener) {
    val createdAt: Long = request.createdAt
    // Results are delivered only for tasks that are still registered and not cancelled
    if (!tasks.isEmpty() && tasks[createdAt] != null) {
      val future = tasks[createdAt]
      if (future == null || !future.isCancelled) {
        val result = AuthResultValidator(request).validate(redirectUrl)
          ?: throw Exception("validator result == null")
        runOnMainThread {
          when (result) {
            is ValidatorResult.Success -> callback.onAuthSuccess(result)
            is ValidatorResult.Error -> callback.onAuthError(result.e)
          }
        }
      }
    }
  }

  /**
   * Clearing the map means tasks that still finish later find no entry, so their results are
   * dropped. Resetting executor to null lets a later startWith create a new pool.
   */
  override fun shutdown() {
    if (executor == null) {
      executor = Executors.newFixedThreadPool(1)
    }
    executor!!.shutdown()
    tasks.clear()
    executor = null
  }

  override fun startWith(request: AuthRequest, callback: AuthListener) {
    val createdAt: Long = request.createdAt
    if (executor == null) {
      executor = Executors.newFixedThreadPool(1)
    }
    // Tasks are keyed by request.createdAt, so a later request with the same createdAt replaces
    // the earlier entry. The task is registered before it runs, so its result finds it.
    val f = FutureTask<Unit> {
        try {
          // The predicate matches URLs beginning with the request's redirect URI. Whatever resolve
          // returns, including null, goes to validation.
          val redirectUrl = urlSource.resolve(request.buildUrl()) {
            it.startsWith(request.getRedirectUri())
          }
          validateAndDispatch(redirectUrl, request, callback)
        } catch (e: Exception) {
          runOnMainThread { callback.onAuthError(e) }
        }
      }
    tasks[createdAt] = f
    executor!!.execute(f)
  }

  /**
   * cancel(true) may interrupt a running task. Entries stay in the map, but validateAndDispatch
   * sees isCancelled and skips the callback.
   */
  override fun stop() {
    for (l in tasks.keys) {
      tasks[l]?.cancel(true)
    }
  }
}
