package com.brarivex.app.bookexport

/**
 * A typed cell of the book export; [Text] for plain text, [Blank] for a cell left empty.
 */
sealed interface BookCell {
    /**
     * Holds the string as given; no trimming or escaping happens here.
     */
    data class Text(val value: String) : BookCell

    /** A monetary amount. */
    data class Amount(val value: Double) : BookCell

    /** A plain number (counts, quantities). */
    data class Number(val value: Double) : BookCell {
        constructor(value: Int) : this(value.toDouble())
        constructor(value: Long) : this(value.toDouble())
    }

    /** A calendar day, given as epoch-millis. */
    data class Day(val epochMillis: Long) : BookCell

    /** A date and time, given as epoch-millis. */
    data class Moment(val epochMillis: Long) : BookCell

    /**
     * A single shared object, so every empty cell compares equal to every other.
     */
    data object Blank : BookCell
}
