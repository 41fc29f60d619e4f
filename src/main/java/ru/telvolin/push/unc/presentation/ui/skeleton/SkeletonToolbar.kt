/*
 * Custom ConstraintLayout header that fills its contents from its own layout and mirrors the
 * toolbar state held by the injected UncViewModel. Every constructor injects dependencies and then
 * inflates the toolbar layout into this view. The child views and the stub drawable are bound
 * later, in onFinishInflate. The observer registered in onAttachedToWindow writes to those fields,
 * so it may only run after that binding. The up button forwards each click to whatever
 * onNavigationUpListener holds at that moment.
 */
package ru.telvolin.push.unc.presentation.ui.skeleton

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.findViewTreeLifecycleOwner

import javax.inject.Inject

import ru.telvolin.push.R
import ru.telvolin.push.di.SdkInjector
import ru.telvolin.push.unc.Unc
import ru.telvolin.push.unc.presentation.UncViewModel
import ru.telvolin.push.utils.Logging
import ru.telvolin.push.utils.extensions.gone
import ru.telvolin.push.utils.extensions.show

/**
 * Представляет заголовок на странице.
 */
@Keep
class SkeletonToolbar : ConstraintLayout {

    private lateinit var viewName: TextView
    private lateinit var viewTitle: TextView
    private lateinit var viewAvatar: ImageView
    private lateinit var viewStub: View
    private lateinit var button: ImageButton
    private var drawableStub: Drawable? = null

    /**
     * Read on every click, so it can be set or replaced after inflation; while it is null, a click
     * does nothing.
     */
    var onNavigationUpListener: Unc.OnNavigationUpListener? = null

    /**
     * Filled by SdkInjector.inject inside initView, before any lifecycle callback reads it.
     */
    @Inject
    lateinit var viewModel: UncViewModel

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        Logging.d("${TAG}initView")
        // Injection runs before inflation so that viewModel is already set whenever the view gets
        // attached.
        SdkInjector.inject(this)
        inflate(context, R.layout.pushsdk_layout_unc_toolbar, this)
    }

    private fun setAvatar(drawable: Drawable?) {
        viewAvatar.setImageDrawable(drawable)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The host's view tree gives the lifecycle owner (UncActivity sets its own on the decor
        // view); toolbar state is observed while it lives.
        findViewTreeLifecycleOwner()?.also { viewLifecycleOwner ->
            viewModel.toolbarState.observe(viewLifecycleOwner) { data ->
                if (data.isNotEmpty) {
                    // A non-empty state shows the description and hides the placeholder; when the
                    // state carries no image, the avatar falls back to the stub oval.
                    viewName.text = data.description
                    viewName.show()
                    viewStub.gone()
                    setAvatar(data.image ?: drawableStub)
                } else {
                    // An empty state reverses the visibility: the name is hidden, the placeholder
                    // is shown, and the avatar is always the stub oval.
                    viewName.gone()
                    viewStub.show()
                    setAvatar(drawableStub)
                }
            }
        }
    }

    override fun onFinishInflate() {
        Logging.d("${TAG}onFinishInflate")
        super.onFinishInflate()
        viewTitle = findViewById(R.id.error_title)
        viewName = findViewById(R.id.view_name)
        viewAvatar = findViewById(R.id.view_avatar)
        viewStub = findViewById(R.id.view_stub)
        button = findViewById<ImageButton>(R.id.button_up).apply {
            setOnClickListener {
                onNavigationUpListener?.onNavigationUp()
            }
        }
        setBackgroundColor(ContextCompat.getColor(context, R.color.unc_informer_background))
        // Loaded once here rather than on each state update; the observer uses it as the avatar
        // fallback, and it stays null until this line runs.
        drawableStub = ContextCompat.getDrawable(context, R.drawable.shape_unc_stub_oval)
    }

    companion object {
        private const val TAG = "SkeletonToolbar::"
    }
}
