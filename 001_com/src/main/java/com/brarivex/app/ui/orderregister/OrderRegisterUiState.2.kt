package com.brarivex.app.ui.orderregister

import com.brarivex.app.contracts.enums.OrderStatus
import com.brarivex.app.database.dao.OrderRegisterRow

/**
 * Turns each underscore-separated word into capitalised words, so SOME_VALUE becomes "Some Value".
 */
fun OrderStatus.displayLabel(): String =
    name.split('_').joinToString(" ") { it.lowercase().replaceFirstChar(Char::uppercase) }

/**
 * Returns 0.0 when the ordered value is zero or negative, avoiding division by zero; the result is
 * not capped at 100.
 */
fun OrderRegisterRow.fillPercent(): Double =
    if (orderedValue > 0) (billedValue / orderedValue * 100.0) else 0.0
