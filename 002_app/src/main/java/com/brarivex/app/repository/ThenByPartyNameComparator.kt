/*
 * Chains onto an existing GoneQuietCustomer comparator and breaks its ties by party name in
 * natural ascending order.
 */
package com.brarivex.app.repository

/**
 * Secondary comparator: refines primary ordering by `partyName` ascending.
 */
internal class ThenByPartyNameComparator(
    private val previousComparator: Comparator<GoneQuietCustomer>
) : Comparator<GoneQuietCustomer> {
    override fun compare(a: GoneQuietCustomer, b: GoneQuietCustomer): Int {
        val previousCompare = previousComparator.compare(a, b)
        // Equal names return 0, so tied customers keep their input order under a stable sort.
        return if (previousCompare != 0) previousCompare
        else compareValues(a.activity.partyName, b.activity.partyName)
    }
}
