/*
 * Renders one order line item as a row inside a lazy list. The row shows the item's name, a
 * summary line of quantity, rate and delivery, and an optional shortfall note. Items that have
 * bills can be tapped to expand or collapse a list of per-bill rows underneath. Because the class
 * implements the composable `(LazyItemScope, Int) -> Unit` function type, a lazy list can call
 * `invoke` with each index to draw that entry. The expansion flag is held per slot in remembered
 * state, and that state is read both by the chevron and by the bill section.
 */
package com.brarivex.app.ui.ordermanagement

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/**
 * Holds the full item list and the enclosing order. `invoke` needs both: it takes the item at the
 * given position, and it uses the order ID to key the expansion state.
 */
internal class OrderDetailItemsLambda(
    private val items: List<OrderDetailItemUi>,
    private val detail: OrderDetailUi,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within `items`' bounds, or this lookup throws.
        val rawItem = items[index]
        val orderId = detail.orderId
        val itemName = rawItem.itemName
        // The flag survives recomposition and starts collapsed. Because it is keyed on order ID
        // and item name, it resets to collapsed whenever either of those changes at this slot.
        val billsExpanded = remember(orderId, itemName) { mutableStateOf(false) }
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Only rows with bills get a click handler, so an item without bills can never set the
            // flag and never shows the bill section.
            val rowModifier =
                if (rawItem.bills.isEmpty()) {
                    Modifier
                } else {
                    // tapping the row toggles the bill list
                    val toggleBills = remember(billsExpanded) { { billsExpanded.value = !billsExpanded.value } }
                    // The toggle lambda is remembered against the same state object, so
                    // recompositions reuse one instance.
                    Modifier.clickable(onClick = toggleBills)
                }
            // `rowModifier` is chained before the padding, so the tap target also covers the 4 dp
            // vertical padding.
            Row(
                modifier = Modifier.fillMaxWidth().then(rowModifier).padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // left column — item info
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = rawItem.itemName,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    // Null parts are dropped before joining. For example, "3 kg", null and "2
                    // delivered" become "3 kg · 2 delivered". If all three are null, the line is
                    // an empty string.
                    val rowVal = listOfNotNull(rawItem.qtyText, rawItem.rateLabel, rawItem.deliveredText).joinToString(
                        " · "
                    )
                    Text(
                        text = rowVal,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    // The shortfall line appears only when text exists, drawn in the error color.
                    if (rawItem.shortfallText != null) {
                        Text(
                            text = "↳ ${rawItem.shortfallText}",
                            color = MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                }
                // expand chevron  (only when bills exist)
                if (rawItem.bills.isNotEmpty()) {
                    val icon: ImageVector
                    // The up arrow signals that the list can be collapsed, and the down arrow that
                    // it can be expanded.
                    if (
                        billsExpanded.value
                    ) icon = Icons.Default.KeyboardArrowUp
                    else icon = Icons.Default.KeyboardArrowDown
                    // This accessibility label flips in step with the icon.
                    val cd =
                        if (billsExpanded.value) "Hide bills" else "Show bills"
                    Icon(
                        imageVector = icon,
                        contentDescription = cd,
                        tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            // ── expanded bill-deliveries ──────────────────────────────────────────
            if (billsExpanded.value) {
                // Each bill row is indented 16 dp. The invoice number takes the remaining width,
                // and the billed/got figures sit at their natural width at the end.
                for (bill in rawItem.bills) {
                    // one row per bill deliveries
                    Row(
                        modifier =
                        Modifier.fillMaxWidth()
                            .padding(start = 16.dp, bottom = 2.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // bill no
                        Text(
                            text = bill.invoiceNumber,
                            modifier = Modifier.weight(1f),
                            style = MaterialTheme.typography.bodySmall,
                        )
                        // billed / delivered stats
                        Text(
                            text = "billed ${bill.billedLabel} · got ${bill.deliveredLabel}",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                }
            }
        }
    }
}
