/*
 * Orders outstanding rows by their 31 to 60 day amount, ascending, using compareValues.
 */
package com.brarivex.app.ui.partyoutstanding

import kotlin.comparisons.compareValues

class Days31to60Comparator<T> : Comparator<PartyOutstandingRow> {
    override fun compare(a: PartyOutstandingRow, b: PartyOutstandingRow): Int = compareValues(a.days31to60, b.days31to60)
}
