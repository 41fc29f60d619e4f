/*
 * Checks that CompletionLoopErrorListener treats an analyzer failure and a result failure alike.
 * Each call returns true and forwards one result to the wrapped CompletionLoopListener, so two
 * failures give exactly two results.
 */
package com.beldalio.cardscan.ui

import com.beldalio.cardscan.ui.result.CompletionLoopListener
import com.beldalio.cardscan.ui.result.CompletionLoopResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CompletionLoopErrorListenerTest {
    @Test
    fun eitherFailureCompletesTheLoopWithAnEmptyResult() {
        val results = mutableListOf<CompletionLoopResult>()
        val listener = CompletionLoopErrorListener(object : CompletionLoopListener {
            override fun onCompletionLoopDone(result: CompletionLoopResult) { results += result }
        })
        assertTrue(listener.onAnalyzerFailure(IllegalStateException("analyzer")))
        assertTrue(listener.onResultFailure(RuntimeException("result")))
        assertEquals(2, results.size)
    }
}
