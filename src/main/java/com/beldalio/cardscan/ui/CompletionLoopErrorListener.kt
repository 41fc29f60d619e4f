/*
 * Ends the card-scan completion loop on an analyzer or result failure. The error is logged through
 * Sentry's logcat adapter, and the listener gets a CompletionLoopResult built with no arguments.
 */
package com.beldalio.cardscan.ui

import com.beldalio.cardscan.ui.result.CompletionLoopListener
import com.beldalio.cardscan.ui.result.CompletionLoopResult
import com.beldalio.scan.framework.AnalyzerLoopErrorListener
import com.beldalio.scan.framework.Config
import io.sentry.android.core.SentryLogcatAdapter

internal class CompletionLoopErrorListener(
    private val completionResultListener: CompletionLoopListener
) : AnalyzerLoopErrorListener {
    override fun onAnalyzerFailure(t: Throwable): Boolean {
        SentryLogcatAdapter.e(Config.logTag, "Completion loop analyzer failure", t)
        completionResultListener.onCompletionLoopDone(CompletionLoopResult())
        // Both handlers behave the same: they report completion and return true.
        return true
    }

    override fun onResultFailure(t: Throwable): Boolean {
        SentryLogcatAdapter.e(Config.logTag, "Completion loop result failures", t)
        completionResultListener.onCompletionLoopDone(CompletionLoopResult())
        return true
    }
}
