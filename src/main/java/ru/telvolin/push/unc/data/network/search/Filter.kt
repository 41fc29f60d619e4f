/*
 * Gson writes the single flags map, which @Expose keeps when unannotated fields are excluded;
 * unread is one shared instance.
 */
package ru.telvolin.push.unc.data.network.search

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Message search filter: each flag maps to the value a message must have, e.g. read=false.
 */
class Filter internal constructor(
    @Expose @SerializedName("flags") internal val flags: Map<Flag, Boolean>
) {
    internal companion object {
        /** Messages neither read nor deleted. */
        val unread = Filter(mapOf(Flag.read to false, Flag.deleted to false))
    }
}
