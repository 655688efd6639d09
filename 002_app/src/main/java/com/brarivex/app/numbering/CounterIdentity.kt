package com.brarivex.app.numbering

/**
 * The answer to "where does this terminal take its number from?".
 */
interface CounterIdentity {

    /**
     * The counter code placed between the fiscal-year segment and the serial of
     * every document number, or an empty string when there is none.
     */
    fun counterCode(): String
}
