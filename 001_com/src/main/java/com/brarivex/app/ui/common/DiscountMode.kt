package com.brarivex.app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Whether a discount is a flat amount or a percentage.
 */
enum class DiscountMode(val symbol: String) {
    /**
     * symbol holds the rupee sign for flat amounts and % for percentages.
     */
    AMOUNT("₹"),
    PERCENT("%")
}

/**
 * Parse a raw text field into a ([DiscountMode]). A *trailing* `%` switches the field
 * to PERCENT mode (and is stripped); anything else is a plain AMOUNT.
 *
 * @return the stripped numeric text and its detected mode.
 */
fun parseDiscountInput(raw: String): Pair<String, DiscountMode> {
    // Trim first so trailing spaces like "10% " still end in '%' and get detected.
    val trimmed = raw.trim()
    return if (trimmed.endsWith('%')) {
        // "10 %" becomes "10", and a lone "%" becomes "" in PERCENT mode. A leading '%' such as
        // "%10" stays in AMOUNT mode and later resolves to 0.
        trimmed.dropLast(1).trim() to DiscountMode.PERCENT
    } else {
        trimmed to DiscountMode.AMOUNT
    }
}

/**
 * Inverse of [parseDiscountInput]: the text to show in the discount field given the
 * current numeric [value] and [mode] — a trailing `%` is re-attached in PERCENT mode
 * (and only when there's actually a value to suffix, so clearing the field doesn't
 * leave a stray `%`). PURE.
 */
fun discountFieldText(value: String, mode: DiscountMode): String =
    if (mode == DiscountMode.PERCENT && value.isNotEmpty()) "$value%" else value

/**
 * Resolve a (numeric) discount [value] to a rupee amount against the [gross] sale total.
 * PURE. `AMOUNT` is taken as-is; `PERCENT` is `gross × value%`. Always coerced to
 * `0..gross` so a percentage can never invert the bill, and 0 whenever there's nothing
 * to discount yet (either input is blank/zero).
 */
fun resolveDiscountAmount(value: Double, mode: DiscountMode, gross: Double): Double {
    // A negative or unparsable value, or an empty bill, resolves to 0 rather than producing a
    // surcharge.
    if (value <= 0.0 || gross <= 0.0) return 0.0
    val raw = when (mode) {
        DiscountMode.AMOUNT -> value
        // Example: a gross of 2000 at 10 gives 200.
        DiscountMode.PERCENT -> gross * value / 100.0
    }
    // Caps both modes at the gross, so 150 on an 800 bill resolves to 800, and a flat 900 on an
    // 800 bill also resolves to 800.
    return raw.coerceIn(0.0, gross)
}

/** Text-input convenience over [resolveDiscountAmount]: parse then resolve. */
fun resolveDiscountAmount(raw: String, mode: DiscountMode, gross: Double): Double =
    resolveDiscountAmount(raw.toDoubleOrNull() ?: 0.0, mode, gross)

/**
 * The segmented toggle between the [DiscountMode] entries, one equally weighted
 * `Text` segment per mode; the selected one is highlighted.
 */
@Composable
fun DiscountModeToggle(
    mode: DiscountMode,
    onModeChange: (DiscountMode) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The clip comes before the segment backgrounds, so the filled selected segment stays inside
    // the rounded corners.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(4.dp))
            .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(4.dp)),
    ) {
        // The declaration order of the entries fixes the segment order, with ₹ on the left and %
        // on the right.
        DiscountMode.entries.forEach { m ->
            val selected = m == mode
            Text(
                text = m.symbol,
                modifier = Modifier
                    .weight(1f)
                    .clickable { onModeChange(m) }
                    .background(
                        if (selected) MaterialTheme.colorScheme.primary
                        else MaterialTheme.colorScheme.surface,
                    )
                    .padding(vertical = 8.dp),
                style = MaterialTheme.typography.labelLarge,
                color = if (selected) MaterialTheme.colorScheme.onPrimary
                else MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
            )
        }
    }
}
