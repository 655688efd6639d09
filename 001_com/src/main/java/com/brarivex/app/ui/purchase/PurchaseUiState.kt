/*
 * Holds the purchase-entry screen's state: company context, supplier and item choices, invoice
 * fields, line entries, per-field error flags and save status. Two getters derive the invoice
 * total and one MRP warning from the lines each time they are read. An extension copies each
 * line's fields into the shared transaction row type.
 */
package com.brarivex.app.ui.purchase

import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.ui.common.TransactionItemOption
import com.brarivex.app.ui.common.TransactionRowData
import com.brarivex.app.ui.common.TransactionSupplierOption
import com.brarivex.app.utils.toFixed

data class PurchaseUiState(
    val companyState: IndianState? = null,
    val companyProfileIssues: List<String> = emptyList(),

    val suppliers: List<TransactionSupplierOption> = emptyList(),

    val items: List<TransactionItemOption> = emptyList(),

    val selectedSupplier: TransactionSupplierOption? = null,
    val supplierQuery: String = "",
    val filteredSuppliers: List<TransactionSupplierOption> = emptyList(),

    val focusRowId: String? = null,
    val invoiceNumber: String = "",
    val invoiceDate: String = "",
    val lines: List<PurchaseLineState> = listOf(PurchaseLineState.empty()),
    val isIgst: Boolean = false,

    val supplierError: Boolean = false,
    val invoiceNumberError: Boolean = false,
    val invoiceDateError: Boolean = false,
    val linesError: Boolean = false,

    val isSaving: Boolean = false,
    val saveSuccess: Boolean = false,
    val saveError: String? = null,
) {
    /**
     * Folds every line's lineTotal from 0.0, so totals of 100.5 and 50.0 give 150.5, and the
     * single default empty line adds its own lineTotal.
     */
    val grandTotal: Double get() =
        lines.fold(0.0) { acc, l -> acc + l.lineTotal }

    /** Warning for lines whose MRP is below their landed cost, or null when there are none. */
    val mrpWarning: String?
        get() {
            // Earliest flagged line carries the message; the rest are only counted.
            val flagged = lines.filter { it.mrpBelowCost }
            val first = flagged.firstOrNull() ?: return null
            val mrpUnit = first.selectedUom.displayName
            // The base unit is the first available UOM with conversion 1; when none exists the
            // hint below is left out.
            val baseUom = first.availableUoms.firstOrNull { it.conversion == 1 }?.uom?.displayName
            // Says what to do when (Box, ×12) entry is plausible: a UOM-mix slip.
            val unitHint = if (first.uomConversion > 1 && baseUom != null) {
                " MRP on this line is per $mrpUnit — was it typed per $baseUom?"
            } else ""
            // Three flagged lines give " (2 more lines too.)", and two give " (1 more line too.)".
            val extra = if (flagged.size > 1) {
                " (${flagged.size - 1} more line${if (flagged.size == 2) "" else "s"} too.)"
            } else ""
            // Falls back to the typed query when no item has been picked.
            val name = first.selectedItem?.name ?: first.itemQuery
            return "$name: MRP ₹${first.mrp} per $mrpUnit is below its cost, " +
                "₹${first.landedCostPerUnit?.toFixed(2)} per $mrpUnit.$unitHint$extra"
        }
}

/**
 * The line's purchaseRate becomes the row's rate, and an empty string is passed positionally right
 * after expiryError.
 */
fun PurchaseLineState.toRowData() = TransactionRowData(
    itemQuery = itemQuery, filteredItems = filteredItems, itemError = itemError,
    batchQuery = batchQuery, filteredBatches = filteredBatches, batchError = batchError,
    expiryDate = expiryDate, expiryError = expiryError, "",
    qtyBase = qtyBase, qtyError = qtyError, selectedUom = selectedUom,
    uomConversion = uomConversion, availableUoms = availableUoms,
    rate = purchaseRate, rateError = rateError,
    discount = discount, discountMode = discountMode, mrp = mrp, mrpError = mrpError,
    taxAmount = taxAmount, cessAmount = cessAmount, lineTotal = lineTotal,
    isLastRow = isLastRow, showDelete = showDelete, shouldFocus = shouldFocus,
)
