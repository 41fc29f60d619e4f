/*
 * Starts waiting for an incoming SMS for the given activity.
 */
package ru.telvolin.sso.sms

import android.app.Activity

public interface IncomingSmsListener {
    public fun launch(activity: Activity)
}
