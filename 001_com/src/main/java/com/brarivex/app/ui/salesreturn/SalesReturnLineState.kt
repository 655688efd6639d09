/*
 * Holds the editable state of one sales-return row and derives its money figures from it. The
 * typed quantity times the unit conversion gives base units, which are checked against an optional
 * return cap. The rate per selected unit comes from a stored per-base rate when that is positive,
 * else from the typed rate. Subtotal, GST, cess and total all follow from that rate.
 */
package com.brarivex.app.ui.salesreturn

import com.brarivex.app.contracts.enums.ItemCondition
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.ui.common.TransactionBatchOption
import com.brarivex.app.ui.common.TransactionItemOption
import com.brarivex.app.utils.UomOption
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

data class SalesReturnLineState(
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
    val maxReturnableBase: Int? = null,
    val condition: ItemCondition? = null,
    val qtyBase: String = "",
    val rate: String = "",
    val ratePerBase: Double = 0.0,
    val selectedUom: Uom = Uom.PCS,
    val uomConversion: Int = 1,
    val availableUoms: List<UomOption> = emptyList(),
    val isLastRow: Boolean = false,
    val showDelete: Boolean = false,
    val shouldFocus: Boolean = false,
    val itemError: Boolean = false,
    val batchError: Boolean = false,
    val conditionError: Boolean = false,
    val qtyError: Boolean = false,
    val rateError: Boolean = false
) {
    val gstPercentage: Double
        get() = selectedItem?.gstPercentage ?: 0.0

    /**
     * A blank or unparseable quantity counts as zero; "3" with conversion 12 gives 36 base units.
     */
    private val enteredBase: Int
        get() = (qtyBase.toIntOrNull() ?: 0) * uomConversion

    /**
     * False when no cap is set; with a cap of 30, 36 base units exceeds it.
     */
    val exceedsReturnCap: Boolean
        get() = maxReturnableBase?.let { enteredBase > it } ?: false

    /**
     * A positive ratePerBase wins over the typed rate: 2.5 per base with conversion 12 gives 30
     * per selected unit.
     */
    val exactRate: Double
        get() = if (ratePerBase > 0) ratePerBase * uomConversion else rate.toDoubleOrNull() ?: 0.0

    /**
     * Quantity stays in selected units here, matching the per-unit scale of exactRate.
     */
    val lineSubtotal: Double
        get() = (qtyBase.toDoubleOrNull() ?: 0.0) * exactRate

    val taxAmount: Double
        get() = lineSubtotal * gstPercentage / 100.0

    val cessPercentage: Double
        get() = selectedItem?.cessPercentage ?: 0.0

    val cessAmount: Double
        get() = lineSubtotal * cessPercentage / 100.0

    /**
     * A subtotal of 100 with 18% GST and 1% cess gives 119.
     */
    val lineTotal: Double
        get() = lineSubtotal + taxAmount + cessAmount

    /**
     * Any one of these fields being set counts; id, queries and flags are ignored.
     */
    val hasAnyData: Boolean
        get() = selectedItem != null ||
            selectedBatchId != null ||
            condition != null ||
            qtyBase.isNotBlank() ||
            rate.isNotBlank()

    companion object {
        // Each call draws a fresh random UUID as the row id, so rows stay distinct.
        @OptIn(ExperimentalUuidApi::class)
        fun empty(): SalesReturnLineState = SalesReturnLineState(
            id = Uuid.random().toString()
        )
    }
}
