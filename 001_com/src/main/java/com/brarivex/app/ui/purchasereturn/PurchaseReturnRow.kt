/*
 * Purchase-Return lines are drawn with the shared transaction grid. The header and every row use
 * one fixed configuration, and each row's data comes from its line state. Each shared row event is
 * turned into a Purchase-Return action tagged with the line's id, then passed to the caller's
 * handler. Events for columns this grid does not show throw an error instead of being dropped.
 */
package com.brarivex.app.ui.purchasereturn

import androidx.compose.runtime.Composable
import com.brarivex.app.ui.common.TransactionGridColumns
import com.brarivex.app.ui.common.TransactionGridConfig
import com.brarivex.app.ui.common.TransactionGridHeader
import com.brarivex.app.ui.common.TransactionGridRow
import com.brarivex.app.ui.common.TransactionRowEvent

/** Purchase-Return line grid configuration. */
val PurchaseReturnGridConfig = TransactionGridConfig(
    "Qty",
    "Rate",
    false,
    true,
    false,
    false,
    true,
    false,
)

/**
 * One Purchase-Return line row. Renders the shared grid row, then maps each
 * row event back onto a Purchase-Return action.
 */
@Composable
fun PurchaseReturnRow(
    line: PurchaseReturnLineState,
    rowIndex: Int,
    cols: TransactionGridColumns,
    onEvent: (PurchaseReturnUiAction) -> Unit,
) {
    // Each event is paired with line.id so a single handler can tell which row raised it.
    TransactionGridRow(
        config = PurchaseReturnGridConfig,
        rowIndex = rowIndex,
        data = line.toRowData(),
        cols = cols,
        onEvent = { event -> onEvent(event.toPurchaseReturnUiAction(line.id)) },
    )
}

/** Maps shared row-intent back to Purchase-Return actions. */
fun TransactionRowEvent.toPurchaseReturnUiAction(lineId: String): PurchaseReturnUiAction =
    when (this) {
        is TransactionRowEvent.ItemQueryChanged -> PurchaseReturnUiAction.OnItemQueryUpdated(lineId, query)
        is TransactionRowEvent.ItemSelected -> PurchaseReturnUiAction.OnItemSelected(lineId, item)
        is TransactionRowEvent.BatchQueryChanged -> PurchaseReturnUiAction.OnBatchQueryUpdated(lineId, query)
        is TransactionRowEvent.BatchSelected -> PurchaseReturnUiAction.OnBatchSelected(lineId, batch)
        is TransactionRowEvent.ReasonSelected -> {
            // first throws NoSuchElementException when no option has this label, so every reason
            // label the grid emits must match an entry in RETURN_REASON_OPTIONS; with duplicate
            // labels, the earliest option wins.
            val option = RETURN_REASON_OPTIONS.first { it.label == value }
            PurchaseReturnUiAction.OnReasonSelected(lineId, option.reason)
        }
        is TransactionRowEvent.QtyChanged -> PurchaseReturnUiAction.OnQtyUpdated(lineId, value)
        is TransactionRowEvent.UomSelected -> PurchaseReturnUiAction.OnUomSelected(lineId, uom)
        is TransactionRowEvent.RateChanged -> PurchaseReturnUiAction.OnRateUpdated(lineId, value)
        // Focus, next-row and delete actions keep the line id, while AddLine is not tied to any
        // row.
        TransactionRowEvent.FocusHandled -> PurchaseReturnUiAction.AcknowledgeFocus(lineId)
        TransactionRowEvent.AddLine -> PurchaseReturnUiAction.AddLine
        TransactionRowEvent.FocusNextRow -> PurchaseReturnUiAction.FocusNextRow(lineId)
        TransactionRowEvent.Delete -> PurchaseReturnUiAction.RemoveLine(lineId)
        // Condition/Expiry/Discount/MRP columns are never rendered by this grid.
        is TransactionRowEvent.ExpiryChanged,
        is TransactionRowEvent.ConditionSelected,
        is TransactionRowEvent.DiscountChanged,
        is TransactionRowEvent.DiscountModeChanged,
        is TransactionRowEvent.MrpChanged,
        -> error("Purchase Return grid does not render this column: $this")
    }

@Composable
fun PurchaseReturnGridHeader(cols: TransactionGridColumns) {
    // The header uses the same config and columns as the rows, so both are built from one column
    // set.
    TransactionGridHeader(config = PurchaseReturnGridConfig, cols = cols)
}
