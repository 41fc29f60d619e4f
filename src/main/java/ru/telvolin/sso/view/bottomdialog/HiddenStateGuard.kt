/*
 * Bottom sheet callback that keeps a sheet open. Whenever the given behavior reports the hidden or
 * collapsed state, it sets the state back to expanded, so dragging cannot close or shrink the
 * sheet.
 */
package ru.telvolin.sso.view.bottomdialog

import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

class HiddenStateGuard(
    private val behavior: BottomSheetBehavior<FrameLayout>
) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onSlide(bottomSheet: View, slideOffset: Float) {
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState in TAKEN_STATES) {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    companion object {
        val TAKEN_STATES = arrayOf(BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.STATE_COLLAPSED)
    }
}
