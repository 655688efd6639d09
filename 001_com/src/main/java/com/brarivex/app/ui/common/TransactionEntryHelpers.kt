package com.brarivex.app.ui.common

import com.brarivex.app.contracts.enums.IndianState
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Case-insensitive "contains" filter over the list, projecting each item to a display [name].
 * A blank [query] returns the whole list. */
fun <T> List<T>.filterByName(query: String, name: (T) -> String): List<T> =
    if (query.isBlank()) this else filter { name(it).contains(query, ignoreCase = true) }

/** Predictive-dropdown search: matches only on a non-blank [query] (a blank query returns an empty
 * list) and returns the same case-insensitive "contains" sub-set. */
fun <T> List<T>.searchByName(query: String, name: (T) -> String): List<T> =
    if (query.isBlank()) emptyList() else filter { name(it).contains(query, ignoreCase = true) }

/** Parses a typed DDMMYY date string to local start-of-day epoch millis. Returns null on
 * malformed/non-calendar input. */
fun parseDdMmYyToEpoch(input: String): Long? {
    // The exact length matters because the substrings keep only six characters, so longer input
    // would otherwise be silently cut short.
    if (input.length != 6) return null
    return runCatching {
        val s = "${input.substring(0, 2)}/${input.substring(2, 4)}/${input.substring(4, 6)}"
        // Non-lenient parsing rejects impossible dates such as 310223 instead of rolling them over
        // into the next month.
        val fmt = SimpleDateFormat("dd/MM/yy", Locale.getDefault()).apply { isLenient = false }
        // A parse failure throws, and runCatching turns that into null.
        fmt.parse(s)?.time
    }.getOrNull()
}
/** Parses a typed MMYY expiry to epoch millis at the END of that calendar month (inclusive). */
fun parseMmYyToEpoch(input: String): Long? {
    if (input.length != 4) return null
    // Step from the first of the month to one millisecond before the next month starts.
    val first = runCatching {
        // Non-lenient, so a month of 00 or 13 yields null.
        val fmt = SimpleDateFormat("MM/yy", Locale.getDefault()).apply { isLenient = false }
        fmt.parse("${input.substring(0, 2)}/${input.substring(2, 4)}")?.time
    }.getOrNull() ?: return null
    // For example, 0224 parses to 1 Feb 2024 00:00 local; adding a month and subtracting a
    // millisecond gives 29 Feb 2024 23:59:59.999.
    return Calendar.getInstance().apply {
        timeInMillis = first
        add(Calendar.MONTH, 1)
        add(Calendar.MILLISECOND, -1)
    }.timeInMillis
}

/** Formats a stored batch-expiry epoch to the MMYY pattern. */
fun formatEpochToMmYy(epochMillis: Long): String =
    SimpleDateFormat("MMyy", Locale.getDefault()).format(Date(epochMillis))

/** Formats a stored batch-expiry epoch to slash-separated month/year (MM/YY) for list display. */
fun formatEpochToMmYyDisplay(epochMillis: Long): String =
    SimpleDateFormat("MM/yy", Locale.getDefault()).format(Date(epochMillis))

/** Inter-state for tax split: there is a counterparty state AND it differs from the
 * company state. Null states resolve to intra-state. */
fun isInterState(counterpartyState: IndianState?, companyState: IndianState?): Boolean =
    counterpartyState != null && companyState != null && counterpartyState != companyState
