package com.brarivex.app.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.pricing.PricingEngine
import com.brarivex.app.utils.toFixed

/**
 * The "what rate do you charge" helper, dropped beside a trade margin.
 *
 * Given the MRP the customer pays and the rate charged to them, it works out
 * the trade margin that produces that rate, taking any retail scheme applied
 * on top into account, and hands it back through [onMarginResolved].
 */
@Composable
fun TargetRateHelper(
    mrp: String,
    onMrpChange: (String) -> Unit,
    /** The rate this distributor charges the customer for the tier being built. */
    targetRate: String,
    onTargetRateChange: (String) -> Unit,
    /** How the margin being filled in is interpreted. */
    marginMode: RebateMode,
    /** Scheme applied on top of the trade margin, when one exists. */
    retailSchemeValue: String,
    retailSchemeMode: RebateMode,
    /** The margin that produces the target rate. */
    onMarginResolved: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Null when either field isn't a number or the engine finds no margin. A blank or non-numeric
    // scheme counts as 0.
    val resolved = run {
        val mrpValue = mrp.toDoubleOrNull() ?: return@run null
        val rateValue = targetRate.toDoubleOrNull() ?: return@run null
        PricingEngine.marginForTargetRate(
            mrpValue,
            rateValue,
            marginMode,
            retailSchemeValue.toDoubleOrNull() ?: 0.0,
            retailSchemeMode,
        )
    }

    // Keyed on the value, so the callback fires only when the resolved margin or mode changes, not
    // on every recomposition. A null result never calls it, so the last filled-in margin stays.
    LaunchedEffect(resolved, marginMode) {
        resolved?.let { onMarginResolved(toFixed(it, 2)) }
    }

    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            DistroTextField(
                value = mrp,
                onValueChange = { onMrpChange(it.take(8)) },
                modifier = Modifier.weight(1f),
                label = { Text("MRP") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                singleLine = true,
            )
            DistroTextField(
                value = targetRate,
                onValueChange = { onTargetRateChange(it.take(8)) },
                modifier = Modifier.weight(1f),
                label = { Text("Tier rate") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                singleLine = true,
            )
        }
        // Red only when both fields are filled but no margin resolved. Empty fields get the
        // neutral hint.
        Text(
            text = helperCaption(
                mrp = mrp,
                targetRate = targetRate,
                resolved = resolved,
                marginMode = marginMode,
            ),
            color = if (resolved == null && mrp.isNotBlank() && targetRate.isNotBlank())
                MaterialTheme.colorScheme.error
            else MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/**
 * Default tier name built from the margin, retail and wholesale values
 * (for example "5/10/12"), stopping at the first value that is missing
 * or not positive.
 */
internal fun suggestTierName(margin: String, retail: String, wholesale: String = ""): String {
    // Each part needs the one before it: margin "5", retail "", wholesale "12" gives "5".
    val m = shortValue(margin) ?: return ""
    val r = shortValue(retail) ?: return m
    val w = shortValue(wholesale) ?: return "$m/$r"
    return "$m/$r/$w"
}

private fun shortValue(raw: String): String? {
    val v = raw.toDoubleOrNull()?.takeIf { it > 0.0 } ?: return null
    // Whole numbers drop the decimals, so 5.0 becomes "5".
    return if (v == v.toLong().toDouble()) v.toLong().toString() else toFixed(v, 2)
}

fun helperCaption(
    mrp: String,
    targetRate: String,
    resolved: Double?,
    marginMode: RebateMode,
): String {
    // Blank is checked before anything else so an untouched helper shows the hint rather than an
    // error.
    if (mrp.isBlank() || targetRate.isBlank()) {
        return "Optional — enter both and the trade margin is filled in for you."
    }
    if (resolved != null) {
        val shown = if (marginMode == RebateMode.PERCENT) "${toFixed(resolved, 2)}%" else "₹${toFixed(resolved, 2)}"
        return "Trade margin $shown"
    }
    val mrpValue = mrp.toDoubleOrNull()
    val rateValue = targetRate.toDoubleOrNull()
    if (mrpValue == null || rateValue == null) return "Enter both as numbers."
    // Both values parse here, so null came from the engine: a rate at or above MRP leaves nothing
    // to give. Otherwise the scheme blocks it.
    return if (rateValue >= mrpValue) {
        "The rate has to be below the MRP to leave any margin."
    } else {
        "That rate can't be reached with the scheme entered."
    }
}
