/*
 * Orders quantity slabs by ascending minQtyBase, so a slab with minimum 5 comes before one with
 * 10.
 */
package com.brarivex.app.repository

import com.brarivex.app.pricing.PricingEngine

private class MinQtySlabComparator : Comparator<PricingEngine.QtySlab> {
    override fun compare(
        a: PricingEngine.QtySlab,
        b: PricingEngine.QtySlab
    ): Int = compareValues(a.minQtyBase, b.minQtyBase)
}
