/*
 * Holds the immutable state of one purchase return row: item and batch choice with their search
 * lists, quantity in the chosen unit, rate, reason and per-field error flags. Stock and cap checks
 * convert the quantity to base units through uomConversion. Money totals take the unit quantity
 * times the unit rate, then add GST and cess from the selected item.
 */
package com.brarivex.app.ui.purchasereturn

import com.brarivex.app.contracts.enums.ReturnReason
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.ui.common.TransactionBatchOption
import com.brarivex.app.ui.common.TransactionItemOption
import com.brarivex.app.utils.UomOption
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

data class PurchaseReturnLineState(
    val id: String,
    val selectedItem: TransactionItemOption? = null,
    val itemQuery: String = "",
    val filteredItems: List<TransactionItemOption> = emptyList(),
    val selectedBatchId: String? = null,
    val batchQuery: String = "",
    val existingBatches: List<TransactionBatchOption> = emptyList(),
    val filteredBatches: List<TransactionBatchOption> = emptyList(),
    val expiryDate: String = "",
    val selectedBatchExpiry: Long? = null,
    val availableStockBase: Int = 0,
    val maxReturnableBase: Int? = null,
    val qtyBase: String = "",
    val rate: String = "",
    val ratePerBase: Double = 0.0,
    val selectedUom: Uom = Uom.PCS,
    val uomConversion: Int = 1,
    val availableUoms: List<UomOption> = emptyList(),
    val reason: ReturnReason? = null,
    val isLastRow: Boolean = false,
    val showDelete: Boolean = false,
    val shouldFocus: Boolean = false,
    val itemError: Boolean = false,
    val batchError: Boolean = false,
    val qtyError: Boolean = false,
    val rateError: Boolean = false,
    val reasonError: Boolean = false
) {
    /**
     * With no item selected, tax and cess fall to zero.
     */
    val gstPercentage: Double get() = selectedItem?.gstPercentage ?: 0.0
    // Entered quantity converted to base units
    private val enteredQtyBase: Int get() = (qtyBase.toIntOrNull() ?: 0) * uomConversion
    /**
     * Checked only once a batch is chosen. For example, qty "3" at conversion 10 is 30 base units,
     * compared against availableStockBase.
     */
    val exceedsAvailableStock: Boolean
        get() = selectedBatchId != null && enteredQtyBase > availableStockBase
    /**
     * A null cap means no return limit applies.
     */
    val exceedsReturnCap: Boolean
        get() = maxReturnableBase?.let { enteredQtyBase > it } ?: false

    // Rate for the selected unit; prefers the per-base rate when one is known
    val exactRate: Double get() = if (ratePerBase > 0) ratePerBase * uomConversion else rate.toDoubleOrNull() ?: 0.0
    /**
     * Example: qty 2, ratePerBase 5 and conversion 10 give exactRate 50 and subtotal 100. With GST
     * 12 and cess 0, the total is 112.
     */
    val lineSubtotal: Double get() = (qtyBase.toDoubleOrNull() ?: 0.0) * exactRate
    val taxAmount: Double get() = lineSubtotal * gstPercentage / 100
    val cessPercentage: Double get() = selectedItem?.cessPercentage ?: 0.0
    val cessAmount: Double get() = lineSubtotal * cessPercentage / 100
    val lineTotal: Double get() = lineSubtotal + taxAmount + cessAmount

    /**
     * Expiry, unit and UI flags don't count, so a row with only those set reads as empty.
     */
    val hasAnyData: Boolean get() = selectedItem != null || selectedBatchId != null || qtyBase.isNotBlank() || rate.isNotBlank() || reason != null

    companion object {
        /**
         * Each new row gets a random id, so rows stay distinct even when their fields match.
         */
        @OptIn(ExperimentalUuidApi::class)
        fun empty() = PurchaseReturnLineState(
            id = Uuid.random().toString()
        )
    }
}
