/*
 * Keeps the SSO accounts: adding takes an access token and may reject it with
 * UnsupportedOperatorException, and getAccounts lists what is kept.
 */
package sso.sso.sso.core;

import java.util.List;

import ru.telvolin.sso.data.SSOAccount;
import ru.telvolin.sso.data.UnsupportedOperatorException;

public interface SsoAccountManager {
    public abstract List<SSOAccount> getAccounts();

    /**
     * Declared to throw UnsupportedOperatorException; removal is keyed either by access token or
     * by msisdn.
     */
    public abstract void addAccount(String accessToken) throws UnsupportedOperatorException;

    public abstract void removeAccount(String accessToken);

    public abstract void removeByMsisdn(String msisdn);
}
