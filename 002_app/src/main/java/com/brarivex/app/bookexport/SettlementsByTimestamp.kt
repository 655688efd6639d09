/*
 * Orders payment allocations oldest first by timestamp, with compareValues returning zero when
 * timestamps match.
 */
package com.brarivex.app.bookexport

import com.brarivex.app.database.entity.PaymentAllocationEntity

class SettlementsByTimestamp : Comparator<PaymentAllocationEntity> {
    override fun compare(a: PaymentAllocationEntity, b: PaymentAllocationEntity) =
        compareValues(a.timestamp, b.timestamp)
}
