package sso.sso.sso.auth.http;

import java.io.IOException;

public interface AccountViewFactory {
    /**
     * Builds the response for a request; I/O failures propagate as IOException.
     */
    Response create(HttpRequest request) throws IOException;
}
