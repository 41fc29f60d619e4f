package ru.telvolin.push.presentation.ui

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import ru.telvolin.push.utils.extensions.getPushInfo

/**
 * Базовый класс для всех Activity SDK
 *
 * Предоставляет:
 * - Обработку данных push-уведомлений
 * - Управление системными барами (статус-бар и навигационный бар)
 *
 */
abstract class SdkBaseActivity : AppCompatActivity() {

    // Данные уведомления
    var notificationId: Int = 1001
    var notificationUri: String = ""
    var notificationMsisdn: String = ""
    var notificationTitle: String = ""
    var notificationText: String = ""
    var notificationVideoUri: String = ""
    var notificationIconUri: String = ""
    var notificationHasProfile: Boolean = false

    /**
     * Инжекция зависимостей
     */
    abstract fun injectDependencies(postInject: (() -> Unit)?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Извлечение данных из Intent
     */
    fun parseInTermsData(intent: Intent) {
        // Without extras or push info every field keeps its current value, for example
        // notificationId stays 1001. A missing video or image URI becomes an empty string.
        intent.extras?.getPushInfo()?.let {
            notificationId = it.id
            notificationMsisdn = it.msisdn
            notificationUri = it.url
            notificationTitle = it.title
            notificationText = it.text
            notificationVideoUri = it.videoUri.orEmpty()
            notificationIconUri = it.imageUri.orEmpty()
            notificationHasProfile = it.hasProfile
        }
    }

    /**
     * Настройка системных баров в зависимости от темы (светлая/темная)
     */
    private fun setupLightSystemBars() {
        // Light appearance means dark icons, for use on light backgrounds.
        WindowInsetsControllerCompat(window, window.decorView).apply {
            isAppearanceLightStatusBars = true
            isAppearanceLightNavigationBars = true
        }
    }

    private fun setupDarkSystemBars() {
        WindowInsetsControllerCompat(window, window.decorView).apply {
            isAppearanceLightStatusBars = false
            isAppearanceLightNavigationBars = false
        }
    }

    /**
     * Автоматическое определение и настройка цвета системных баров
     */
    fun adjustSystemBarsColor() {
        // uiMode packs several flags, and the mask keeps only the night bits. Only an explicit
        // NIGHT_NO counts as light, so NIGHT_UNDEFINED also gets dark-theme bars.
        val isLightTheme = resources.configuration.uiMode and
            Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_NO

        if (isLightTheme) {
            setupLightSystemBars()
        } else {
            setupDarkSystemBars()
        }
    }

    /**
     * Установка прозрачных системных баров
     */
    fun forceTransparentSystemBars() {
        // The bars become transparent first. Icon contrast is then taken from the theme, and the
        // bars are shown again in case they were hidden.
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

        adjustSystemBarsColor()
        showSystemBars()
    }

    /**
     * Принудительная установка темных баров независимо от темы
     */
    fun forceDarkSystemBars() {
        window.statusBarColor = Color.BLACK
        window.navigationBarColor = Color.BLACK
        // Icons are forced light to contrast with the black bars, whatever the theme.
        WindowInsetsControllerCompat(window, window.decorView).apply {
            isAppearanceLightStatusBars = false
            isAppearanceLightNavigationBars = false
        }
        showSystemBars()
    }

    /**
     * Установка темного цвета текста на системных барах
     * для использования на светлых фонах
     */
    fun forceSystemBarTextColorDark() {
        setupLightSystemBars()
    }

    /**
     * Установка светлого цвета текста на системных барах
     * для использования на темных фонах
     */
    fun forceSystemBarTextColorLight() {
        setupDarkSystemBars()
    }

    /**
     * Показать системные бары (статус-бар и навигационный бар)
     */
    fun showSystemBars() {
        WindowInsetsControllerCompat(window, window.decorView).apply {
            show(WindowInsetsCompat.Type.systemBars())
        }
    }

    /**
     * Скрыть системные бары (статус-бар и навигационный бар)
     */
    fun hideSystemBars() {
        WindowInsetsControllerCompat(window, window.decorView).apply {
            // While hidden, a swipe brings the bars back only for a moment; they hide again on
            // their own.
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(WindowInsetsCompat.Type.systemBars())
        }
    }

    fun forceFinish() {
        // Skipped once the Activity is already finishing, so repeated calls finish it only once.
        // finishAndRemoveTask also drops the task from the recents list.
        if (!isFinishing) {
            // Принудительно завершаем Activity и удаляем из стека задач
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            finishAndRemoveTask()
        }
    }
}
