/*
 * One callback per finished loop, carrying its CompletionLoopResult.
 */
package com.beldalio.cardscan.ui.result

/**
 * Receives the result of a finished card-scan completion loop.
 */
interface CompletionLoopListener {
    fun onCompletionLoopDone(result: CompletionLoopResult)
}
