/*
 * Builds the SDK's notifications and, for all but one, posts them: payment cards drawn with custom
 * RemoteViews, NSPK cards, marketing pushes with a picture or long-text style, and media-style
 * video notifications whose actions come from generateAction. Each posting method configures a
 * NotificationCompat.Builder on a channel id, attaches PendingIntents, creates the channel and
 * only then calls notify. Posting needs POST_NOTIFICATIONS: the payment method silently skips
 * posting without it, while the other posting methods report SEC_EXCEPTION_MESSAGE through
 * PushSdk.err. buildForegroundServiceNotification never posts and returns the built Notification
 * instead.
 */
package ru.telvolin.push.utils

import android.Manifest
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.RemoteViews

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import ru.telvolin.push.NotificationReceiver
import ru.telvolin.push.R
import ru.telvolin.push.data.domain.ParsedPush
import ru.telvolin.push.data.model.PaymentInfo
import ru.telvolin.push.player.SdkPlayerActivity
import ru.telvolin.push.sdk.PushSdk
import ru.telvolin.push.utils.extensions.createMarketingNotificationChannel
import ru.telvolin.push.utils.extensions.createMediaNotificationChannel
import ru.telvolin.push.utils.extensions.createPaymentNotificationChannel
import ru.telvolin.push.utils.extensions.createForegroundServiceChannel
import ru.telvolin.push.utils.extensions.getAsRounded

internal object NotificationHelper {

    private const val TAG = "NotificationHelper"

    /**
     * Reported through PushSdk.err by the NSPK, marketing and playback builders when
     * POST_NOTIFICATIONS is not granted.
     */
    private const val SEC_EXCEPTION_MESSAGE = "Unable to create notification. POST_NOTIFICATIONS permission is required."

    /**
     * Both the payment and NSPK builders post on this id, and each calls
     * createPaymentNotificationChannel before notify.
     */
    const val PAYMENTS_CHANNEL_ID = "ru.telvolin.push.sdk.payment"
    const val PAYMENTS_CHANNEL_NAME = "Оплата"

    const val MARKETING_CHANNEL_ID = "ru.telvolin.push.sdk"
    const val MARKETING_CHANNEL_NAME = "Другое"

    /**
     * Broadcast action that createNotificationClearedAction sends to NotificationReceiver when a
     * marketing or video notification is dismissed, with the content type in the
     * "KEY_CONTENT_TYPE" extra.
     */
    const val ACTION_DELETE_NOTIFICATION = "ru.telvolin.push.sdk.ACTION_DELETE_NOTIFICATION"

    /**
     * The two PendingIntents fire only from the expanded view's button_payment and
     * text_more_choice; no content intent or delete intent is set here.
     */
    fun buildPaymentNotification(
        context: Context,
        notificationId: Int,
        paymentInfo: PaymentInfo,
        mainPaymentMethod: PendingIntent,
        additionalPaymentMethod: PendingIntent
    ) {
        Logging.d("$TAG.buildPaymentNotification")
        // Formats paymentInfo.amount into the notification_payment_amount string, which only the
        // expanded view shows.
        val text = context.resources.getString(R.string.notification_payment_amount, paymentInfo.amount)
        val collapsedView =
            RemoteViews(context.packageName, R.layout.pushsdk_layout_payment_collapsed).apply {
                setTextViewText(R.id.notification_title, paymentInfo.title)
                setTextViewText(R.id.notification_info, paymentInfo.text)
            }
        val expandedView =
            RemoteViews(context.packageName, R.layout.pushsdk_layout_payment_expanded).apply {
                // The expanded view uses titleOpen and textOpen with no fallback, unlike the NSPK
                // builder, which falls back to title and text.
                setTextViewText(R.id.notification_title_exp, paymentInfo.titleOpen)
                setTextViewText(R.id.notification_info_exp, paymentInfo.textOpen)
                setTextViewText(R.id.text_amount, text)
                setImageViewResource(R.id.image_pay, R.drawable.ic_button_google_pay)
                setOnClickPendingIntent(R.id.button_payment, mainPaymentMethod)
                setOnClickPendingIntent(R.id.text_more_choice, additionalPaymentMethod)
            }

        val headsUpView =
            RemoteViews(context.packageName, R.layout.pushsdk_layout_payment_heads_up).apply {
                setTextViewText(R.id.notification_title, paymentInfo.title)
                setTextViewText(R.id.notification_info, paymentInfo.text)
                setImageViewResource(R.id.image_logo, R.drawable.ic_egg)
            }

        val notificationManager = NotificationManagerCompat.from(context)
        val builder =
            NotificationCompat.Builder(context, PAYMENTS_CHANNEL_ID)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setColor(ContextCompat.getColor(context, R.color.ds_mts_red))
                .setSmallIcon(R.drawable.ic_payment)
                .setAutoCancel(true)
                .setCustomContentView(collapsedView)
                .setCustomBigContentView(expandedView)
                .setCustomHeadsUpContentView(headsUpView)
                .setStyle(NotificationCompat.DecoratedCustomViewStyle())

        // The channel is created before posting, on every call, so the channel exists before
        // notify.
        notificationManager.createPaymentNotificationChannel()

        // Without the permission nothing is posted and no error is reported.
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            notificationManager.notify(notificationId, builder.build())
        }
    }

    fun buildNspkNotification(
        context: Context,
        notificationId: Int,
        push: ParsedPush,
        actionIntent: Intent,
        @DrawableRes iconId: Int,
        @ColorInt iconColor: Int? = null
    ) {
        // All visible titles and texts in this notification come from push.asPushInfo().
        val pushInfo = push.asPushInfo()

        val collapsedView =
            RemoteViews(context.packageName, R.layout.pushsdk_layout_nspk_collapsed).apply {
                setTextViewText(R.id.collapsed_title, pushInfo.title)
                setTextViewText(R.id.collapsed_text, pushInfo.text)
            }

        val expandedView =
            RemoteViews(context.packageName, R.layout.pushsdk_layout_nspk_expanded).apply {
                // A null titleOpen falls back to title; for example, titleOpen null and title
                // "Payment" shows "Payment" in the expanded view too.
                setTextViewText(R.id.expanded_title, pushInfo.titleOpen ?: pushInfo.title)
                setTextViewText(R.id.expanded_text, pushInfo.textOpen ?: pushInfo.text)
            }
        val notificationManager = NotificationManagerCompat.from(context)
        val builder =
            NotificationCompat.Builder(context, PAYMENTS_CHANNEL_ID)
                .apply {
                    // The large icon is set only when the push carries a bitmap, and is rounded
                    // with getAsRounded first.
                    push.bitmap?.let { setLargeIcon(it.getAsRounded()) }
                }
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSmallIcon(iconId)
                .apply { iconColor?.also { setColor(it) } }
                .setAutoCancel(true)
                .setCustomContentView(collapsedView)
                .setCustomBigContentView(expandedView)
                .setStyle(NotificationCompat.DecoratedCustomViewStyle())

        // FLAG_ONE_SHOT lets this content intent be sent once; the safe call skips
        // setContentIntent if getActivity returns null.
        PendingIntent.getActivity(
            context,
            getUniqueRequestCode(),
            actionIntent,
            flagsCompat(PendingIntent.FLAG_ONE_SHOT)
        )?.let {
            builder.setContentIntent(it)
        }

        notificationManager.createPaymentNotificationChannel()

        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            PushSdk.err(SEC_EXCEPTION_MESSAGE)
        } else {
            notificationManager.notify(notificationId, builder.build())
        }
    }

    fun buildMarketingNotification(
        context: Context,
        notificationId: Int,
        push: ParsedPush,
        actionIntent: Intent,
        @DrawableRes iconId: Int,
        @ColorInt iconColor: Int? = null
    ) {
        Logging.d("$TAG.buildMarketingNotification")
        val notificationManager = NotificationManagerCompat.from(context)
        val pushInfo = push.asPushInfo()

        // With a bitmap the expanded view shows the picture with pushInfo.text as summary; without
        // one it shows the open title and text, each falling back to the plain title and text.
        val style =
            when {
                push.bitmap != null -> {
                    // Passing null as Bitmap? selects the Bitmap overload of bigLargeIcon, which
                    // clears the large icon in the expanded picture view.
                    NotificationCompat.BigPictureStyle()
                        .setSummaryText(pushInfo.text)
                        .bigPicture(push.bitmap)
                        .bigLargeIcon(null as Bitmap?)
                }
                else -> {
                    NotificationCompat.BigTextStyle()
                        .setBigContentTitle(pushInfo.titleOpen ?: pushInfo.title)
                        .bigText(pushInfo.textOpen ?: pushInfo.text)
                }
            }

        // The collapsed title and text come from push.title and push.body directly, not from
        // pushInfo.
        val builder =
            NotificationCompat.Builder(context, MARKETING_CHANNEL_ID)
                .apply {
                    push.bitmap?.let { setLargeIcon(it.getAsRounded()) }
                }
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentTitle(push.title)
                .setContentText(push.body)
                .setSmallIcon(iconId)
                .setAutoCancel(true)
                .setStyle(style).apply {
                    if (iconColor != null) setColor(iconColor)
                }

        PendingIntent.getActivity(
            context,
            getUniqueRequestCode(),
            actionIntent,
            flagsCompat(PendingIntent.FLAG_ONE_SHOT)
        )?.let {
            builder.setContentIntent(it)
        }

        // Dismissing the notification sends NotificationReceiver a broadcast with content type
        // "text".
        createNotificationClearedAction(
            context,
            "text"
        )?.let {
            builder.setDeleteIntent(it)
        }

        notificationManager.createMarketingNotificationChannel()

        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            PushSdk.err(SEC_EXCEPTION_MESSAGE)
        } else {
            notificationManager.notify(notificationId, builder.build())
        }
    }

    /**
     * Posts on the literal channel id "Media channel ID" and creates both the marketing and the
     * media channels first; the large icon is the thumbnail, or the push bitmap when there is no
     * thumbnail.
     */
    fun buildPlaybackStartNotification(
        context: Context,
        notificationId: Int,
        @DrawableRes iconId: Int,
        actions: List<NotificationCompat.Action>,
        push: ParsedPush.Video,
        actionIntent: Intent?,
        @ColorInt iconColor: Int? = null
    ) {
        Logging.d("$TAG.buildPlaybackStartNotification")
        val style = androidx.media.app.NotificationCompat.MediaStyle()
        val notificationManager = NotificationManagerCompat.from(context)
        val builder =
            NotificationCompat.Builder(context, "Media channel ID")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setLargeIcon(push.thumbnail ?: push.bitmap)
                .setSmallIcon(iconId)
                .setContentTitle(push.title)
                .setContentText(push.body)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(false)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .setStyle(style)
                .apply {
                    actions.forEach { addAction(it) }
                }

        // Every action goes into the compact view; for example, three actions give indices 0, 1
        // and 2. The style was already passed to setStyle, and this call changes that same object,
        // so the change is still in place when build() runs.
        style
            .setShowActionsInCompactView(*(actions.indices).toList().toIntArray())

        // A null actionIntent leaves the notification without a content intent.
        if (actionIntent != null) {
            PendingIntent.getActivity(
                context,
                getUniqueRequestCode(),
                actionIntent,
                flagsCompat(PendingIntent.FLAG_ONE_SHOT)
            )?.let {
                builder.setContentIntent(it)
            }
        }

        // Dismissing the notification sends NotificationReceiver a broadcast with content type
        // "video".
        createNotificationClearedAction(
            context,
            "video"
        )?.let {
            builder.setDeleteIntent(it)
        }

        notificationManager.createMarketingNotificationChannel()
        notificationManager.createMediaNotificationChannel()

        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            PushSdk.err(SEC_EXCEPTION_MESSAGE)
        } else {
            notificationManager.notify(notificationId, builder.build())
        }
    }

    /**
     * Builds a notification action that opens an activity: SdkPlayerActivity unless the caller
     * passes an intent. The caller's requestCode tells apart PendingIntents that would otherwise
     * match.
     */
    fun generateAction(
        @DrawableRes icon: Int,
        context: Context,
        title: String,
        intentAction: String,
        requestCode: Int,
        bundle: Bundle? = null,
        intent: Intent? = null
    ): NotificationCompat.Action {
        // apply returns the same Intent, so a passed intent is changed in place: the bundle extras
        // are merged into it and its action is overwritten.
        val actionIntent =
            (intent ?: Intent(context, SdkPlayerActivity::class.java)).apply {
                bundle?.also {
                    putExtras(it)
                }
            }
        actionIntent.action = intentAction
        val pendingIntent =
            PendingIntent.getActivity(
                context,
                requestCode,
                actionIntent,
                flagsCompat(
                    if (intentAction == "action_start") {
                        // "action_start" gives a one-use PendingIntent; any other action uses
                        // FLAG_UPDATE_CURRENT, so a matching existing PendingIntent keeps its
                        // identity but takes the new extras.
                        PendingIntent.FLAG_ONE_SHOT
                    } else {
                        PendingIntent.FLAG_UPDATE_CURRENT
                    }
                )
            )

        return NotificationCompat
            .Action
            .Builder(
                icon,
                title,
                pendingIntent
            )
            .build()
    }

    /**
     * Creates only the marketing and media channels ahead of time; the payment and
     * foreground-service channels are created by their own builders.
     */
    fun createNotificationChannels(context: Context) {
        val notificationManager = NotificationManagerCompat.from(context)
        notificationManager.createMarketingNotificationChannel()
        notificationManager.createMediaNotificationChannel()
    }

    /**
     * Each call gets its request code from getUniqueRequestCode, and FLAG_ONE_SHOT lets the
     * broadcast be sent once; a null result means no delete intent is set.
     */
    private fun createNotificationClearedAction(context: Context, type: String): PendingIntent? =
        PendingIntent.getBroadcast(
            context,
            getUniqueRequestCode(),
            Intent(context, NotificationReceiver::class.java).apply {
                action = ACTION_DELETE_NOTIFICATION
                putExtra("KEY_CONTENT_TYPE", type)
            },
            flagsCompat(PendingIntent.FLAG_ONE_SHOT)
        )

    /**
     * The notification is ongoing, at minimum priority and in the service category, on the channel
     * id string given here. It is returned unposted, so no permission check is made.
     */
    fun buildForegroundServiceNotification(context: Context): Notification {
        val notificationManager = NotificationManagerCompat.from(context)

        val builder = NotificationCompat
            .Builder(context, "ru.telvolin.push.mps.service.core.MpsCoreService")
            .setOngoing(true)
            .setSmallIcon(R.drawable.ic_mps_service)
            .setContentText(context.getString(R.string.mps_notification_info))
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setCategory(Notification.CATEGORY_SERVICE)

        // The channel is created before the Notification is returned, so that it already exists
        // wherever the Notification is later shown.
        notificationManager.createForegroundServiceChannel()

        return builder.build()
    }
}
