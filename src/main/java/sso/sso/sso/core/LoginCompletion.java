package sso.sso.sso.core;

import ru.telvolin.sso.account.SSOCompletable;

/**
 * A login can be finished with or without an SSOCompletable.
 */
public interface LoginCompletion {
    public abstract void complete();

    public abstract void complete(SSOCompletable completable);
}
