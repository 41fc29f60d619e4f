package sso.sso.sso.core;

import ru.telvolin.sso.account.SSOCallback;

public interface SsoAuthenticator {
    /**
     * The login outcome is delivered through callback; the method itself returns nothing.
     */
    public abstract void login(String msisdn, String password, String operator, SSOCallback<String> callback);
}
