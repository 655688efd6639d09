package com.brarivex.app.ui.common

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.ranges.coerceIn

/**
 * Inserts "/" separators into a typed date string at fixed digit positions.
 *
 * The user types raw digits; this transformation visually groups them:
 *   ddMMyy     (6 digits) → insert "/" after digits 2 and 4 → dd/MM/yy
 *   ddMMyyyy   (8 digits) → insert "/" after digits 2 and 4 → dd/MM/yyyy
 *
 * [slashPositions] lists the number of digits consumed *before* each slash.
 *   e.g. listOf(2, 4) puts slashes after the 2nd and 4th digit.
 */
class DateVisualTransformation(
    private val slashPositions: List<Int>
) : VisualTransformation {

    /**
     * Example with [2, 4]: raw "120524" shows as "12/05/24", and raw "12" shows as "12/", so the
     * slash appears as soon as the second digit is typed.
     */
    override fun filter(text: AnnotatedString): TransformedText {
        val raw = text.text
        val transformedStr = buildString {
            var insertedSlashes = 0
            for (i in raw.indices) {
                // Insert a slash before character i if its index is in slashPositions
                if (i in slashPositions) {
                    append('/')
                    insertedSlashes++
                }
                append(raw[i])
            }
            // A slash position at raw.length gets a trailing slash
            if (raw.length in slashPositions) {
                append('/')
            }
        }

        // Offset mapping: converts original (digit-only) offset → transformed offset
        val offsetMapping = object : OffsetMapping {
            override fun originalToTransformed(offset: Int): Int {
                // Each slash at or before this offset adds one character
                val slashesBefore = slashPositions.count { it <= offset }
                return offset + slashesBefore
            }

            override fun transformedToOriginal(offset: Int): Int {
                // Subtract the slashes that sit before the cursor in the transformed text
                var slashesBeforeCursor = 0
                // This assumes slashPositions is ascending, since each earlier slash shifts the
                // later slash's displayed index by one. With [2, 4] and display "12/34/5", offset
                // 3 maps to 2 and offset 6 maps to 4.
                for (pos in slashPositions) {
                    if (offset > pos + slashesBeforeCursor) {
                        slashesBeforeCursor++
                    }
                }
                // The clamp makes a cursor after a trailing slash map back to the raw end.
                return (offset - slashesBeforeCursor).coerceIn(0, raw.length)
            }
        }

        return TransformedText(AnnotatedString(transformedStr), offsetMapping)
    }
}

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
