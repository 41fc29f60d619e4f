// Stand-in for the AppMetrica analytics library, which no registry here serves: instead of sending
// a reported event to the analytics service, it keeps it in memory, in the order reported.
package io.appmetrica.analytics

import java.util.Collections

object AppMetrica {

    /** The events reported so far: each one's name and attributes. */
    val reportedEvents: MutableList<Pair<String, Map<String, Any?>>> =
        Collections.synchronizedList(mutableListOf())

    @JvmStatic
    fun reportEvent(eventName: String, attributes: Map<String, Any?>?) {
        reportedEvents.add(eventName to attributes.orEmpty())
    }
}
