/*
 * Holds one expense as a plain serializable value, pairing its amount with category and
 * payment-mode enums.
 */
package com.brarivex.app.contracts.network.dto

import com.brarivex.app.contracts.enums.ExpenseCategory
import com.brarivex.app.contracts.enums.PaymentMode
import kotlinx.serialization.Serializable

/**
 * The kotlinx.serialization plugin generates a serializer for every field; only paidTo, notes and
 * routeId accept null.
 */
@Serializable
data class ExpenseDto(
    val id: String,
    val expenseNumber: String,
    val category: ExpenseCategory,
    val amount: Double,
    val paymentMode: PaymentMode,
    val paidTo: String?,
    val notes: String?,
    val routeId: String?,
    val employeeId: String,
    val timestamp: Long
)
