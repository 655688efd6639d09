/*
 * Carries the first and last invoice numbers and count for one period.
 */
package com.brarivex.app.database.dao

data class Gstr1DocRow(
    val firstNumber: String,
    val lastNumber: String,
    val count: Int
)
