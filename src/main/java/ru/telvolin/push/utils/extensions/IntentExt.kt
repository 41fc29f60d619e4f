package ru.telvolin.push.utils.extensions

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import kotlinx.serialization.json.Json
import ru.telvolin.push.data.model.Command
import ru.telvolin.push.data.model.PushType
import ru.telvolin.push.utils.Logging

/** Возвращает из интента команду или `null` */
fun Intent.getCommand(): Command? = extras?.getCommand()

/** Возвращает из интента тип пуша или `null` */
fun Intent.getPushType(): PushType? = extras?.getPushType()

/** Добавляет в интент пришедшую пару значений. */
operator fun Intent.plus(data: Pair<String, String>): Intent = this.putExtra(data.first, data.second)

/** Добавляет в интент пришедшую пару значений. */
operator fun Intent.plusAssign(data: Pair<String, String>) { this.putExtra(data.first, data.second) }

/** Выводит в лог содержимое extras интента */
fun Intent.printExtras(intentOwner: String?) {
    // The fallback message is logged when the intent carries no extras.
    extras?.printExtras(intentOwner) ?: Logging.d("$intentOwner's intent has no extras")
}

/**
 * Добавляет команду в интент
 *
 * @param command [Command] - команда для сериализации
 */
fun Intent.putCommand(command: Command): Boolean {
    return runCatching {
        // The command is stored as a JSON string under "ums_command", so readers must use the same
        // key and serializer. A serialization failure is logged, returns false and leaves the
        // intent unchanged.
        this.putExtra("ums_command", Json.encodeToString(Command.serializer(), command))
    }.onFailure { error ->
        Logging.e(error)
    }.isSuccess
}

/**
 * Добавляет тип пуша в интент
 *
 * @param pushType [PushType]
 */
fun Intent.putPushType(pushType: PushType): Boolean =
    runCatching {
        // The push type is stored as JSON under "push_type". On failure it is logged and false is
        // returned.
        this.putExtra("push_type", Json.encodeToString(PushType.serializer(), pushType))
    }.onFailure { error ->
        Logging.e(error)
    }.isSuccess

/**
 * Разрешение интента, можно получить список приложений, поддерживающих данный интент
 *
 * @param context [Context]
 * @return [List<ResolveInfo>]
 */
fun Intent.resolveAllActivities(context: Context): List<ResolveInfo> {
    val packageManager = context.packageManager
    // API 33 and above need the ResolveInfoFlags overload. Flags 0 apply no match filter. On
    // Android 11 and later, results cover only packages visible to this app.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        packageManager.queryIntentActivities(
            this,
            PackageManager.ResolveInfoFlags.of(0L),
        )
    } else {
        packageManager.queryIntentActivities(this, 0)
    }
}

/** Приложения, открывающие ссылку (ACTION_VIEW) */
fun Uri.resolveAllActivities(context: Context): List<ResolveInfo> =
    Intent(Intent.ACTION_VIEW, this).resolveAllActivities(context)

/**
 * Возвращает приложение, установленное по умолчанию на устройстве
 *
 * @param context [Context]
 * @return [ResolveInfo] или null
 */
fun Intent.resolveDefaultApp(context: Context): ResolveInfo? {
    val packageManager = context.packageManager
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // MATCH_DEFAULT_ONLY keeps only activities with CATEGORY_DEFAULT. When several apps match
        // without a chosen default, the system resolver may be returned instead of an app.
        packageManager.resolveActivity(
            this,
            PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong()),
        )
    } else {
        packageManager.resolveActivity(this, PackageManager.MATCH_DEFAULT_ONLY)
    }
}
