package com.beldalio.cardscan.ui.result

/**
 * The outcome of a completion loop; an empty one reports that nothing was recognised.
 */
class CompletionLoopResult
