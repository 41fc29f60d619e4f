/*
 * View side of the account list screen. It is told to show or update the account list, report
 * removals, confirm a deletion, show a login result, start adding an account or disable the add
 * button.
 */
package sso.sso.sso.ui.accounts.presenter;

import java.util.List;

import ru.telvolin.sso.data.AuthResult;
import ru.telvolin.sso.data.SSOAccount;

public interface AccountListView {
    public abstract void addAccount();

    public abstract void confirmDelete(SSOAccount account);

    public abstract void disableAddButton();

    public abstract void loginSuccess(AuthResult success);

    public abstract void onRemoved(List<AccountViewModel> account);

    public abstract void updateList(List<AccountViewModel> account);
}
