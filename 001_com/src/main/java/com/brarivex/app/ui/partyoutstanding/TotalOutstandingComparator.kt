/*
 * Orders rows by totalOutstanding, ascending, a value read from the row rather than computed here.
 */
package com.brarivex.app.ui.partyoutstanding

import kotlin.comparisons.compareValues

class TotalOutstandingComparator<T> : Comparator<PartyOutstandingRow> {
    override fun compare(a: PartyOutstandingRow, b: PartyOutstandingRow): Int = compareValues(a.totalOutstanding, b.totalOutstanding)
}
