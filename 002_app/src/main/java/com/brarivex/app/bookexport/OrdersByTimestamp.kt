/*
 * Sorts orders oldest first by their timestamp, and ties compare as zero.
 */
package com.brarivex.app.bookexport

import com.brarivex.app.database.entity.OrderEntity

class OrdersByTimestamp : Comparator<OrderEntity> {
    override fun compare(a: OrderEntity, b: OrderEntity) = compareValues(a.timestamp, b.timestamp)
}
