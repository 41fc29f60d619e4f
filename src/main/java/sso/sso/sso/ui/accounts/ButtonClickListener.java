/*
 * Routes a view click to a ClickAction. The click function is fetched from the action on every
 * click rather than captured when the listener is built.
 */
package sso.sso.sso.ui.accounts;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {
    public final ItemListAdapter.ClickAction action;

    public ButtonClickListener(ItemListAdapter.ClickAction clickAction) {
        this.action = clickAction;
    }

    @Override
    public final void onClick(View view) {
        this.action.getOnClick().invoke();
    }
}
