/*
 * Orders outstanding rows by party name, ascending, using compareValues.
 */
package com.brarivex.app.ui.partyoutstanding

import kotlin.comparisons.compareValues

class PartyNameComparator<T> : Comparator<PartyOutstandingRow> {
    override fun compare(a: PartyOutstandingRow, b: PartyOutstandingRow): Int = compareValues(a.partyName, b.partyName)
}
