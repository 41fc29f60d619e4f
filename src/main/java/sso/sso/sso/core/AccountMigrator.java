/*
 * Takes an access token and reports an SSOAccount back through the given SSOCallback.
 */
package sso.sso.sso.core;

import ru.telvolin.sso.account.SSOCallback;
import ru.telvolin.sso.data.SSOAccount;

public interface AccountMigrator {
    public abstract void migrate(String accessToken, SSOCallback<SSOAccount> accountCallback);
}
