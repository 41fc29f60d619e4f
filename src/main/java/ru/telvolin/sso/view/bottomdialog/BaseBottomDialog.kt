/*
 * Base for bottom sheet fragments that inflates a given layout, applies a given theme and keeps
 * the sheet fully expanded. Subclasses build their UI in createView, which onViewCreated calls
 * after inflation. show first hides any copy already on screen, then logs an opening event. In
 * onResume the sheet gets a fixed width on wide or landscape screens.
 */
package ru.telvolin.sso.view.bottomdialog

import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ru.telvolin.sso.metrica.EventAccountDialogOpened
import lanviRia.lanviRia.lanviRia.lanviRia.SsoComponents
import sso.sdk.impl.utils.dpToPx

abstract class BaseBottomDialog(@LayoutRes private val layoutRes: Int, @StyleRes private val themeRes: Int) : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses getTheme, which returns themeRes, so the style passed to the constructor applies to
        // the dialog window.
        return BottomSheetDialog(requireContext(), theme)
    }

    @StyleRes
    override fun getTheme(): Int = themeRes

    /**
     * Called from onViewCreated with the inflated layout root.
     */
    abstract fun createView(view: View, savedInstanceState: Bundle?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(layoutRes, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        createView(view, savedInstanceState)

        // expand the sheet once it is laid out and keep it expanded
        view.viewTreeObserver.addOnGlobalLayoutListener {
            val d = (dialog as? BottomSheetDialog)
            d?.behavior?.run {
                state = BottomSheetBehavior.STATE_EXPANDED
                peekHeight = 0
                addBottomSheetCallback(HiddenStateGuard(this))
            }
        }
    }

    open fun show(fragmentManager: FragmentManager) {
        // hide only dismisses when the fragment is visible, so the call does nothing on first
        // show.
        hide() // just not to show dialog twice in case it is already displayed
        show(fragmentManager, tag)
        SsoComponents.eventPublisher.onNewEvent(EventAccountDialogOpened())
    }

    open fun hide() {
        if (isVisible) dismiss()
    }

    override fun onResume() {
        super.onResume()
        // tablets and landscape screens get a fixed-width sheet
        val isWideScreen = requireActivity().resources.configuration.run {
            // Example: a phone in portrait with a smallest width of 411dp keeps its default width;
            // a 600dp tablet, or any screen in landscape, gets a 475dp sheet converted by dpToPx
            // at full height.
            smallestScreenWidthDp >= 600 || orientation == Configuration.ORIENTATION_LANDSCAPE
        }
        if (isWideScreen) {
            dialog?.window?.setLayout(dpToPx(475), ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }
}
