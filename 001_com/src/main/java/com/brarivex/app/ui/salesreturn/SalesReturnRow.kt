/*
 * Adapts the shared transaction grid to sales return lines. The row composable converts a line
 * state into shared row data, draws it with the sales return config, and turns each shared row
 * event into a SalesReturnUiAction tagged with that line's id. The header uses the same config, so
 * its columns match the rows. Condition labels sent back by the grid are mapped to ItemCondition
 * through CONDITION_OPTIONS. Events for columns this config does not show throw.
 */
package com.brarivex.app.ui.salesreturn

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.brarivex.app.ui.common.TransactionGridColumns
import com.brarivex.app.ui.common.TransactionGridConfig
import com.brarivex.app.ui.common.TransactionGridHeader
import com.brarivex.app.ui.common.TransactionGridRow
import com.brarivex.app.ui.common.TransactionRowEvent

/** Grid configuration for Sales Return rows; the condition column is shown. */
val SalesReturnGridConfig = TransactionGridConfig(
    qtyLabel = "Qty",
    rateLabel = "Rate",
    expiryEditable = false,
    showAvailable = false,
    showMrp = false,
    showCondition = true,
)

/**
 * Draws one sales return line and routes its edits to onEvent as line-scoped actions.
 */
@Composable
fun SalesReturnRow(
    line: SalesReturnLineState,
    rowIndex: Int,
    cols: TransactionGridColumns,
    onEvent: (SalesReturnUiAction) -> Unit,
) {
    // Every row uses the same file-level config, so all rows share the header's column set.
    val config = SalesReturnGridConfig
    // The event lambda is remembered with onEvent and line as keys, so it is rebuilt when either
    // changes and always tags events with the current line.id.
    TransactionGridRow(
        config = config,
        rowIndex = rowIndex,
        data = line.toRowData(),
        cols = cols,
        onEvent = remember(onEvent, line) {
            { event: TransactionRowEvent -> onEvent(event.toSalesReturnUiAction(line.id)) }
        },
    )
}

/**
 * Maps each shared row event to the matching sales return action; most carry the given lineId so
 * the ViewModel knows which line to update.
 */
fun TransactionRowEvent.toSalesReturnUiAction(lineId: String): SalesReturnUiAction = when (this) {
    is TransactionRowEvent.ItemQueryChanged -> SalesReturnUiAction.OnItemQueryUpdated(lineId, query)
    is TransactionRowEvent.ItemSelected -> SalesReturnUiAction.OnItemSelected(lineId, item)
    is TransactionRowEvent.BatchQueryChanged -> SalesReturnUiAction.OnBatchQueryUpdated(lineId, query)
    is TransactionRowEvent.BatchSelected -> SalesReturnUiAction.OnBatchSelected(lineId, batch)
    is TransactionRowEvent.ConditionSelected -> {
        // The grid reports the condition by its display label, which is looked up in
        // CONDITION_OPTIONS; for example "Damaged" becomes ItemCondition.DAMAGED, and an unknown
        // label throws IllegalStateException.
        val option = CONDITION_OPTIONS.firstOrNull { it.label == value }
            ?: error("Unknown condition label from Sales Return grid: $value")
        SalesReturnUiAction.OnConditionSelected(lineId, option.condition)
    }
    is TransactionRowEvent.QtyChanged -> SalesReturnUiAction.OnQtyUpdated(lineId, value)
    is TransactionRowEvent.UomSelected -> SalesReturnUiAction.OnUomSelected(lineId, uom)
    is TransactionRowEvent.RateChanged -> SalesReturnUiAction.OnRateUpdated(lineId, value)
    // Acknowledging focus, moving focus on and deleting all name the row, while AddLine is not
    // tied to any row.
    TransactionRowEvent.FocusHandled -> SalesReturnUiAction.AcknowledgeFocus(lineId)
    TransactionRowEvent.AddLine -> SalesReturnUiAction.AddLine
    TransactionRowEvent.FocusNextRow -> SalesReturnUiAction.FocusNextRow(lineId)
    TransactionRowEvent.Delete -> SalesReturnUiAction.RemoveLine(lineId)
    // Sales Return grid has no expiry/reason/discount/mrp column — never emitted.
    is TransactionRowEvent.ExpiryChanged,
    is TransactionRowEvent.ReasonSelected,
    is TransactionRowEvent.DiscountChanged,
    is TransactionRowEvent.DiscountModeChanged,
    is TransactionRowEvent.MrpChanged -> error("Sales Return grid does not render this column: $this")
}

/**
 * Header built from the same config as SalesReturnRow, so the header and row columns line up.
 */
@Composable
fun SalesReturnGridHeader(cols: TransactionGridColumns) =
    TransactionGridHeader(config = SalesReturnGridConfig, cols = cols)
