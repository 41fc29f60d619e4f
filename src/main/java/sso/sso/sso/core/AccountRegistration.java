/*
 * register returns nothing, while unregister reports success or failure through the given
 * SSOCompletable.
 */
package sso.sso.sso.core;

import ru.telvolin.sso.account.SSOCompletable;

/**
 * Adds the SDK's account to the system, or removes it and reports to an SSOCompletable.
 */
public interface AccountRegistration {
    public abstract void register();

    public abstract void unregister(SSOCompletable completable);
}
