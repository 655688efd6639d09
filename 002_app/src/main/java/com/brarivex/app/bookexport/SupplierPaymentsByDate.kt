/*
 * Orders supplier payments by their date field, earliest first, with compareValues treating equal
 * dates as ties.
 */
package com.brarivex.app.bookexport

import com.brarivex.app.database.entity.SupplierPaymentEntity

class SupplierPaymentsByDate : Comparator<SupplierPaymentEntity> {
    override fun compare(a: SupplierPaymentEntity, b: SupplierPaymentEntity) =
        compareValues(a.date, b.date)
}
