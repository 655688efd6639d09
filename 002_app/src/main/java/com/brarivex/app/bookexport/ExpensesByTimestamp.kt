/*
 * Orders expenses oldest first by timestamp, and expenses with equal timestamps compare as zero.
 */
package com.brarivex.app.bookexport

import com.brarivex.app.database.entity.ExpenseEntity

class ExpensesByTimestamp : Comparator<ExpenseEntity> {
    override fun compare(a: ExpenseEntity, b: ExpenseEntity) =
        compareValues(a.timestamp, b.timestamp)
}
