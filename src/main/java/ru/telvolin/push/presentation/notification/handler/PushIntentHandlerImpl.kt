/*
 * Turns a parsed push into the intent its notification fires. Video pushes open the player, while
 * payment and web links open their screens directly. Deep, unc and raw links resolve to a target
 * intent that travels as an extra of the relay intent. Each path extends a copy of the push's
 * bundle with push info, and fallbacks go from the link's own activity to the launcher and then to
 * an empty intent.
 */
package ru.telvolin.push.presentation.notification.handler

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import ru.telvolin.push.data.domain.ParsedPush
import ru.telvolin.push.data.model.UriType
import ru.telvolin.push.nspk.presentation.NspkActivity
import ru.telvolin.push.player.SdkPlayerActivity
import ru.telvolin.push.presentation.browser.SdkWebActivity
import ru.telvolin.push.presentation.relay.RelayActivity
import ru.telvolin.push.utils.flagsCompat
import ru.telvolin.push.utils.extensions.parseMessageId
import ru.telvolin.push.utils.extensions.putPushInfo

/**
 * Builds the intents behind notifications. Screens that report the tap themselves (web page,
 * payment chooser, player) are opened directly; every other target goes through [RelayActivity],
 * which reports it and then starts the target.
 */
internal class PushIntentHandlerImpl : PushIntentHandler {

    override fun createOnNotificationTapIntent(context: Context, push: ParsedPush): Intent {
        return when (push) {
            is ParsedPush.Video -> createOnVideoPushTapIntent(context, push, null, ACTION_START)
            else -> createTargetIntent(context, push.pushType.uriType, Bundle(push.bundle).apply { putPushInfo(push.asPushInfo()) })
        }
    }

    override fun createOnVideoStopIntent(context: Context, uriType: UriType, bundle: Bundle): Intent =
        createTargetIntent(context, uriType, bundle)

    override fun createOnVideoPushTapIntent(
        context: Context,
        push: ParsedPush.Video,
        preferredIntent: Intent?,
        intentAction: String
    ): Intent = (preferredIntent ?: Intent(context, SdkPlayerActivity::class.java)).apply {
        // A preferred intent is reused and changed in place: its action is overwritten and the
        // flags are added to it.
        action = intentAction
        putExtras(Bundle(push.bundle).apply { putPushInfo(push.asPushInfo()) })
        // With SINGLE_TOP, a player already on top receives the intent through onNewIntent rather
        // than as a new instance.
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
    }

    override fun createPaymentIntent(context: Context, bundle: Bundle, activityClassName: String): PendingIntent {
        val intent = Intent()
            .setClassName(context, activityClassName)
            .putExtras(bundle)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The message id serves as the request code, so each message gets its own pending intent.
        // UPDATE_CURRENT refreshes the extras when the same id comes again.
        return PendingIntent.getActivity(context, parseMessageId(bundle), intent, flagsCompat(PendingIntent.FLAG_UPDATE_CURRENT))
    }

    override fun createPlayMarketIntent(context: Context, packageName: String): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    override fun createLauncherActivityIntent(context: Context): Intent? =
        context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

    override fun parseMessageId(bundle: Bundle): Int = bundle.parseMessageId()

    /**
     * The screen or app that the push's link belongs to, with the push's extras.
     */
    private fun createTargetIntent(context: Context, uriType: UriType, extras: Bundle): Intent {
        // Payment and web links stop here with their extras and skip the relay.
        val direct = when (uriType) {
            is UriType.PaymentLink -> Intent(context, NspkActivity::class.java)
            is UriType.WebLink -> Intent(context, SdkWebActivity::class.java)
            else -> null
        }
        if (direct != null) {
            return direct.putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        val target = when (uriType) {
            is UriType.DeepLink -> if (uriType.activityClassName.isEmpty()) {
                createPlayMarketIntent(context, uriType.packageName)
            } else {
                Intent(Intent.ACTION_VIEW, Uri.parse(uriType.uri))
                    .setClassName(uriType.packageName, uriType.activityClassName)
            }
            is UriType.UncLink -> uriType.activityClassName?.let { Intent().setClassName(context, it) }
            is UriType.RawLink -> uriType.activityClassName?.let { Intent().setClassName(context, it) }
            else -> null
        } ?: createLauncherActivityIntent(context) ?: Intent()
        // The nested target carries the same extras, plus NEW_TASK and CLEAR_TOP.
        target.putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The relay intent itself only needs NEW_TASK, since the nested target keeps the flags set
        // above.
        return Intent(context, RelayActivity::class.java)
            .putExtras(extras)
            .putExtra(RelayActivity.KEY_TARGET_INTENT, target)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    companion object {
        private const val ACTION_START = "action_start"
    }
}
