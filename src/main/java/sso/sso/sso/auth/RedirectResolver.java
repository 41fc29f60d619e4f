/*
 * Resolves a URL to a string with the help of a predicate over strings.
 */
package sso.sso.sso.auth;

import java.io.IOException;

import kotlin.jvm.functions.Function1;

public interface RedirectResolver {
    /**
     * Declared to throw IOException, so callers must handle I/O failure.
     */
    public abstract String resolve(String url, Function1<? super String, Boolean> predicate) throws IOException;
}
