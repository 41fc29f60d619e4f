/*
 * Logs in with device, client and redirect identifiers, delivering a String result through the
 * callback.
 */
package sso.sso.sso.core;

import ru.telvolin.sso.account.SSOCallback;

public interface SsoAuthenticator {
    public abstract void login(String deviceId, String clientId, String redirectUri, SSOCallback<String> callback);
}
