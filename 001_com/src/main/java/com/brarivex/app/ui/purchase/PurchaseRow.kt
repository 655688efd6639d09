/*
 * Connects purchase lines to the shared transaction grid. One config supplies the column labels
 * and flags for both the header and each row. PurchaseRow turns a line's state into row data and
 * turns each row event into a purchase action tagged with that line's id.
 */
package com.brarivex.app.ui.purchase

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.brarivex.app.ui.common.TransactionGridColumns
import com.brarivex.app.ui.common.TransactionGridConfig
import com.brarivex.app.ui.common.TransactionGridHeader
import com.brarivex.app.ui.common.TransactionGridRow
import com.brarivex.app.ui.common.TransactionRowEvent

/**
 * Both PurchaseRow and PurchaseGridHeader use this one value, so the header and rows are built
 * from the same column setup.
 */
val PurchaseGridConfig = TransactionGridConfig(
    "Qty",
    "Rate",
    true,
    false,
    true,
    showDiscount = true,
)

@Composable
fun PurchaseRow(
    line: PurchaseLineState,
    rowIndex: Int,
    cols: TransactionGridColumns,
    onEvent: (PurchaseUiAction) -> Unit,
) {
    // The event lambda is remembered and keyed on both onEvent and line. It is rebuilt only when
    // the callback or the line changes, and it always captures the current line.id.
    TransactionGridRow(
        config     = PurchaseGridConfig,
        rowIndex   = rowIndex,
        data       = line.toRowData(),
        cols       = cols,
        onEvent    = remember(onEvent, line) {
            { event: TransactionRowEvent -> onEvent(event.toPurchaseUiAction(line.id)) }
        },
    )
}

/**
 * Each grid event maps to the matching purchase action, keeping its payload and adding lineId. For
 * Condition and Reason events, error() throws IllegalStateException.
 */
fun TransactionRowEvent.toPurchaseUiAction(lineId: String): PurchaseUiAction = when (this) {
    is TransactionRowEvent.ItemQueryChanged     -> PurchaseUiAction.OnItemQueryUpdated(lineId, query)
    is TransactionRowEvent.ItemSelected         -> PurchaseUiAction.OnItemSelected(lineId, item)
    is TransactionRowEvent.BatchQueryChanged    -> PurchaseUiAction.OnBatchQueryUpdated(lineId, query)
    is TransactionRowEvent.BatchSelected        -> PurchaseUiAction.OnBatchSelected(lineId, batch)
    is TransactionRowEvent.ExpiryChanged        -> PurchaseUiAction.OnExpiryDateUpdated(lineId, value)
    is TransactionRowEvent.QtyChanged           -> PurchaseUiAction.OnQtyUpdated(lineId, value)
    is TransactionRowEvent.UomSelected          -> PurchaseUiAction.OnUomSelected(lineId, uom)
    is TransactionRowEvent.RateChanged          -> PurchaseUiAction.OnPurchaseRateUpdated(lineId, value)
    is TransactionRowEvent.DiscountChanged      -> PurchaseUiAction.OnDiscountUpdated(lineId, value)
    is TransactionRowEvent.DiscountModeChanged  -> PurchaseUiAction.OnDiscountModeChanged(lineId, mode)
    is TransactionRowEvent.MrpChanged           -> PurchaseUiAction.OnMrpUpdated(lineId, value)
    // AddLine is the only mapping that ignores lineId.
    TransactionRowEvent.AddLine                 -> PurchaseUiAction.AddLine
    TransactionRowEvent.Delete                  -> PurchaseUiAction.RemoveLine(lineId)
    TransactionRowEvent.FocusHandled            -> PurchaseUiAction.AcknowledgeFocus(lineId)
    TransactionRowEvent.FocusNextRow            -> PurchaseUiAction.FocusNextRow(lineId)
    is TransactionRowEvent.ConditionSelected    -> error("Purchase grid has no Condition column")
    is TransactionRowEvent.ReasonSelected       -> error("Purchase grid has no Reason column")
}

/**
 * Uses the same config as PurchaseRow, so header cells match row cells.
 */
@Composable
fun PurchaseGridHeader(cols: TransactionGridColumns) {
    TransactionGridHeader(config = PurchaseGridConfig, cols = cols)
}
