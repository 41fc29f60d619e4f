/*
 * Checks ExternalAttributionSerializer.parseValue. A React Native map becomes JSON text whose
 * string and number values read back unchanged, and null becomes an empty string.
 */
package io.appmetrica.analytics.reactnative

import com.facebook.react.bridge.JavaOnlyMap
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExternalAttributionSerializerTest {
    @Test
    fun mapBecomesJsonTextAndNullBecomesEmpty() {
        val json = JSONObject(ExternalAttributionSerializer.parseValue(JavaOnlyMap.of("source", "ads", "clicks", 3)))
        assertEquals("ads", json.getString("source"))
        assertEquals(3, json.getInt("clicks"))
        assertEquals("", ExternalAttributionSerializer.parseValue(null))
    }
}
