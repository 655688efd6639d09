/*
 * Orders order records oldest first by timestamp, and equal timestamps compare as zero.
 */
package com.brarivex.app.bookexport

import com.brarivex.app.database.entity.OrderEntity

class OrderLinesByTimestamp : Comparator<OrderEntity> {
    override fun compare(a: OrderEntity, b: OrderEntity) = compareValues(a.timestamp, b.timestamp)
}
