/*
 * Authentication flow started with a request and a listener, with separate stop and shutdown
 * calls.
 */
package sso.sso.sso.core;

import sso.sso.sso.auth.AuthListener;
import sso.sso.sso.auth.AuthRequest;

public interface AuthFlow {
    public abstract void shutdown();

    public abstract void startWith(AuthRequest request, AuthListener listener);

    public abstract void stop();
}
