/*
 * Orders adjustments oldest first by timestamp, returning zero when two timestamps are equal.
 */
package com.brarivex.app.bookexport

import com.brarivex.app.database.entity.AdjustmentEntity

class AdjustmentsByTimestamp : Comparator<AdjustmentEntity> {
    override fun compare(a: AdjustmentEntity, b: AdjustmentEntity) =
        compareValues(a.timestamp, b.timestamp)
}
