/*
 * Shows a roaming warning as a bottom sheet and reports the user's answer through the parent
 * FragmentManager's fragment-result API. newInstance stores the result key in the arguments, and
 * both the buttons and onDismiss publish under that key. The OK and cancel buttons publish a
 * boolean choice and close the sheet. Any other dismissal publishes a dismiss marker instead.
 * readResult turns a received Bundle back into a Result, and the sheet is sized to a third of the
 * screen height with a minimum height.
 */
package ru.telvolin.push.presentation.browser

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ru.telvolin.push.R
import ru.telvolin.push.utils.Logging

class RoamingAlertFragment : BottomSheetDialogFragment() {
    /**
     * This flag is set before a button closes the sheet, so the onDismiss that follows does not
     * also publish a dismiss result.
     */
    private var isActionSelected = false
    private var okButton: AppCompatButton? = null
    private var cancelButton: AppCompatButton? = null

    /**
     * The parent must listen on this same key. If the fragment was built without newInstance,
     * KEY_RESULT_DEFAULT is used.
     */
    private val resultKeyName: String
        get() = arguments?.getString(ARG_KEY_FOR_RESULT) ?: KEY_FOR_RESULT_DEFAULT

    private fun sendResult(isApproved: Boolean) {
        Logging.d("RoamingAlertFragment.sendResult")
        parentFragmentManager.setFragmentResult(
            resultKeyName,
            bundleOf(RESULT_SELECT to isApproved),
        )
        // Dismissing triggers onDismiss, which publishes nothing more here because
        // isActionSelected is already true.
        dialog?.dismiss()
    }

    private fun setupBottomSheetSize() {
        Logging.d("RoamingAlertFragment.setupBottomSheetSize")
        // Runs from onViewCreated, when the dialog created by BottomSheetDialogFragment already
        // exists; the sheet is expanded so it is not shown half-collapsed.
        val sheetDialog = dialog as BottomSheetDialog
        sheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        val container = sheetDialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
        container?.let { view ->
            val params = view.layoutParams
            // Height is a third of the screen height, raised to the minimum dimension when
            // smaller. For example, on a 1920px screen the sheet gets 640px, but it gets 700px if
            // the minimum resolves to 700px.
            val displayHeight = view.resources.displayMetrics.heightPixels / 3
            params.height = if (displayHeight < view.resources.getDimension(R.dimen.nspk_bottom_sheet_min_height)) {
                view.resources.getDimension(R.dimen.nspk_bottom_sheet_min_height).toInt()
            } else {
                displayHeight
            }
            view.layoutParams = params
        }
    }

    override fun getTheme(): Int {
        return R.style.RoamingAlert_BottomSheetDialog_Theme
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.pushsdk_fragment_roaming_notify, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        Logging.d("RoamingAlertFragment.onDismiss")
        super.onDismiss(dialog)
        // Reached on back press, outside tap or swipe-down, when no button was used; the
        // empty-string value only marks that a dismissal happened.
        if (!isActionSelected) {
            parentFragmentManager.setFragmentResult(
                resultKeyName,
                bundleOf(RESULT_DISMISS to ""),
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logging.d("RoamingAlertFragment.onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        // Reset so a recreated view starts with no choice recorded.
        isActionSelected = false

        okButton = view.findViewById<AppCompatButton>(R.id.pushsdk_alert_action).also {
            it.setOnClickListener {
                isActionSelected = true
                sendResult(true)
            }
        }
        cancelButton = view.findViewById<AppCompatButton>(R.id.pushsdk_alert_cancel).also {
            it.setOnClickListener {
                isActionSelected = true
                sendResult(false)
            }
        }

        setupBottomSheetSize()
    }

    sealed interface Result {
        class Select(val isApproved: Boolean) : Result
        object Dismiss : Result
        class Error(val description: String) : Result
    }

    companion object {
        private const val TAG = "RoamingAlertFragment"

        private const val ARG_KEY_FOR_RESULT = "KEY_FOR_RESULT"
        private const val RESULT_DISMISS = "RESULT_DISMISS"
        private const val RESULT_SELECT = "RESULT_SELECT"

        private const val KEY_FOR_RESULT_DEFAULT = "KEY_RESULT_DEFAULT"

        fun newInstance(resultKey: String): RoamingAlertFragment {
            return RoamingAlertFragment().apply {
                arguments = bundleOf(
                    ARG_KEY_FOR_RESULT to resultKey,
                )
            }
        }

        /**
         * The presence of RESULT_DISMISS decides the case: onDismiss stores "", which is non-null,
         * so it reads as Dismiss. Any other bundle becomes Select, and getBoolean yields false if
         * RESULT_SELECT is absent. Error is never returned here.
         */
        fun readResult(bundle: Bundle): Result {
            return if (bundle.getString(RESULT_DISMISS) != null) {
                Result.Dismiss
            } else {
                Result.Select(bundle.getBoolean(RESULT_SELECT))
            }
        }
    }
}
