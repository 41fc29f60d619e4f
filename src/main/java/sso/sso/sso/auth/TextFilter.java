package sso.sso.sso.auth;

import java.io.IOException;

import kotlin.jvm.functions.Function1;

public interface TextFilter {
    /**
     * Declared to throw IOException, so callers must handle I/O failure.
     */
    public abstract String filter(String text, Function1<? super String, Boolean> predicate) throws IOException;
}
