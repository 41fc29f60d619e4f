/*
 * Checks isValidPan against the Luhn rule: a well-known test card number passes, the same number
 * with its last digit changed fails, and an empty string fails.
 */
package com.app.gogym

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GogymPackageTest {
    @Test
    fun isValidPanChecksLuhn() {
        val pkg = GogymPackage()
        assertTrue(pkg.isValidPan("4111111111111111"))
        assertFalse(pkg.isValidPan("4111111111111112"))
        assertFalse(pkg.isValidPan(""))
    }
}
