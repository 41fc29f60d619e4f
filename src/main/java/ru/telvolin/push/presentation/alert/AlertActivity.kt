/*
 * Shows a full-screen alert with a title, a text and one button, and ends the whole app process
 * once the screen stops. Builder.show packs the three strings into intent extras, using string
 * resources for any that are missing, and starts the activity in a cleared new task. onCreate
 * reads the strings back with the same fallbacks, and onResume binds them to views, wires the
 * button and sets up the blur-and-dim effect behind the window. The button slides the container
 * off screen and finishes the activity. onStop then schedules stopApplication, which removes the
 * task and calls exitProcess.
 */
package ru.telvolin.push.presentation.alert

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.transition.TransitionInflater
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import java.lang.ref.WeakReference
import kotlin.system.exitProcess
import ru.telvolin.components.animation.Animators
import ru.telvolin.push.R
import ru.telvolin.push.data.model.AppTheme
import ru.telvolin.push.unc.utils.extensions.getAppTheme
import ru.telvolin.push.utils.BlurBehindEffect
import ru.telvolin.push.utils.Logging

/**
 * Экран алерта; после остановки завершает процесс приложения.
 */
internal class AlertActivity : AppCompatActivity() {

    @Suppress("SpellCheckingInspection")
    companion object {

        /**
         * Ключ для параметра заголовка алерта.
         *
         */
        const val PARAM_ALERT_TITLE = "PARAM_ALERT_TITLE"

        /**
         * Ключ для параметра текста алерта.
         *
         */
        const val PARAM_ALERT_TEXT = "PARAM_ALERT_TEXT"

        /**
         * Ключ для параметра текста на кнопке алерта.
         *
         */
        const val PARAM_ALERT_ACTION = "PARAM_ALERT_ACTION"

        /**
         * Идентификатор активити.
         *
         */
        private const val TAG = "AlertActivity"
        /**
         * Status code passed to exitProcess.
         */
        private const val EXIT_OK = 0
    }

    /**
     * Set by readParams in onCreate and read in onResume. Reading them before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var alertTitle: String
    private lateinit var alertText: String
    private lateinit var alertAction: String

    /**
     * Инициализация параметров.
     *
     */
    @Suppress("SpellCheckingInspection")
    private fun readParams() {
        Logging.d("$TAG.readParams")

        // The intent or its extras may be null. Each missing key falls back to its default
        // resource, so all three fields always end up non-null.
        val extras: Bundle? = intent?.extras
        alertTitle = extras?.getString(PARAM_ALERT_TITLE) ?: getString(R.string.alert_title_default)
        alertText = extras?.getString(PARAM_ALERT_TEXT) ?: getString(R.string.alert_text_default)
        alertAction = extras?.getString(PARAM_ALERT_ACTION) ?: getString(R.string.alert_action_default)
    }

    /**
     * Конфигурация поведения отступов системного контена.
     *
     */
    private fun setupWindowInsetsListener() {
        val contentView = window.decorView.findViewById<View>(android.R.id.content)

        // The decor no longer fits system windows (see onCreate), so this listener pads the
        // content instead. The top gets the status bar height and the bottom gets the navigation
        // bar height, for example 24px and 48px. Left and right padding are kept as they are.
        ViewCompat.setOnApplyWindowInsetsListener(contentView) { view, windowInsets ->
            val statusBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
            val navigationBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val paddingTop = statusBarInsets.top
            val paddingBottom = navigationBarInsets.bottom
            view.setPadding(
                view.paddingLeft,
                paddingTop,
                view.paddingRight,
                paddingBottom,
            )
            // Returns insets with the system bars set to zero, so child views do not apply the
            // same insets a second time.
            WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(Rect()))
                .build()
        }
    }

    /**
     * Настройка анимации открытия/закрытия Activity.
     *
     */
    private fun setupWindowTransitions() {
        // requestFeature returns false when the feature is not granted. In that case no enter or
        // exit transition is set here.
        if (window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)) {
            Logging.d("$TAG.setupWindowTransitions FEATURE_CONTENT_TRANSITIONS")
            window.run {
                allowEnterTransitionOverlap = true
                val transition = TransitionInflater.from(this@AlertActivity)
                    .inflateTransition(android.R.transition.slide_bottom)
                // The same slide_bottom transition is used both ways, so the screen slides up on
                // enter and down on exit.
                enterTransition = transition
                exitTransition = transition
            }
        } else {
            Logging.d("$TAG.setupWindowTransitions Failed FEATURE_CONTENT_TRANSITIONS")
        }
    }

    /**
     * Завершение приложения.
     * @note внимание - после этого процесс умрёт !!!
     *
     */
    internal fun stopApplication() {
        Logging.d("$TAG.stopApplication")

        // The finish step is skipped when the activity is already finishing, for example after the
        // button's finish().
        if (!isFinishing) {
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            finishAndRemoveTask()
        }

        // Runs in both branches and ends the whole process. Every other activity and component in
        // it dies too.
        exitProcess(EXIT_OK)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logging.d("$TAG.onCreate")
        // requestFeature must be called before AppCompat sets up the window in super.onCreate, or
        // Android throws, so this order is required.
        setupWindowTransitions()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pushsdk_activity_alert)
        // The portrait lock is skipped only on Android 8.0 (API 26). Every other version is locked
        // to portrait.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // The content draws edge to edge behind the system bars. The insets listener set below
        // adds the padding back.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Must run before onResume, which reads the lateinit fields.
        readParams()
        setupWindowInsetsListener()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // A null event goes straight to super.
        if (event == null) return super.onKeyDown(keyCode, event)

        // The back key-down is consumed here instead of reaching super, so the back key does not
        // close the alert. All other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logging.d("$TAG.onKeyDown KEYCODE_BACK")
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        Logging.d("$TAG.onResume")
        super.onResume()

        // These lookups and bindings repeat on every resume. That includes the click listener and
        // the blur setup.
        val alertContainer: View = findViewById(R.id.pushsdk_alert_container)

        val alertTitleView: TextView = findViewById(R.id.pushsdk_alert_title)
        alertTitleView.text = alertTitle

        val alertTextView: TextView = findViewById(R.id.pushsdk_alert_text)
        alertTextView.text = alertText

        val alertActionView: AppCompatButton = findViewById(R.id.pushsdk_alert_action)
        alertActionView.text = alertAction
        alertActionView.setOnClickListener {
            // The target y moves the container down by its own height. For example, y 600 and
            // height 400 give 1000, where the top edge sits at the old bottom edge. After 300 ms,
            // finish() runs.
            val moveDistance: Float = alertContainer.y + alertContainer.height
            Animators.moveY(
                view = alertContainer,
                to = moveDistance,
                duration = 300/*ms*/,
                finishListener = { finish() }
            )
        }

        // A Night theme gives 0.9 for both dim values; any other theme gives 0.4. Both dims always
        // take the same value.
        val isDark: Boolean = this.getAppTheme() == AppTheme.Night
        val blurRadius = resources.getDimensionPixelSize(R.dimen.alert_blur_radius)
        val dim: Float = if (isDark) 0.9F else 0.4F
        val globalDim: Float = if (isDark) 0.9F else 0.4F
        BlurBehindEffect(
            WeakReference(window),
            blurRadius = blurRadius,
            dimWithBlur = dim,
            dimNoBlur = globalDim
        )
            .setup()
    }

    override fun onStop() {
        Logging.d("$TAG.onStop")
        super.onStop()

        // Any stop, such as leaving via the home key or finishing through the button, kills the
        // process 200 ms later on the main thread.
        Handler(Looper.getMainLooper())
            .postDelayed({
                stopApplication()
            }, 200L/*ms*/)
    }

    /**
     * Строит экран приложения, в зависимости от переданных параметров.
     * @param context контекст приложения.
     * @property title заголовок алерта.
     * @property text текст алерта.
     * @property buttonText текст на кнопке алерта.
     *
     */
    data class Builder(
        private val context: Context,
        var title: String? = null,
        var text: String? = null,
        var buttonText: String? = null
    ) {

        /**
         * Each setter stores its value and returns this same builder, so calls can be chained
         * before show.
         */
        @Suppress("MemberVisibilityCanBePrivate")
        fun title(title: String) = apply { this.title = title }

        @Suppress("MemberVisibilityCanBePrivate")
        fun text(text: String) = apply { this.text = text }

        /**
         * Установка текста кнопки алерта.
         * @param buttonText Текст кнопки.
         * @return Builder.
         *
         */
        fun buttonText(buttonText: String) = apply { this.buttonText = buttonText }

        /**
         * Запуск активити.
         *
         */
        fun show() {
            Logging.d("$TAG.Builder.show")

            // Defaults are resolved here and again in readParams. The activity therefore shows
            // defaults even when started without this builder.
            val bundle = Bundle().apply {
                putString(PARAM_ALERT_TITLE, title ?: context.resources.getString(R.string.alert_title_default))
                putString(PARAM_ALERT_TEXT, text ?: context.resources.getString(R.string.alert_text_default))
                putString(PARAM_ALERT_ACTION, buttonText ?: context.resources.getString(R.string.alert_action_default))
            }

            // A failure to start the activity is logged, and show returns normally.
            kotlin.runCatching {
                context.let {
                    it.startActivity(
                        Intent(
                            context,
                            AlertActivity::class.java
                        ).apply {
                            putExtras(bundle)
                            // NEW_TASK lets a non-activity context start the activity. CLEAR_TASK
                            // clears the target task's existing activities first.
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        }
                    )
                }
            }.onFailure { Logging.e(it) }
        }
    }
}
