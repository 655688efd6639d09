/*
 * Orders outstanding rows by their current-bucket amount, ascending, using compareValues.
 */
package com.brarivex.app.ui.partyoutstanding

import kotlin.comparisons.compareValues

class CurrentComparator<T> : Comparator<PartyOutstandingRow> {
    override fun compare(a: PartyOutstandingRow, b: PartyOutstandingRow): Int = compareValues(a.current, b.current)
}
