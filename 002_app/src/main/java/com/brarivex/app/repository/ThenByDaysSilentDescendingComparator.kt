/*
 * Chains onto an existing GoneQuietCustomer comparator and checks daysSilent only when that
 * comparator reports a tie.
 */
package com.brarivex.app.repository

/**
 * Secondary comparator: refines primary ordering by `daysSilent` descending.
 */
internal class ThenByDaysSilentDescendingComparator(
    private val previousComparator: Comparator<GoneQuietCustomer>
) : Comparator<GoneQuietCustomer> {
    override fun compare(a: GoneQuietCustomer, b: GoneQuietCustomer): Int {
        val previousCompare = previousComparator.compare(a, b)
        // The arguments are swapped so that larger daysSilent sorts first, for example 30 before
        // 12.
        return if (previousCompare != 0) previousCompare
        else compareValues(b.verdict.daysSilent, a.verdict.daysSilent)
    }
}
