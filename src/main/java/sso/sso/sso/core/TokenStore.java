/*
 * Holds a single token string through a setter and getter pair.
 */
package sso.sso.sso.core;

public interface TokenStore {
    public abstract void setToken(String value);

    public abstract String getToken();
}
