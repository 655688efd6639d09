/*
 * Orders outstanding rows by their 61 to 90 day amount, ascending, using compareValues.
 */
package com.brarivex.app.ui.partyoutstanding

import kotlin.comparisons.compareValues

class Days61to90Comparator<T> : Comparator<PartyOutstandingRow> {
    override fun compare(a: PartyOutstandingRow, b: PartyOutstandingRow): Int = compareValues(a.days61to90, b.days61to90)
}
