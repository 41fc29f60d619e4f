/*
 * Extension helpers that read and write push-message fields in an Android Bundle: string maps,
 * debug logging, message ids, JSON-encoded commands and metadata, and classification of the push
 * url. resolvePushType calls resolveUriType, which tries the unc, payment, deep-link and web
 * resolvers in that order. If none matches, it falls back to a RawLink aimed at the launcher
 * activity. JSON fields are decoded with kotlinx.serialization, and decoding failures become null
 * instead of exceptions.
 */
package ru.telvolin.push.utils.extensions

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.webkit.URLUtil
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import ru.telvolin.push.R
import ru.telvolin.push.data.domain.PushInfo
import ru.telvolin.push.data.model.Command
import ru.telvolin.push.data.model.PushCommand
import ru.telvolin.push.data.model.PushType
import ru.telvolin.push.data.model.UriType
import ru.telvolin.push.nspk.PaymentLinkResolver
import ru.telvolin.push.unc.presentation.UncActivity
import ru.telvolin.push.utils.DeepLinkResolver
import ru.telvolin.push.utils.Logging
import ru.telvolin.push.utils.deeplink.UriHelper

/**
 * Requires the authority to start with an ASCII letter or digit. extractVideoLink applies it to
 * the authority of a lowercased link.
 */
internal val regexUriAuthority = "^[a-zA-Z0-9].*".toRegex()

/**
 * Mutates and returns the same Bundle so calls can chain. An existing key is overwritten.
 */
internal fun Bundle.plus(data: Pair<String, String>): Bundle {
    putString(data.first, data.second)
    return this
}

internal operator fun Bundle.plusAssign(data: Pair<String, String>) {
    putString(data.first, data.second)
}

internal fun Bundle?.toMap(): Map<String, String> {
    if (this == null) return mapOf()

    // Copies only keys whose value reads as a non-empty String. Empty strings and values of other
    // types are dropped.
    return mutableMapOf<String, String>().also { map ->
        keySet().forEach key@{ key ->
            if (!isStringExists(key)) return@key
            map[key] = getString(key, "")
        }
    }
}

internal fun Bundle.printExtras(bundleOwner: String?) {
    Logging.d(">> $bundleOwner's extras START")
    keySet().forEach key@{ key ->
        if (key.contains("google") && key.contains("intent", true))
            return@key
        Logging.d("  '$key':${getSerializable(key)}")
    }
    Logging.d(">> $bundleOwner's extras END")
}

/**
 * runCatching turns a failing read into false, so such a key counts as absent.
 */
internal fun Bundle.isStringExists(key: String) = containsKey(key) && runCatching {
    getString(key)?.isNotEmpty() == true
}.getOrDefault(false)

internal fun Bundle.parseMessageId(): Int {
    val idString = getString(
        when {
            isStringExists("id") -> "id"
            isStringExists("storeID") -> "storeID"
            isStringExists("google.message_id") -> "google.message_id"
            isStringExists("message_id") -> "message_id"
            else -> "inform-id"
        }, ""
    )
    // Returns the String hash, so equal ids always give the same Int but different ids can
    // collide.
    return idString.hashCode()
}

/**
 * Извлекает Command c ключом `ums_command`
 */
internal fun Bundle.getCommand(): Command? {
    val commandString = getString("ums_command") ?: return null
    return runCatching {
        // The inner return leaves getCommand with the decoded value. A malformed string is logged
        // and gives null.
        return Json.decodeFromString<Command>(commandString)
    }.getOrElse {
        Logging.e(it)
        null
    }
}

internal val Bundle.isNotSdkPush
    get() = isSdkPush.not()

/**
 * A push counts as SDK-originated only when inform-id holds a non-empty string.
 */
internal val Bundle.isSdkPush
    get() = hasValidInformId

/**
 * Свойство проверяет существование ключа `inform-id` и то что его значение не пустое.
 */
internal val Bundle.hasValidInformId
    get() = getString("inform-id", null)?.isNotEmpty() ?: false

internal fun Bundle.tryExtractAppCommand(): PushCommand? {
    val appCommand = getString("ums-app-command", null) ?: return null
    val payload = getString("ums-data", "")
    // An empty command gives null, while a missing ums-data becomes an empty payload.
    // tryExtractSdkCommand does the same for ums-sdk-command.
    return if (appCommand.isNotEmpty()) PushCommand(command = appCommand, data = payload) else null
}

internal fun Bundle.tryExtractSdkCommand(): PushCommand? {
    val sdkCommand = getString("ums-sdk-command", null) ?: return null
    val payload = getString("ums-data", "")
    return if (sdkCommand.isNotEmpty()) PushCommand(command = sdkCommand, data = payload) else null
}

internal fun Bundle.isSilentPush(): Boolean {
    val appCommand = getString("ums-app-command", null)
    // A non-blank value in ums-app-command, ums-sdk-command or ums-data makes the push silent,
    // checked in that order. Whitespace-only values do not count.
    if (appCommand.isNullOrBlank().not()) return true

    val sdkCommand = getString("ums-sdk-command", null)
    if (sdkCommand.isNullOrBlank().not()) return true

    val payload = getString("ums-data", null)
    return payload.isNullOrBlank().not()
}

internal fun Bundle.resolvePushType(context: Context): PushType {
    val uriType = resolveUriType(context)
    val videoLink = extractVideoLink()

    // Branch order matters: a unc or payment link wins even when a video link is present. For
    // example, a pc-host url plus a video-attachment-url yields PushType.Unc.
    return when {
        uriType is UriType.UncLink -> PushType.Unc(uriType)
        uriType is UriType.PaymentLink -> PushType.Payment(uriType)
        videoLink != null -> PushType.Video(uriType, videoLink)
        else -> PushType.Simple(uriType)
    }
}

/**
 * Each resolver returns null to pass control to the next. A missing url reaches RawLink with an
 * empty string.
 */
internal fun Bundle.resolveUriType(context: Context): UriType =
    tryToResolveUncLink()
        ?: tryToResolvePaymentLink()
        ?: tryToResolveDeepLink(context)
        ?: tryToResolveWebLink(context)
        ?: UriType.RawLink(getString("url") ?: "", context.launcherActivityClassName)

internal fun Bundle.tryToResolveDeepLink(context: Context): UriType.DeepLink? {
    val url = getString("url") ?: return null
    return DeepLinkResolver.resolve(url, context)
}

internal fun Bundle.tryToResolvePaymentLink(): UriType.PaymentLink? {
    val url = getString("url") ?: return null
    return PaymentLinkResolver.resolve(url)
}

internal fun Bundle.tryToResolveUncLink(): UriType.UncLink? {
    val url = getString("url") ?: return null
    val uri = Uri.parse(url)
    return if (UriHelper.isAnyUncUri(uri))
        UriType.UncLink(url, UncActivity::class.qualifiedName)
    else null
}

internal fun Bundle.tryToResolveWebLink(context: Context): UriType.WebLink? {
    val url = getString("url") ?: return null
    return if (URLUtil.isNetworkUrl(url))
        // Any http or https url not claimed by an earlier resolver becomes a WebLink, paired with
        // the url_web_sso_stub string resource.
        UriType.WebLink(url, context.getString(R.string.url_web_sso_stub))
    else null
}

/**
 * Извлекает push_info c ключом `push_info`
 */
internal fun Bundle.getPushInfo(): PushInfo? {
    return runCatching {
        val pushInfoString = getString("push_info")
        // The return inside the lambda leaves getPushInfo when the key is absent. Decoding errors
        // become null without logging.
        Json.decodeFromString<PushInfo>(pushInfoString ?: return null)
    }.getOrNull()
}

/**
 * Stores the JSON text with putSerializable, and getPushInfo reads it back with getString. An
 * encoding failure is returned in the Result instead of being thrown.
 */
internal fun Bundle.putPushInfo(pushInfo: PushInfo) = runCatching {
    val pushInfoString = Json.encodeToString(pushInfo)
    putSerializable("push_info", pushInfoString)
}

/**
 * Получение значения push_type типа pushType
 */
internal fun Bundle.getPushType(): PushType? {
    val type = getString("push_type") ?: return null
    return try {
        Json.decodeFromString<PushType>(type)
    } catch (e: Exception) {
        Logging.e(e)
        return null
    }
}

/**
 * Извлекает ссылку на видео из пуша.
 */
internal fun Bundle.extractVideoLink(): String? {
    val rawLink = getString("video-attachment-url") ?: return null
    // The lowercased copy is parsed only for the authority check, and the original rawLink is
    // returned. The scheme checks are case-insensitive, so an uppercase HTTPS prefix still passes.
    val link = Uri.parse(rawLink.lowercase()) ?: return null

    return if ((URLUtil.isHttpUrl(rawLink) || URLUtil.isHttpsUrl(rawLink)) &&
        link.authority?.matches(regexUriAuthority) == true
    ) {
        rawLink
    } else null
}
