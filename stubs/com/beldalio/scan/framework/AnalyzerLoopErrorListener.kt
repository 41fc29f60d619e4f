// Stand-in for the card-scan framework (com.beldalio.scan.framework), which no registry serves:
// the error callback of an analyzer loop, with only the members this project calls.
package com.beldalio.scan.framework

interface AnalyzerLoopErrorListener {
    /** An analyzer threw; true when the loop should stop. */
    fun onAnalyzerFailure(t: Throwable): Boolean

    /** Handling a result threw; true when the loop should stop. */
    fun onResultFailure(t: Throwable): Boolean
}
