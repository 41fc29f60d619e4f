/*
 * Callback pair for an authentication attempt: a success result, or the exception reported
 * instead.
 */
package sso.sso.sso.auth;

import ru.telvolin.sso.data.ValidatorResult;

public interface AuthListener {
    public abstract void onAuthSuccess(ValidatorResult.Success result);

    public abstract void onAuthError(Exception error);
}
