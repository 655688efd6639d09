@file:JvmName("DateVisualTransformationKt")

package com.brarivex.app.ui.common

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Slash after the 2nd digit. */
val MonthYearVisualTransformation = DateVisualTransformation(listOf(2))

/** Slashes after the 2nd and 4th digit. */
val DayMonthYearVisualTransformation = DateVisualTransformation(listOf(2, 4))

/** Slashes after the 2nd and 4th digit. */
val FullDateVisualTransformation = DateVisualTransformation(listOf(2, 4))

/** Strips everything except digits and clamps to [maxDigits]. */
fun sanitizeDateInput(input: String, maxDigits: Int): String =
    input.filter { it.isDigit() }.take(maxDigits)

/** Returns today's date as ddMMyy digits. */
fun todayAsDdMmYy(): String =
    SimpleDateFormat("ddMMyy", Locale.getDefault()).format(Date())
