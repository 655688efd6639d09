/*
 * Orders collection records, used as receipts, oldest first by timestamp, and equal timestamps
 * compare as zero.
 */
package com.brarivex.app.bookexport

import com.brarivex.app.database.entity.CollectionEntity

class ReceiptsByTimestamp : Comparator<CollectionEntity> {
    override fun compare(a: CollectionEntity, b: CollectionEntity) =
        compareValues(a.timestamp, b.timestamp)
}
