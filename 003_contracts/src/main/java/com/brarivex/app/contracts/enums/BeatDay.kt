package com.brarivex.app.contracts.enums

import kotlinx.serialization.Serializable

/**
 * Days of the week a delivery beat can be assigned to — one or more days per beat.
 * Encoded as the comma-separated enum names of the selected days.
 */
@Serializable
enum class BeatDay(
    val displayName: String,
    val shortLabel: String,
) {
    /**
     * Declaration order fixes encode's output order, and encode stores constant names, so renaming
     * one breaks decoding older strings.
     */
    MON("Monday", "Mon"),
    TUE("Tuesday", "Tue"),
    WED("Wednesday", "Wed"),
    THU("Thursday", "Thu"),
    FRI("Friday", "Fri"),
    SAT("Saturday", "Sat"),
    SUN("Sunday", "Sun");

    companion object {
        /** Stores the selected days as their canonical enum names, in Mon→Sun order
         *  (matches [entries] ordering), comma-separated — e.g. `"MON,WED,FRI"`. */
        fun encode(days: Set<BeatDay>): String =
            entries.filter { it in days }.joinToString(",") { it.name }

        /**
         * An empty string gives an empty set. Names are not trimmed, and an unknown name makes
         * valueOf throw.
         */
        fun decode(value: String): Set<BeatDay> =
            value.split(",").filter { it.isNotBlank() }.map { valueOf(it) }.toSet()
    }
}
