/*
 * Converts a React Native readable map to JSON text through its toHashMap form, and gives an empty
 * string when the map is null.
 */
package io.appmetrica.analytics.reactnative;

import com.facebook.react.bridge.ReadableMap;

import org.json.JSONObject;

final class ExternalAttributionSerializer {

    private ExternalAttributionSerializer() {
    }

    public static int parseSource(String serializedSource) {
        return -1;
    }

    public static String parseValue(final ReadableMap map) {
        if (map == null) {
            return "";
        } else {
            return new JSONObject(map.toHashMap()).toString();
        }
    }
}
