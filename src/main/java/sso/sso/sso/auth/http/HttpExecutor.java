/*
 * Single-method seam that turns an HttpRequest into a Response.
 */
package sso.sso.sso.auth.http;

import java.io.IOException;

public interface HttpExecutor {
    /**
     * Builds the response for a request; I/O failures propagate as IOException.
     */
    Response execute(HttpRequest request) throws IOException;
}
