/*
 * Base for the authorization events. It adds action, label and a fixed category to the parent
 * bundle, all under the "vntLogin" event name.
 */
package ru.telvolin.sso.metrica

import android.os.Bundle
import androidx.core.os.bundleOf

sealed class SSOCommonEvent(
    private val eventAction: String,
    private val eventLabel: String,
    actionGroup: String,
    userAuth: Int = 1
) : SSOEvent("vntLogin", userAuth = userAuth, actionGroup = actionGroup) {

    private val eventCategory = "avtorizaciya"

    override fun toBundle(): Bundle {
        val bundle = super.toBundle()
        bundleOf(
            EventKey.EVENT_ACTION to eventAction,
            EventKey.EVENT_LABEL to eventLabel,
            EventKey.EVENT_CATEGORY to eventCategory
        ).also {
            // Merges into the parent's bundle. None of these keys overlap the ones SSOEvent
            // writes.
            bundle.putAll(it)
        }
        return bundle
    }
}
