package com.brarivex.app.numbering

/**
 * A [CounterIdentity] with no counter: its counter code is always empty.
 */
object SingleCounterIdentity : CounterIdentity {
    /**
     * With an empty code, numbers are prefix, fiscal segment and serial only.
     */
    override fun counterCode(): String = ""
}
