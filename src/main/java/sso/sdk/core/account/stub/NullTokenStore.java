/*
 * Do-nothing TokenStore shared through INSTANCE: getToken always returns null.
 */
package sso.sdk.core.account.stub;

import sso.sso.sso.core.TokenStore;

public final class NullTokenStore implements TokenStore {

    public static final NullTokenStore INSTANCE = new NullTokenStore();

    @Override
    public String getToken() {
        return null;
    }

    /**
     * Discards the value, so a later getToken still returns null.
     */
    @Override
    public void setToken(String value) {
    }
}
