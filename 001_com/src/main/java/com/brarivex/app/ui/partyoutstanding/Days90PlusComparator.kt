/*
 * Orders outstanding rows by their 90-plus day amount, ascending, using compareValues.
 */
package com.brarivex.app.ui.partyoutstanding

import kotlin.comparisons.compareValues

class Days90PlusComparator<T> : Comparator<PartyOutstandingRow> {
    override fun compare(a: PartyOutstandingRow, b: PartyOutstandingRow): Int = compareValues(a.days90Plus, b.days90Plus)
}
