/*
 * Error panel with a title, a hint and a reload button, showing texts for network or service
 * failures. Its content comes from a layout inflated into itself at construction. The child
 * references and the reload click handler are set in onFinishInflate. A click calls onRefresh on
 * webViewStateListener and does nothing while that listener is null.
 */
package ru.telvolin.push.unc.presentation.ui.skeleton

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import ru.telvolin.push.R
import ru.telvolin.push.data.domain.web.BrowserState
import ru.telvolin.push.unc.presentation.ui.WebViewStateListener
import ru.telvolin.push.utils.Logging
import ru.telvolin.push.utils.extensions.gone
import ru.telvolin.push.utils.extensions.show

internal class SkeletonErrorView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    // Set by SkeletonContainer and read at click time, so setting it after inflation still takes
    // effect.
    var webViewStateListener: WebViewStateListener? = null

    private lateinit var viewErrorTitle: TextView
    private lateinit var viewErrorHint: TextView
    private lateinit var buttonReload: AppCompatButton

    init {
        initView()
    }

    private fun initView() {
        Logging.d("$TAG.initView")
        // Inflates with this view as parent, so the layout's views become its children.
        inflate(context, R.layout.pushsdk_layout_unc_error, this)
    }

    fun hideError() {
        gone()
    }

    fun showError(error: BrowserState.Error) {
        Logging.d("$TAG.showError ${error::class.simpleName}")
        // Service and Network each set their own strings; any other Error subtype keeps the
        // previous texts and only makes the view visible.
        if (error is BrowserState.Error.Service) {
            viewErrorTitle.text = context.resources.getString(R.string.unc_error_service_title)
            viewErrorHint.text = context.resources.getString(R.string.unc_error_service_hint)
        } else if (error is BrowserState.Error.Network) {
            viewErrorTitle.text = context.resources.getString(R.string.unc_error_network_title)
            viewErrorHint.text = context.resources.getString(R.string.unc_error_network_hint)
        }
        show()
    }

    override fun onFinishInflate() {
        Logging.d("$TAG.onFinishInflate")
        super.onFinishInflate()
        viewErrorTitle = findViewById(R.id.error_title)
        viewErrorHint = findViewById(R.id.error_hint)
        buttonReload = findViewById(R.id.button_reload)
        buttonReload.setOnClickListener {
            webViewStateListener?.onRefresh(this)
        }
        setBackgroundColor(ContextCompat.getColor(context, R.color.unc_informer_background))
    }

    companion object {

        private const val TAG = "SkeletonErrorView"
    }
}
