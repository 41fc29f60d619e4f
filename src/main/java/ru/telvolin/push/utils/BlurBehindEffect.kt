package ru.telvolin.push.utils

import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import java.lang.ref.WeakReference
import java.util.function.Consumer

/**
 * Класс, который эмулирует функцию размытия у заднего фона приложения за окном у Android
 * [android.os.Build.VERSION_CODES.S] и выше . Ниже, за счёт регулирования уровня прозрачности фона.
 *
 * @param window WeakReference объекта [android.view.Window].
 * @param blurRadius Радиус размытия фона в px. Не актульно для Build.VERSION.SDK_INT < Build.VERSION_CODES.S.
 * @param dimWithBlur Модификатор для DimAmount с включеным размытием.
 * @param dimNoBlur Модификатор для DimAmount с отключеным размытием.
 */
class BlurBehindEffect(
    private val window: WeakReference<Window>,
    private val blurRadius: Int,
    private val dimWithBlur: Float = DIM_WITH_BLUR,
    private val dimNoBlur: Float = DIM_NO_BLUR
) {

    private val buildIsAtLeastS: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    private fun setupWindowBlurListener(window: Window) {
        val windowManager = window.windowManager
        // One Consumer instance is kept so the same reference is removed on detach.
        val updateCb = Consumer(::updateWindowForBlur)
        // Подписка на включение/отключение размытия, пока окно прикреплено
        window.decorView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            // The blur listener is registered only while the decor view is attached, so it does
            // not outlive the window.
            override fun onViewAttachedToWindow(v: View) {
                windowManager.addCrossWindowBlurEnabledListener(updateCb)
            }

            override fun onViewDetachedFromWindow(v: View) {
                windowManager.removeCrossWindowBlurEnabledListener(updateCb)
            }
        })
    }

    private fun updateWindowForBlur(isBlurEnabled: Boolean) {
        window.get()?.run {
            setDimAmount(if (isBlurEnabled) dimWithBlur else dimNoBlur)
            if (buildIsAtLeastS) {
                // Reassigning attributes is what makes the window apply the changed blur radius.
                attributes.setBlurBehindRadius(blurRadius)
                attributes = attributes
            }
        }
    }

    fun setup() {
        window.get()?.run {
            // On S and later, dim is set by the blur listener; below S it is set to dimNoBlur here
            // at once.
            if (buildIsAtLeastS) {
                addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
                setupWindowBlurListener(this)
            } else {
                updateWindowForBlur(false)
            }
            // Dim behind is enabled on every version, since both paths depend on dimAmount.
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    companion object {
        private const val DIM_WITH_BLUR = 0.3f
        private const val DIM_NO_BLUR = 0.4f
    }
}
