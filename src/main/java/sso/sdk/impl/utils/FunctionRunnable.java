/*
 * Adapts a Kotlin Function0 to Runnable, so each run call invokes the wrapped function once and
 * drops its result.
 */
package sso.sdk.impl.utils;

import kotlin.jvm.functions.Function0;

public final class FunctionRunnable implements Runnable {
    public final Function0 function;

    public FunctionRunnable(Function0 function0) {
        this.function = function0;
    }

    @Override
    public final void run() {
        this.function.invoke();
    }
}
