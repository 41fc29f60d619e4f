/*
 * One query: whether a token matches a stored account.
 */
package sso.sso.sso.core;

public interface AccountValidator {
    /**
     * Returns true only when the token's number belongs to a stored account.
     */
    public abstract boolean isStoredAccount(String token);
}
