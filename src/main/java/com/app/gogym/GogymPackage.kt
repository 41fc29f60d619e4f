/*
 * Registers the app's native code with React Native. It supplies no view managers and a single
 * RNPushSDKModule built from the React context. It also holds a Luhn checksum check for digit
 * strings, separate from that registration.
 */
package com.app.gogym

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

class GogymPackage : ReactPackage {
    override fun createViewManagers(reactContext: ReactApplicationContext):
        MutableList<ViewManager<View, ReactShadowNode<*>>> {
        return mutableListOf()
    }

    /**
     * custom validator for pans (Luhn checksum)
     *
     * @param pan
     * @return boolean
     */
    fun isValidPan(pan: String): Boolean {
        return if (pan.isEmpty()) {
            false
        } else {
            // The last character is the check digit and is added undoubled; toInt throws
            // NumberFormatException if it is not a digit.
            var total = pan.takeLast(1).toInt()
            // Doubling hits every second digit left of the check digit: for "79927398713", length
            // 11 gives parity 1, odd indices are doubled, the total is 70, so it is valid.
            val parity = pan.length % 2
            fun doubleDigit(digit: Int): Int {
                val tempDig = digit * 2
                return if (tempDig > 9) {
                    tempDig - 9
                } else {
                    tempDig
                }
            }
            for (i in 0 until pan.length - 1) {
                total += if (i % 2 == parity) {
                    doubleDigit(Character.getNumericValue(pan[i]))

                } else {
                    Character.getNumericValue(pan[i])
                }
            }
            total % 10 == 0
        }
    }


    override fun createNativeModules(reactContext: ReactApplicationContext):
        MutableList<NativeModule> {
        return mutableListOf(RNPushSDKModule(reactContext))
    }

}
