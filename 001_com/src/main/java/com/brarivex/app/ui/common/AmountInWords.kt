/*
 * Spells a non-negative money amount out in capital-letter words, grouping rupees into crore, lakh
 * and thousand. toIndianWords rounds to whole paise, splits the rupees into groups and passes each
 * group to hundredsToWords, which builds the words from the ONES and TENS tables.
 */
package com.brarivex.app.ui.common

/** Number → Indian-system words. */

private val ONES = listOf(
    "", "ONE", "TWO", "THREE", "FOUR", "FIVE", "SIX", "SEVEN", "EIGHT", "NINE",
    "TEN", "ELEVEN", "TWELVE", "THIRTEEN", "FOURTEEN", "FIFTEEN", "SIXTEEN",
    "SEVENTEEN", "EIGHTEEN", "NINETEEN"
)
/**
 * The first two entries are blank because remainders below 20 are read from ONES.
 */
private val TENS = listOf(
    "", "", "TWENTY", "THIRTY", "FORTY", "FIFTY", "SIXTY", "SEVENTY", "EIGHTY", "NINETY"
)

private fun hundredsToWords(n: Int): String {
    if (n == 0) return ""
    val sb = StringBuilder()
    if (n >= 100) {
        sb.append(ONES[n / 100]).append(" HUNDRED")
        if (n % 100 != 0) sb.append(" ")
    }
    val rem = n % 100
    if (rem < 20) sb.append(ONES[rem])
    else {
        sb.append(TENS[rem / 10])
        if (rem % 10 != 0) sb.append(" ").append(ONES[rem % 10])
    }
    return sb.toString().trim()
}

/**
 * Converts value to Indian-system words.
 * 1234567.50 → "RUPEES TWELVE LAKH THIRTY FOUR THOUSAND FIVE HUNDRED SIXTY SEVEN AND FIFTY PAISE ONLY"
 */
fun Double.toIndianWords(): String {
    // Rounded so values like 19.99 don't lose a paisa to floating-point error.
    val paisa = Math.round(this * 100).coerceAtLeast(0)
    val rupees = paisa / 100
    val paise = paisa % 100

    if (rupees == 0L && paise == 0L) return "RUPEES ZERO ONLY"

    val parts = mutableListOf<String>()
    // For 1234567 rupees: crore 0, lakh 12, thousand 34, rest 567. Groups that come out zero are
    // skipped.
    val crore = rupees / 10_000_000
    val lakh = (rupees % 10_000_000) / 100_000
    val thousand = (rupees % 100_000) / 1_000
    val rest = (rupees % 1_000).toInt()

    if (crore > 0) parts += hundredsToWords(crore.toInt()) + " CRORE"
    if (lakh > 0) parts += hundredsToWords(lakh.toInt()) + " LAKH"
    if (thousand > 0) parts += hundredsToWords(thousand.toInt()) + " THOUSAND"
    if (rest > 0) parts += hundredsToWords(rest)

    val rupeePart = parts.joinToString(" ")
    return buildString {
        append("RUPEES ")
        if (rupeePart.isNotEmpty()) append(rupeePart)
        if (paise > 0) {
            // AND is added only when there are rupee words, so 0.50 gives RUPEES FIFTY PAISE ONLY.
            if (rupeePart.isNotEmpty()) append(" AND ")
            append(hundredsToWords(paise.toInt()) + " PAISE")
        }
        append(" ONLY")
    }
}
