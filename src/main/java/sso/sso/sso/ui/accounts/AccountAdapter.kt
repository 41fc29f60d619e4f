/*
 * Draws one account row per AccountViewModel and sends taps back through callbacks. AccountAdapter
 * gives ItemListAdapter the row layout, an AccountBinder and the delete callback. The binder turns
 * the loading, complete and error flags into icons, clickability and background, fills in the
 * phone and name, and loads the avatar. A long press loads the avatar again with forceReload set.
 */
package sso.sso.sso.ui.accounts

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import ru.telvolin.sso.R
import ru.telvolin.sso.data.SSOAccount
import sso.sso.sso.ui.accounts.presenter.AccountViewModel
import sso.sdk.impl.utils.ImageLoadAction
import sso.sdk.impl.utils.dpToPx
import sso.sdk.impl.utils.formatPhoneMask
import sso.sdk.impl.utils.runSafely

/**
 * onDelete is passed through unchanged and takes an Int, the same shape as
 * AccountsPresenter.onDeleteRequested(position).
 */
internal class AccountAdapter(
    onClick: (SSOAccount) -> Unit,
    onDelete: (Int) -> Unit
) : ItemListAdapter<AccountViewModel>(
    itemLayoutId = R.layout.sdk_sso_itm_acc_account,
    onBindView = AccountBinder(onClick),
    onDelete = onDelete,
) {

    class AccountBinder(
        private val onItemClickedListener: (SSOAccount) -> Unit,
    ) : (View, AccountViewModel) -> Unit {

        /**
         * The three state indicators, clickability, background, both texts and both listeners are
         * reassigned on every call, while the avatar is only touched when the account has a URL.
         */
        override fun invoke(viewItem: View, item: AccountViewModel) {
            val account = item.account
            // These lookups use !!, so the layout must contain these views; only the profile image
            // may be missing.
            val tvPhone = viewItem.findViewById<TextView>(R.id.tvSdkSsoPhone)!!
            val tvName = viewItem.findViewById<TextView>(R.id.tvSdkSsoName)!!
            val ivError = viewItem.findViewById<View>(R.id.tvSdkSsoError)!!
            val ivUserIcon = viewItem.findViewById<AppCompatImageView>(R.id.ivSdkSsoProfile)

            val ivComplete = viewItem.findViewById<AppCompatImageView>(R.id.ivSdkSsoComplete)!!
            val pbLoading = viewItem.findViewById<ProgressBar>(R.id.progressSdkSso)!!
            pbLoading.isVisible = item.isLoading
            ivComplete.isVisible = item.isComplete
            ivError.isVisible = item.isError

            // A row that is loading or already complete cannot be tapped and gets the plain
            // background instead of the selector; for example, isLoading=false and isComplete=true
            // give clickable false and the normal shape.
            viewItem.isClickable = !item.isLoading && !item.isComplete
            viewItem.setBackgroundResource(
                if (item.isLoading || item.isComplete)
                    R.drawable.sdk_sso_shape_bg_account_normal
                else
                    R.drawable.sdk_sso_selector_bg_account
            )

            // Настройка аватара
            val sizePx = dpToPx(44)

            tvPhone.text = account.msisdn.formatPhoneMask()
            tvName.text = account.name
            // Blank names such as "  " hide the name line just as null does.
            tvName.isVisible = account.name.isNullOrBlank().not()

            // The image load runs only when the account has a URL and the view exists; here
            // forceReload is false.
            account.avatarUrl?.let { avatarUrl ->
                ivUserIcon?.let { imageView ->
                    runSafely(
                        ImageLoadAction(
                            imageView = imageView,
                            forceReload = false,
                            url = avatarUrl,
                            targetSize = sizePx
                        )
                    )
                }
            }

            viewItem.setOnClickListener {
                // The guard reads the progress bar and check icon visibility at tap time, so it
                // applies the same loading/complete rule as isClickable.
                if (!pbLoading.isVisible && !ivComplete.isVisible) {
                    onItemClickedListener(account)
                }
            }

            viewItem.setOnLongClickListener(
                AccountLongClickListener(
                    account = account,
                    avatarView = ivUserIcon,
                    sizePx = sizePx
                )
            )
        }

        class AccountLongClickListener(
            private val account: SSOAccount,
            private val avatarView: AppCompatImageView?,
            private val sizePx: Int
        ) : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                account.avatarUrl?.let { avatarUrl ->
                    if (avatarView != null) {
                        runSafely(
                            ImageLoadAction(
                                imageView = avatarView,
                                forceReload = true,
                                url = avatarUrl,
                                targetSize = sizePx
                            )
                        )
                    }
                }
                // Returning true consumes the long press even when there is no avatar URL or view,
                // so the tap listener does not also fire.
                return true
            }
        }
    }
}
