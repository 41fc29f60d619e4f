/*
 * Holds only compile-time constants: keys read from push payloads and commands, a log prefix,
 * format patterns and a digit count.
 */
package ru.telvolin.push.utils

internal object Constants {

    internal const val EMPTY_STRING = ""

    internal const val LOG_PREFIX = "PUSH_SDK:"

    /**
     * Keys are plain case-sensitive strings, so a payload field must match them exactly to be
     * found.
     */
    internal const val PUSH_FROM = "from"
    internal const val PUSH_MESSAGE_ID = "google.message_id"
    internal const val PUSH_GCM_MESSAGE_ID = "message_id"

    internal const val PUSH_TYPE = "push_type"
    internal const val PUSH_BODY = "text"
    internal const val PUSH_BODY_OPEN = "text-open"

    internal const val PUSH_DATE = "date"
    internal const val PUSH_IMAGE = "attachment-url"
    internal const val PUSH_IMAGE_MPS = "image"
    internal const val PUSH_VIDEO = "video-attachment-url"
    internal const val PUSH_SILENT_DATA = "ums-data"
    internal const val PUSH_SILENT_COMMAND_APP = "ums-app-command"
    internal const val PUSH_SILENT_COMMAND_SDK = "ums-sdk-command"
    internal const val PUSH_CALLBACK_URL = "callback-url"
    internal const val PUSH_INFORM_ID = "inform-id"
    internal const val PUSH_TIME = "time"
    internal const val PUSH_MSISDN = "msisdn"
    internal const val PUSH_TITLE = "title"
    internal const val PUSH_TITLE_OPEN = "title-open"
    internal const val PUSH_HAS_PROFILE = "has-related-profiles"
    internal const val PUSH_TEXT_GRAVITY = "text-gravity"
    internal const val PUSH_UNREAD_COUNT = "unread_count"

    internal const val PUSH_COMMAND = "ums_command"
    internal const val PUSH_URL = "url"
    internal const val PUSH_ID = "id"
    internal const val PUSH_PAYMENT_AMOUNT = "amount"
    internal const val PUSH_STORE_ID = "storeID"

    /**
     * Patterns for String.format: SUCCESS_PATTERN takes one string, while ERROR_PATTERN takes a
     * string, an integer code and a string, e.g. ("Register", 404, "not found") gives "Register
     * was finished with error: code 404, report: 'not found'".
     */
    internal const val SUCCESS_PATTERN = "%s was completed successfully"
    internal const val ERROR_PATTERN = "%s was finished with error: code %d, report: '%s'"

    internal const val VISIBLE_DIGITS = 6
}
