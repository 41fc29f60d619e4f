/*
 * Root of the analytics events. It holds the fields shared by all events and writes them into a
 * Bundle keyed by EventKey names.
 */
package ru.telvolin.sso.metrica

import android.os.Bundle
import androidx.core.os.bundleOf
import java.util.Date

sealed class SSOEvent(
    val event: String,
    private val userAuth: Int = 1,
    private val actionGroup: String,
) {
    var userId: String? = null
    /**
     * Epoch milliseconds taken when the object is constructed, not when it is published. toBundle
     * writes it as a string.
     */
    val timeStamp: Long = Date().time
    private val touchPoint = "sdk"
    private val eco = "login"

    open fun toBundle(): Bundle {
        return bundleOf(
            EventKey.USER_AUTH to userAuth,
            EventKey.ACTION_GROUP to actionGroup,
            EventKey.TS to timeStamp.toString(),
            EventKey.TOUCH_POINT to touchPoint,
            EventKey.ECO to eco
        )
    }
}
