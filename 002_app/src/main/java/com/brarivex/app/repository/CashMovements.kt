/*
 * Holds five dated lists as one value: collections, supplier payments, write-offs, receivable
 * write-offs and expenses.
 */
package com.brarivex.app.repository

data class CashMovements(
    val collections: List<DatedCollection>,
    val supplierPayments: List<DatedAmount>,
    val writeOffs: List<DatedAmount>,
    val receivableWriteOffs: List<DatedWriteOff>,
    val expenses: List<DatedExpense>,
)
