/*
 * Bottom sheet that lists the installed bank apps and reports the user's action through the parent
 * FragmentManager. onCreateView builds the view in code from the hosting NspkActivity's view
 * model, and each row loads its logo and calls select on tap. The host then drives the sheet
 * through the progress, error and alpha methods and decodes each result bundle with readResult.
 */
package ru.telvolin.push.nspk.presentation

import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import javax.inject.Inject
import kotlinx.coroutines.launch
import ru.telvolin.push.R
import ru.telvolin.push.di.SdkInjector
import ru.telvolin.push.nspk.domain.BankAppInfo
import ru.telvolin.push.utils.image.ImageLoader

/**
 * The bank chooser of the payment screen: the installed bank apps, last used first. The choice
 * comes back as a fragment result under the key given to [newInstance]; a close without a choice
 * gives [Result.Dismiss].
 */
class NspkChooserFragment : BottomSheetDialogFragment() {

    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * Set by a tap and cleared by showError; while it is true, onDismiss sends no Dismiss result.
     */
    private var isSelected = false
    /**
     * Kept so the progress and error methods can reach the views after creation; they are null
     * before onCreateView.
     */
    private var contentView: View? = null
    private var progressView: View? = null
    private var errorView: TextView? = null

    private val requestKey: String
        get() = arguments?.getString(ARG_REQUEST_KEY) ?: REQUEST_KEY_DEFAULT

    override fun onAttach(context: Context) {
        super.onAttach(context)
        SdkInjector.inject(this)
    }

    override fun getTheme(): Int = R.style.RoamingAlert_BottomSheetDialog_Theme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val nspkActivity = activity as? NspkActivity
        // Without an NspkActivity host, or if the lookup throws, the list is empty and only the
        // title and the hidden views are shown.
        val banks = runCatching {
            nspkActivity?.viewModel?.getInstalledAppsSorted(arguments?.getString(ARG_URI).orEmpty())
        }.getOrNull().orEmpty()
        banks.forEach { bank -> list.addView(createBankRow(context, bank)) }
        val padding = resources.getDimensionPixelSize(R.dimen.nspk_chooser_padding)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            setBackgroundResource(R.color.pushsdk_sheet_background)
            addView(TextView(context).apply {
                setText(R.string.nspk_chooser_title)
                setTextColor(context.getColor(R.color.pushsdk_sheet_text))
            })
            errorView = TextView(context).apply {
                setTextColor(context.getColor(R.color.pushsdk_error_text))
                visibility = View.GONE
            }.also { addView(it) }
            progressView = ProgressBar(context).apply { visibility = View.GONE }
                .also { addView(it, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER_HORIZONTAL }) }
            contentView = ScrollView(context).apply { addView(list) }.also { addView(it) }
        }
    }

    private fun createBankRow(context: Context, bank: BankAppInfo): View {
        val size = resources.getDimensionPixelSize(R.dimen.nspk_chooser_logo_size)
        val logo = ImageView(context)
        // The isInitialized check lets rows render without logos if injection did not run; an
        // empty logoUrl also skips loading.
        if (::imageLoader.isInitialized && bank.logoUrl.isNotEmpty()) {
            // The load runs in the fragment's lifecycleScope, so it is cancelled when the fragment
            // is destroyed.
            lifecycleScope.launch { imageLoader.loadBitmap(bank.logoUrl)?.let(logo::setImageBitmap) }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(logo, LinearLayout.LayoutParams(size, size))
            addView(TextView(context).apply {
                text = bank.name
                setTextColor(context.getColor(R.color.pushsdk_sheet_text))
                setPadding(size / 4, 0, 0, 0)
            })
            setOnClickListener { select(bank) }
        }
    }

    private fun select(bank: BankAppInfo) {
        // The flag is set before the result is sent, so a dismissal caused by handling that result
        // does not also send Dismiss.
        isSelected = true
        // The BankAppInfo goes into the bundle as a Serializable, which is how readResult reads it
        // back.
        parentFragmentManager.setFragmentResult(requestKey, bundleOf(RESULT_SELECT to bank))
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Any close without a selection, including back or swipe, reports Dismiss; the value is an
        // empty string because readResult checks only the key.
        if (!isSelected) {
            parentFragmentManager.setFragmentResult(requestKey, bundleOf(RESULT_DISMISS to ""))
        }
    }

    /** Lets the screen behind show through while the server is asked. */
    fun becomeTranslucent() {
        view?.alpha = TRANSLUCENT_ALPHA
    }

    fun becomeOpaque() {
        view?.alpha = 1f
    }

    fun showProgress() {
        errorView?.visibility = View.GONE
        progressView?.visibility = View.VISIBLE
        // Clears any earlier error and disables the scroll container while a request is in flight.
        contentView?.isEnabled = false
    }

    fun hideProgress() {
        progressView?.visibility = View.GONE
        contentView?.isEnabled = true
    }

    /** Shows why the payment failed; the user may pick a bank again. */
    fun showError(description: String) {
        // Clearing the flag means closing the sheet now sends Dismiss again.
        isSelected = false
        errorView?.text = description
        errorView?.visibility = View.VISIBLE
    }

    /**
     * Error is produced only by readResult; the sheet itself never sends it.
     */
    sealed interface Result {
        class Select(val bank: BankAppInfo) : Result
        object Dismiss : Result
        class Error(val description: String) : Result
    }

    companion object {
        private const val ARG_URI = "ARG_URI"
        private const val ARG_REQUEST_KEY = "ARG_REQUEST_KEY"
        private const val REQUEST_KEY_DEFAULT = "KEY_RESULT_DEFAULT"
        private const val RESULT_SELECT = "RESULT_SELECT"
        private const val RESULT_DISMISS = "RESULT_DISMISS"
        private const val TRANSLUCENT_ALPHA = 0.5f

        fun newInstance(uri: String, requestKey: String): NspkChooserFragment =
            NspkChooserFragment().apply {
                arguments = bundleOf(ARG_URI to uri, ARG_REQUEST_KEY to requestKey)
            }

        /** A selection, a close without one, or an error when the result can't be read. */
        @Suppress("DEPRECATION")
        fun readResult(bundle: Bundle): Result {
            // Dismiss is checked first, so a bundle holding both keys counts as a dismissal.
            if (bundle.containsKey(RESULT_DISMISS)) return Result.Dismiss
            val bank = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From Tiramisu on the typed getSerializable is used; earlier versions cast
                // instead, which gives null for any other type.
                bundle.getSerializable(RESULT_SELECT, BankAppInfo::class.java)
            } else {
                bundle.getSerializable(RESULT_SELECT) as? BankAppInfo
            }
            // A missing or unreadable bank becomes Error rather than an exception.
            return bank?.let { Result.Select(it) } ?: Result.Error("No bank in the chooser's result")
        }
    }
}
