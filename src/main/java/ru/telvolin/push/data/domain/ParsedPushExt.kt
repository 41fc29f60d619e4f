/*
 * Copies a push's title, body and target uri into a new Bundle.
 */
package ru.telvolin.push.data.domain

import androidx.core.os.bundleOf

fun ParsedPush.getUmsExtras() = bundleOf(
    "ums_push_title" to title,
    "ums_push_body" to body,
    "ums_push_url" to pushType.uriType.uri,
)
