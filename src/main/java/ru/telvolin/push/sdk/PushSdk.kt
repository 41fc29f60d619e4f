package ru.telvolin.push.sdk

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import ru.telvolin.push.BuildConfig
import ru.telvolin.push.data.model.PushHandler
import ru.telvolin.push.di.SdkInjector
import ru.telvolin.push.metrica.PushSdkEventListener
import ru.telvolin.push.unc.Unc
import ru.telvolin.push.utils.Logging
import ru.telvolin.push.utils.checkRunningOnMainThread
import ru.telvolin.push.utils.extensions.isRunningInMainProcess
import ru.telvolin.push.utils.extensions.isWebViewAvailable

/**
 * Public SDK API. Get instances only through create, which picks the real implementation or the
 * stub.
 */
interface PushSdk {

    /**
     * Возвращает текущую версию MTS Push SDK.
     *
     * @return версия SDK
     */
    fun getVersion(): String

    /**
     * Вызывает проверку доступности указанной функциональности в реализации SDK.
     *
     * @param feature запрашиваемая функция
     * @return true, если функционал доступен
     */
    fun isFeatureSupported(feature: PushSdkFeature): Boolean

    /**
     * Отображает подписочный фид, если удалось получить
     *
     * @param parent родительский контейнер фида
     * @param extras экстра данные для инициализации фида
     * @param onNavigationUpListener обработчик кнопки "Назад" верхнего меню фида
     */
    fun inflateFeed(
        parent: ViewGroup,
        extras: Bundle?,
        onNavigationUpListener: Unc.OnNavigationUpListener?
    )

    /**
     * Запрос количества непрочитанных push-сообщений.
     * @param callback метод обратного вызова для обработки результата.
     */
    fun fetchUnreadCount(callback: UnreadCountCallback)

    /**
     * Интерфейс для получения уведомления о получении количества непрочитанных push-сообщений.
     * @see fetchUnreadCount
     */
    interface UnreadCountCallback : SdkCallback<Int>

    /**
     * Вызывайте данный метод каждый раз при получении push-сообщения.
     *
     * Параметр messageIntent (входная Intent, полученная при помощи getIntent() в onCreate) может
     * быть обработан для внутренних целей SDK.
     *
     * @param messageIntent исходное намерение, пришедшее с push-сообщением (в виде запускающего Intent).
     * @return возвращает true, если SDK обработала сообщение.
     */
    @Deprecated("Use definePushHandler", ReplaceWith("definePushHandler"))
    fun onMessageReceived(messageIntent: Intent): Boolean

    /**
     * Возвращает намерение, соответствующее пришедшему push-сообщению,
     * по которому SDK обработала push-сообщение.
     *
     * messageIntent (входной Intent полученный при помощи getIntent() в onCreate)
     * будет использоваться для внутренних целей SDK.
     *
     * @param messageIntent намерение на запуск по пушу.
     * @return возвращает намерение, по которому был обработан push.
     */
    fun definePushHandler(messageIntent: Intent): PushHandler

    /**
     * Обрабатывает авторизацию пользователя.
     *
     * @param idToken OIDC IDToken, полученный в результате прохождения процедуры идентификации пользователя.
     */
    fun onUserLogin(idToken: String)

    /**
     * Обрабатывает выход пользователя из аккаунта.
     */
    fun onUserLogout()

    /**
     * Проверяет, включены ли push уведомления в настройках sdk клиента
     *
     * @return true, если пуш включен
     */
    fun areNotificationsEnabled(): Boolean

    /**
     * Эмулирует silent-пуш, то есть notification-пуш без уведомления.
     */
    fun emulateSilentPush()

    /**
     * Эмулирует push, то есть notification-пуш с полезной нагрузкой для экрана уведомления. Можно эмулировать пуш с видео и без него.
     *
     * @param withVideo true, если пуш с видео
     */
    fun emulatePush(withVideo: Boolean)

    /**
     * Сообщает SDK, что MPS токен обновился.
     *
     * @param mpsToken актуальный MPS токен
     */
    fun onNewMpsToken(mpsToken: String)

    /**
     * Сообщает SDK, что FCM токен обновился.
     *
     * @param fcmToken актуальный FCM токен
     */
    fun onNewFirebaseToken(fcmToken: String)

    /**
     * Сигнализирует о готовности токенов.
     */
    fun onTokensReady()

    /**
     * Обрабатывает просмотр видео.
     * @param bundle параметры просмотра
     */
    @Deprecated("Deprecated in SDK")
    fun onVideoViewed(bundle: Bundle)

    /**
     * Сохраняет слушатель событий SDK.
     * @param pushSdkEventListener Слушатель данных о событиях в SDK
     */
    fun setAnalyticsEventListener(pushSdkEventListener: PushSdkEventListener)

    /**
     * Process-wide settings. Each create call overwrites them. Until then, and in non-main
     * processes, they keep the defaults below.
     */
    companion object {
        /**
         * Ключ для передачи MSISDN текущего абонента.
         */
        const val PARAM_MSISDN = "push_sdk_param_msisdn"

        // Volatile so that the assignment in create is visible to err and log on other threads.
        // While it is null, those two only write to Logging.
        @Volatile
        internal var client: PushSdkClient? = null

        internal var isLoggingEnabled: Boolean = false

        internal var isSettingsEnabled: Boolean = false

        internal var supportFullscreenApiInOwnWindow: Boolean = false

        // Declared val, so this is fixed at false and nothing at runtime can turn it on.
        internal val isNspkDisabled: Boolean = false

        // Declared val, so this is fixed at false and nothing at runtime can turn it on.
        internal val useRemoteWorker: Boolean = false

        internal var isHmsEnabled: Boolean = false

        internal var isMpsEnabled: Boolean = false

        internal var isPreloadingEnabled: Boolean = false

        // Defaults to true. create never changes it.
        internal var isUidUploadingEnabled: Boolean = true

        /**
         * Фабричный метод создания инстанса-реализации [PushSdk].
         *
         * @param sdkClient клиентский API SDK.
         *
         * @return [PushSdk] инстанс для работы с SDK; вне главного процесса приложения — заглушка [PushSdkStub].
         */
        @JvmStatic
        fun create(sdkClient: PushSdkClient): PushSdk {
            // The process check comes before the thread check, so a secondary process gets the
            // stub without throwing, even off the main thread. It also skips client registration
            // and injector setup.
            if (!sdkClient.context.isRunningInMainProcess()) {
                return PushSdkStub
            }

            // In the main process a wrong thread is a hard failure, not a fallback to the stub.
            if (!checkRunningOnMainThread()) {
                throw RuntimeException("PushSdk must be initialized on the Main thread")
            }

            val packageName = sdkClient.context.packageName
            // Package names are compared case-insensitively. Settings are enabled for one package
            // only.
            isSettingsEnabled = packageName.equals(BuildConfig.DEV_EXAMPLE_NAME, ignoreCase = true)
            isLoggingEnabled = packageName.equals(BuildConfig.DEV_EXAMPLE_NAME, ignoreCase = true) ||
                packageName.equals(BuildConfig.DEV_CLIENT_NAME, ignoreCase = true) ||
                packageName.equals(BuildConfig.DEV_MM_DEBUG_NAME, ignoreCase = true)

            // Own-window fullscreen is on for every package except the one checked here.
            supportFullscreenApiInOwnWindow = !packageName.equals(BuildConfig.DEV_EXAMPLE_NAME, ignoreCase = true)
            // WebView debugging applies to the whole process. The availability check keeps devices
            // without a WebView provider from failing here.
            if (isLoggingEnabled && sdkClient.context.isWebViewAvailable()) {
                WebView.setWebContentsDebuggingEnabled(true)
            }

            // From this point on, err and log also forward to this client's logger.
            client = sdkClient
            // выше уже проверены главный процесс и главный поток
            SdkInjector.setupSdkComponent(sdkClient.context)

            // Each call returns a new PushSdkImpl and runs injector setup again.
            return PushSdkImpl(sdkClient.context)
        }

        // runCatching keeps logging from ever throwing into the caller. If the client logger
        // throws, Logging.e in the same block is skipped.
        internal fun err(message: String) = runCatching {
            client?.logger?.error(message)
            Logging.e(message)
        }

        // Same rules as err. A throwing client logger also skips Logging.d.
        internal fun log(message: String) = runCatching {
            client?.logger?.message(message)
            Logging.d(message)
        }
    }
}
