/*
 * Sends push SDK debug messages and errors to Logcat at debug level, each kind under its own tag.
 */
package com.app.gogym.utils

import android.util.Log
import ru.telvolin.push.sdk.PushSdkLogger

/**
 * Логгер отладочной информации от Push SDK
 */
class SdkLogger : PushSdkLogger {

	override fun message(description: String) {
		Log.d(
			"PushSDK message",
			description
		)
	}

	override fun error(description: String) {
		Log.d(
			"PushSDK error",
			description
		)
	}
}
