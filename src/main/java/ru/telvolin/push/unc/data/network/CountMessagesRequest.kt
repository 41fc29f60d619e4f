/*
 * Gson request body pairing an ID token with a search Filter under the keys idToken and filter.
 */
package ru.telvolin.push.unc.data.network

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ru.telvolin.push.unc.data.network.search.Filter

class CountMessagesRequest(
    @Expose @SerializedName("idToken") val idToken: String,
    @Expose @SerializedName("filter") val filter: Filter
)
