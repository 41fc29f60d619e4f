/*
 * Converts fetched MPS data into Intents whose extras look like a normal push. MpsPayload.toIntent
 * is the main path: it serialises the payload to JSON and back into a map, appends the MPS type
 * flag, prefixes the titles and packs every pair into the extras. MpsPush.toIntent only delegates
 * to it.
 */
package ru.telvolin.push.mps.domain.model

import android.content.Intent
import android.os.Bundle

import androidx.core.os.bundleOf

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import kotlin.random.Random

// Builds a test notification intent filled with placeholder values
internal fun MpsFetchedMessage.toIntent(): Intent {
    val bundle = Bundle().apply {
        putString("msisdn", "79991234567")
        putString("url", "https://cabinet.example")
        putString("date", createdAt)
        // Each call yields a fresh value in 1000000 until 100000000, exclusive.
        putString("from", Random.nextLong(1000000, 100000000).toString())
        putString("title", data?.notification?.title ?: "Тестовый пуш MPS")
        putString("text", data?.notification?.text ?: "Без текста")
        putString("attachment-url", "https://picsum.photos/200/300")
        putString("inform-id", Random.nextLong(1000000, 100000000).toString())
        putString("unread_count", "1")
        putString("has-related-profiles", "1")
    }

    return Intent().apply { putExtras(bundle) }
}

private fun Pair<String, String>.prependPrefixIfRequired(): Pair<String, String> {
    // Only the two title keys are marked, so "Hello" becomes "MPS: Hello".
    return if (first == "title" || first == "title-open") {
        first to "MPS: $second"
    } else {
        this
    }
}

internal fun MpsPayload.toIntent(): Intent? {
    return try {
        val gson: Gson = GsonBuilder().create()
        // The JSON round trip turns the payload into a plain map. Any non-string value fails the
        // cast below, and the whole payload then yields null.
        val mapObject = gson.fromJson(gson.toJson(this), Map::class.java)
        // Added to every bundle so receivers can tell an MPS push apart.
        val mpsFlag = object : Map.Entry<String, String> {
            override val key = "MPS_MESSAGE_TYPE"
            override val value = "MPS_MESSAGE_TYPE_PUSH"
        }

        mapObject.entries.plus(mpsFlag).map {
            (it.key as String to it.value as String).prependPrefixIfRequired()
        }.let {
            // The spread turns the pair list into bundleOf's vararg arguments, so each map key
            // becomes an extra name with a String value.
            bundleOf(*it.toTypedArray())
        }.let {
            Intent().apply { putExtras(it) }
        }
    } catch (e: Throwable) {
        null
    }
}

internal fun MpsPush.toIntent(): Intent? {
    // Null both when the push has no payload and when the payload fails to convert.
    return payload?.toIntent()
}
