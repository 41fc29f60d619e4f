/*
 * Acts as the push SDK entry point: construction injects dependencies, sets up MPS when enabled,
 * creates notification channels, uploads notification settings, asks for notification permission
 * on Android 13+ and uploads the installation ID with stored tokens when that has not been done
 * yet. Incoming pushes, new tokens, login and logout become Intents tagged with a MessageType and
 * are passed to pushNotification.enqueueEvent for processing. Before enqueuing, the token handlers
 * compare against the TokensBundle from tokensRepository, so a token already stored and uploaded
 * is not sent again. Most public methods call isInitialized first, and the feed and unread count
 * go to unc.
 */
package ru.telvolin.push.sdk

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import org.json.JSONObject

import ru.telvolin.components.extentions.defaultExceptionHandler
import ru.telvolin.push.BuildConfig
import ru.telvolin.push.data.domain.event.SdkEvent
import ru.telvolin.push.data.domain.web.homeActivities
import ru.telvolin.push.data.model.Command
import ru.telvolin.push.data.model.MessageType
import ru.telvolin.push.data.model.PlatformToken
import ru.telvolin.push.data.model.PushCommand
import ru.telvolin.push.data.model.PushHandler
import ru.telvolin.push.data.model.TokensBundle
import ru.telvolin.push.di.SdkInjector
import ru.telvolin.push.metrica.PushSdkEventListener
import ru.telvolin.push.metrica.PushSdkEventPublisher
import ru.telvolin.push.mps.service.core.MpsMessaging
import ru.telvolin.push.presentation.alert.AlertActivity
import ru.telvolin.push.presentation.notification.presenter.NotificationContract
import ru.telvolin.push.presentation.permissions.PermissionActivity
import ru.telvolin.push.repository.settings.NotificationSettingsRepository
import ru.telvolin.push.repository.token.TokensRepository
import ru.telvolin.push.repository.uid.UidRepository
import ru.telvolin.push.unc.Unc
import ru.telvolin.push.unc.domain.repository.UncSettingsRepositoryImpl
import ru.telvolin.push.utils.ActivityObserver
import ru.telvolin.push.utils.Logging
import ru.telvolin.push.utils.NotificationHelper
import ru.telvolin.push.utils.emulatePushIntent
import ru.telvolin.push.utils.emulateSilentPushIntent
import ru.telvolin.push.utils.extensions.application
import ru.telvolin.push.utils.extensions.isWebViewAvailable
import ru.telvolin.push.utils.extensions.printExtras
import ru.telvolin.push.utils.extensions.putCommand
import ru.telvolin.push.utils.extensions.putPushType
import ru.telvolin.push.utils.extensions.tryExtractAppCommand
import ru.telvolin.push.utils.extensions.tryExtractSdkCommand
import ru.telvolin.push.utils.extensions.isNotSdkPush
import ru.telvolin.push.utils.extensions.resolvePushType
import ru.telvolin.push.utils.extensions.waitForIdToken

/**
 * Gets its repositories from SdkInjector during init rather than through the constructor, so every
 * method that reads them depends on that injection having succeeded.
 */
internal class PushSdkImpl internal constructor(
    private val context: Context
) : PushSdk {
    companion object {
        private const val TAG = "PushSdkImpl"
    }

    /**
     * Each lateinit field below is set by SdkInjector.inject; reading one that was never set
     * throws UninitializedPropertyAccessException, which is why public methods check isInitialized
     * first.
     */
    @Inject
    lateinit var notificationSettingsRepository: NotificationSettingsRepository

    @Inject
    lateinit var pushNotification: NotificationContract.PushNotification

    @Inject
    lateinit var pushSdkEventPublisher: PushSdkEventPublisher

    @Inject
    lateinit var tokensRepository: TokensRepository

    @Inject
    lateinit var uidRepository: UidRepository

    @Inject
    lateinit var unc: Unc

    /**
     * Stays null unless PushSdk.isMpsEnabled was true at construction; calls through it are
     * null-safe, so MPS steps are skipped when it is off.
     */
    private var mpsMessaging: MpsMessaging? = null

    override fun getVersion(): String = BuildConfig.SDK_VERSION

    @Deprecated("Deprecated in SDK")
    override fun onVideoViewed(bundle: Bundle) {
        // Deliberate no-op kept for the deprecated interface method.
        return
    }

    /**
     * Injection must run first because initNotificationChannels and the uid upload below read
     * injected fields.
     */
    init {
        // Initialize SDK
        SdkInjector.inject(this)
        Logging.d("PushSdkImpl DI is finished")

        initMps()
        initNotificationChannels()
        checkPostNotificationsPermission()

        // Uploads installation ID if it has not been uploaded yet
        if (PushSdk.isUidUploadingEnabled && !checkWeHaveUploadedUid()) {
            PushSdk.log("Installation Id has not been uploaded yet")

            // With no stored bundle nothing is uploaded, so the check repeats the next time the
            // SDK is constructed.
            tokensRepository.get()?.let { tokensBundle ->

                val tokens = mutableListOf<PlatformToken>()

                // Only tokens whose data is non-null are sent; for example, FCM data present and
                // mpsToken null gives a one-element list tagged "FCM".
                tokensBundle.fcmToken?.data?.let { fcmToken ->
                    tokens.add(PlatformToken(fcmToken, "FCM"))
                }

                tokensBundle.mpsToken?.data?.let { mpsToken ->
                    tokens.add(PlatformToken(mpsToken, "MPS"))
                }

                // An empty list means neither token exists yet, so the upload is skipped rather
                // than sent with no tokens.
                if (tokens.isNotEmpty()) {
                    uidRepository.uploadUid(tokens)
                }
            }
        }

        // Register Activity Observer to track if user is on Home Screen of an ecosystem app
        context.application?.let { application ->
            if (homeActivities.keys.contains(application.packageName)) {
                // The !! cannot fail here because the key was checked just above.
                val activityName = ComponentName(
                    application.packageName,
                    homeActivities[application.packageName]!!
                )

                // The observer is built from the home activity's component name, and its callback
                // runs the WebView alert check.
                application.registerActivityLifecycleCallbacks(ActivityObserver(activityName) {
                    showAlertIfWebViewIsUnavailable()
                })
            }
        }
    }

    /**
     * Opens permission screen if POST_NOTIFICATIONS is not granted on Android 13+
     */
    private fun checkPostNotificationsPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions never
        // open the permission screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED
        ) {
            val intent = Intent(context, PermissionActivity::class.java)
            // NEW_TASK is required because context may not be an Activity, and Android rejects
            // starting an activity from a non-Activity context without it.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    /**
     * Checks if we uploaded FCM token earlier
     */
    private fun checkWeHaveUploadedFcmToken(): Boolean {
        // Returns false both when no bundle is stored and when it has no FCM token.
        return tokensRepository.get()?.fcmToken?.isUploaded ?: false
    }

    /**
     * Checks if we uploaded installation ID earlier
     */
    private fun checkWeHaveUploadedUid() = run {
        // Reads the flag kept by uidRepository; it decides whether init re-uploads the
        // installation ID.
        Logging.d("PushSdkImpl.checkWeHaveUploadedUid")
        uidRepository.isUploaded
    }

    // Initialize MpsMessaging if MPS is enabled
    private fun initMps() {
        if (PushSdk.isMpsEnabled) {
            // Decided only once, at construction; enabling MPS later does not create the instance.
            mpsMessaging = MpsMessaging.getInstance()
        }
    }

    private fun initNotificationChannels() {
        // Create Notification Channels
        try {
            // Catching Throwable keeps a channel failure from aborting the rest of construction.
            NotificationHelper.createNotificationChannels(context)
        } catch (ex: Throwable) {
            Logging.e("Can't create Notification Channels")
        }

        // Upload notification settings
        if (PushSdk.useRemoteWorker) {
            // PushSdk.useRemoteWorker picks which upload path is used; both upload the same
            // notification settings.
            notificationSettingsRepository.uploadSettingsWithRemoteWorker()
        } else {
            notificationSettingsRepository.uploadSettings()
        }
    }

    /**
     * Checks if passed fcmToken is unique. It's to avoid sending of the same token multiple times
     */
    private fun isFcmTokenUnique(fcmToken: String) = try {
        // True when nothing is stored, when the stored data differs, or when it matches but was
        // never uploaded. Example: stored "A" uploaded means "A" is rejected and "B" accepted,
        // while stored "A" not uploaded means "A" is accepted again. Any exception yields false,
        // so a repository failure suppresses the enqueue.
        tokensRepository.get()?.fcmToken?.let {
            it.data != fcmToken || !it.isUploaded
        } ?: true
    } catch (ex: Throwable) {
        Logging.e(ex)
        false
    }

    /**
     * Checks if passed idToken is unique. It's to avoid sending of the same token multiple times
     */
    private fun isIdTokenUnique(idToken: String) = try {
        // Same rule as isFcmTokenUnique, applied to the stored idToken.
        tokensRepository.get()?.idToken?.let {
            it.data != idToken || !it.isUploaded
        } ?: true
    } catch (ex: Throwable) {
        Logging.e(ex)
        false
    }

    /**
     * Ensures, that Sdk is initialized
     * @return [isInit] boolean
     */
    private fun isInitialized(): Boolean {
        // Checks all six injected fields; if any is unset, callers return early after this logs an
        // error.
        val isInit = ::unc.isInitialized
                && ::uidRepository.isInitialized
                && ::pushNotification.isInitialized
                && ::tokensRepository.isInitialized
                && ::pushSdkEventPublisher.isInitialized
                && ::notificationSettingsRepository.isInitialized
        if (!isInit) {
            Logging.e("PushSdkImpl is not initialized")
        }
        return isInit
    }

    /**
     * Checks if passed mpsToken is unique. It's to avoid sending of the same token multiple times
     */
    private fun isMpsTokenUnique(mpsToken: String) = try {
        // Same rule as isFcmTokenUnique, applied to the stored mpsToken.
        tokensRepository.get()?.mpsToken?.let {
            it.data != mpsToken || !it.isUploaded
        } ?: true
    } catch (ex: Throwable) {
        Logging.e(ex)
        false
    }

    /**
     * Logs Silent Push extras as JSON, skipping keys that contain "google"
     */
    private fun logSilentPush(bundle: Bundle) {
        val simpleBundle = mutableMapOf<String, Any>()
        for (key in bundle.keySet()) {
            // The match ignores case, so keys such as "google.message_id" or "Google.x" are
            // dropped.
            if (!key.lowercase(Locale.ROOT).contains("google")) {
                // getString with a default records any value that is not a String as an empty
                // string.
                simpleBundle[key] = bundle.getString(key, "")
            }
        }
        if (simpleBundle.isNotEmpty()) {
            // The timestamp is added only when at least one key remains, so a bundle with only
            // google keys logs nothing.
            simpleBundle["time"] = System.currentTimeMillis()
            PushSdk.log(JSONObject(simpleBundle).toString())
        }
    }

    /**
     * Notifies MPS about user login.
     */
    private fun notifyMpsOnUserLogin() {
        // Does nothing when MPS was not enabled at construction.
        mpsMessaging?.onUserLogin()
    }

    /**
     * Processes Silent Push
     * It enqueues the embedded command to PushNotification
     */
    private fun onSilentPush(pushCommand: PushCommand) {
        // Wraps the extracted PushCommand as a Command message so it goes through the same
        // pushNotification queue as other SDK events.
        val intent = Intent()
        intent.putExtra(MessageType.KEY, MessageType.Command)
        intent.putCommand(Command.createFrom(pushCommand))
        pushNotification.enqueueEvent(SdkEvent.Next(intent))
    }

    /**
     * Shows Alert if WebView is not available. The method is used when user is on the app's Home Screen.
     */
    private fun showAlertIfWebViewIsUnavailable() {
        val tokensBundle = tokensRepository.get()
        // && binds tighter than ||, so this is true when WebView is unavailable, or when settings
        // are enabled and the stored setting disables WebView.
        val isWebViewDisabled = !context.isWebViewAvailable() || PushSdk.isSettingsEnabled
                && UncSettingsRepositoryImpl(context).readDisableWebView()

        // The alert shows only when no idToken is stored yet and WebView cannot be used.
        if (tokensBundle?.idToken == null && isWebViewDisabled) {
            AlertActivity.Builder(context).show()
        }
    }

    /**
     * Uploads FCM Token
     */
    private fun uploadFcmToken(fcmToken: String) {
        PushSdk.log("PushSdkImpl.uploadFcmToken ${TokensBundle.getFormatted(fcmToken)}")
        // A rejected token is only logged; nothing is enqueued.
        if (isFcmTokenUnique(fcmToken)) {
            val intent = Intent()
            intent.putExtra(MessageType.KEY, MessageType.FcmToken)
            intent.putExtra(MessageType.KEY_FCM_TOKEN, fcmToken)
            Logging.d("Enqueue fcmToken ${TokensBundle.getFormatted(fcmToken)} to PushNotification")
            pushNotification.enqueueEvent(SdkEvent.Next(intent))
        } else {
            Logging.d(" -> The same fcmToken was rejected")
        }
    }

    override fun areNotificationsEnabled(): Boolean {
        // Returns the flag stored in notificationSettingsRepository and does not check
        // isInitialized first.
        return notificationSettingsRepository.areSdkNotificationsEnabled
    }

    /**
     * Classifies a push in a fixed order: app command first, then SDK command, then the not-SDK
     * check, then type resolution. A bundle carrying both commands is therefore returned as App.
     * An Intent without extras is Unknown.
     */
    override fun definePushHandler(messageIntent: Intent): PushHandler {
        Logging.d("PushSdkImpl.definePushHandler")

        if (!isInitialized()) {
            return PushHandler.Error(RuntimeException("PushSdk not initialized"))
        }

        if (PushSdk.isLoggingEnabled) {
            messageIntent.printExtras(PushSdkImpl::class.simpleName)
        }

        // Check if extras are null
        val bundle = messageIntent.extras ?: return PushHandler.Unknown
        // Check if App Push
        bundle.tryExtractAppCommand()?.also { command ->
            // This is Application Push and we should just return command to caller
            return PushHandler.App(command)
        }
        // Check if SDK push
        bundle.tryExtractSdkCommand()?.also { command ->
            // This is SDK Push and we handle it ourselves
            onSilentPush(command)
            // The silent command has already been enqueued by onSilentPush when Sdk is returned.
            return PushHandler.Sdk
        }
        // This is not SDK Push
        if (bundle.isNotSdkPush) {
            // Anything failing the SDK push check is returned before resolvePushType, so foreign
            // pushes are not enqueued.
            return PushHandler.Unknown
        }

        // Resolving push
        val pushType = bundle.resolvePushType(context)

        // resolvePushType gets the context along with the bundle.
        Logging.d("PushSdkImpl resolved PushType ${pushType::class.simpleName}")

        // Enqueue Message to Push Notification
        messageIntent.putExtra(MessageType.KEY, MessageType.Push)
        // The caller's Intent is changed in place: the message type and push type are written onto
        // it before it is enqueued.
        messageIntent.putPushType(pushType)
        Logging.d("Enqueue Message to PushNotification")
        pushNotification.enqueueEvent(SdkEvent.Next(messageIntent))
        return PushHandler.Sdk
    }

    /**
     * Goes through onMessageReceived so a generated push follows the same path as a real one;
     * logging is turned on first so that path is logged.
     */
    override fun emulatePush(withVideo: Boolean) {
        // Enable SDK logging
        Logging.enable()

        // Generate push
        val pushIntent = emulatePushIntent(withVideo)
        onMessageReceived(pushIntent)
    }

    override fun emulateSilentPush() {
        // Enable SDK logging
        Logging.enable()

        // Generate Silent push
        val pushIntent = emulateSilentPushIntent()
        // The generated silent push goes through onMessageReceived, so it reaches onSilentPush
        // only if tryExtractSdkCommand finds a command in it.
        onMessageReceived(pushIntent)
    }

    override fun fetchUnreadCount(callback: PushSdk.UnreadCountCallback) {
        // Passes the callback straight to unc without an isInitialized check.
        unc.unreadCount(callback)
    }

    override fun inflateFeed(
        parent: ViewGroup,
        extras: Bundle?,
        onNavigationUpListener: Unc.OnNavigationUpListener?
    ) {
        // Uses the same UNC rule as isFeatureSupported; when it fails, unc shows a not-available
        // alert instead of the feed.
        if (isFeatureSupported(PushSdkFeature.UNC)) {
            unc.setup(parent, extras, onNavigationUpListener)
        } else {
            unc.showAlertFeatureNotAvailable()
        }
    }

    /**
     * FCM is always reported as supported; MPS and HMS follow the PushSdk flags.
     */
    override fun isFeatureSupported(feature: PushSdkFeature) = when(feature) {
        PushSdkFeature.FCM -> true
        PushSdkFeature.MPS -> PushSdk.isMpsEnabled
        PushSdkFeature.HMS -> PushSdk.isHmsEnabled
        PushSdkFeature.UNC -> {
            // UNC needs a WebView, and when settings are enabled it also needs the stored setting
            // not to disable WebView; this is the reverse of the condition in
            // showAlertIfWebViewIsUnavailable.
            context.isWebViewAvailable() &&
            (!PushSdk.isSettingsEnabled || !UncSettingsRepositoryImpl(context).readDisableWebView())
        }
    }

    @Deprecated("Deprecated in SDK")
    override fun onMessageReceived(messageIntent: Intent): Boolean {
        Logging.d("PushSdkImpl.onMessageReceived")

        // Only Sdk maps to true; App, Unknown and Error all report that the SDK did not handle the
        // push.
        val isHandledBySdk = when (val handler = definePushHandler(messageIntent)) {
            is PushHandler.Sdk -> true

            is PushHandler.App -> false

            is PushHandler.Unknown,
            is PushHandler.Error -> false
        }

        return isHandledBySdk // true if this Push was handled by SDK
    }

    override fun onNewFirebaseToken(fcmToken: String) {
        PushSdk.log("PushSdkImpl.onNewFirebaseToken ${TokensBundle.getFormatted(fcmToken)}")

        // Returns before the empty check, so nothing is uploaded while injection is incomplete.
        if (!isInitialized()) return

        // An empty token is ignored.
        if (fcmToken.isNotEmpty()) {
            uploadFcmToken(fcmToken)
        }
    }

    override fun onNewMpsToken(mpsToken: String) {
        // Unlike onNewFirebaseToken, this logs only for non-empty tokens.
        if (!isInitialized()) return

        if (mpsToken.isNotEmpty()) {
            PushSdk.log("PushSdkImpl.onNewMpsToken ${TokensBundle.getFormatted(mpsToken)}")

            // A duplicate is rejected by the same rule as for FCM tokens.
            if (isMpsTokenUnique(mpsToken)) {
                val intent = Intent()
                intent.putExtra(MessageType.KEY, MessageType.MpsToken)
                intent.putExtra(MessageType.KEY_MPS_TOKEN, mpsToken)
                Logging.d("Enqueue mpsToken ${TokensBundle.getFormatted(mpsToken)} to PushNotification")
                pushNotification.enqueueEvent(SdkEvent.Next(intent))
            } else {
                Logging.d(" -> The same mpsToken was rejected")
            }
        }
    }

    override fun onTokensReady() {
        Logging.d("PushSdkImpl.onTokensReady")
        // Each call creates a new scope that is not tied to any lifecycle; SupervisorJob and
        // defaultExceptionHandler keep a failure inside the launched coroutine from propagating
        // further.
        CoroutineScope(SupervisorJob() + defaultExceptionHandler).launch {
            // Nothing happens when PushSdk.client is null or waitForIdToken returns null.
            PushSdk.client?.let { client ->
                client.waitForIdToken()?.let { idToken ->
                    onUserLogin(idToken)
                }
            }
        }
    }

    override fun onUserLogin(idToken: String) {
        Logging.d("PushSdkImpl.onUserLogin with ${TokensBundle.getFormatted(idToken)}")

        // An empty idToken is ignored, as is any call made before injection completes.
        if (!isInitialized() || idToken.isEmpty()) return

        // Upload idToken
        if (isIdTokenUnique(idToken)) {
            val intent = Intent()
            intent.putExtra(MessageType.KEY, MessageType.Login)
            intent.putExtra(MessageType.KEY_ID_TOKEN, idToken)
            Logging.d("Enqueue idToken ${TokensBundle.getFormatted(idToken)} to PushNotification")
            pushNotification.enqueueEvent(SdkEvent.Next(intent))
        } else {
            Logging.d(" -> The same idToken was rejected")
        }

        // These two steps run even when the idToken was rejected as a duplicate.
        uidRepository.onStorageCreated()
        notifyMpsOnUserLogin()
    }

    override fun onUserLogout() {
        Logging.d("PushSdkImpl.onUserLogout")

        if (!isInitialized()) return

        // The logout message has no extras besides its type.
        val removeUserTagsIntent = Intent()
        removeUserTagsIntent.putExtra(MessageType.KEY, MessageType.Logout)
        Logging.d("Enqueue logOut to PushNotification")
        pushNotification.enqueueEvent(SdkEvent.Next(removeUserTagsIntent))

        // unc receives its own logout callback after the logout message is enqueued.
        if (::unc.isInitialized) {
            unc.onUserLogout()
        }
    }

    override fun setAnalyticsEventListener(pushSdkEventListener: PushSdkEventListener) {
        // If the publisher was never injected, the listener is dropped without any log.
        if (::pushSdkEventPublisher.isInitialized) {
            pushSdkEventPublisher.setListener(pushSdkEventListener)
        }
    }
}
