package com.brarivex.app.ui.purchase

import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.ui.common.DiscountMode
import com.brarivex.app.ui.common.TransactionBatchOption
import com.brarivex.app.ui.common.TransactionItemOption
import com.brarivex.app.ui.common.resolveDiscountAmount
import com.brarivex.app.utils.UomOption
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

@OptIn(ExperimentalUuidApi::class)
data class PurchaseLineState(
    val id: String,
    val selectedItem: TransactionItemOption? = null,
    val itemQuery: String = "",
    val batchNumber: String = "",
    val batchQuery: String = "",
    val filteredBatches: List<TransactionBatchOption> = emptyList(),
    val existingBatches: List<TransactionBatchOption> = emptyList(),
    val expiryDate: String = "",
    val qtyBase: String = "",
    val purchaseRate: String = "",
    val discount: String = "",
    val discountMode: DiscountMode = DiscountMode.AMOUNT,
    val mrp: String = "",
    val selectedUom: Uom = Uom.PCS,
    val uomConversion: Int = 1,
    // UoM options for the selected item's packaging
    val availableUoms: List<UomOption> = emptyList(),
    // Rates per base unit
    val purchaseRatePerBase: Double = 0.0,
    val mrpPerBase: Double = 0.0,
    val filteredItems: List<TransactionItemOption> = emptyList(),
    // ── Navigation flags ──────────────────────────────────────────────────────
    val isLastRow: Boolean = false,
    val showDelete: Boolean = false,
    val shouldFocus: Boolean = false,
    // ── Validation error flags ────────────────────────────────────────────────
    val itemError: Boolean = false,
    val batchError: Boolean = false,
    val expiryError: Boolean = false,
    val qtyError: Boolean = false,
    val rateError: Boolean = false,
    val mrpError: Boolean = false
) {
    val gstPercentage: Double get() = selectedItem?.gstPercentage ?: 0.0
    /**
     * Unparseable quantity or rate counts as 0, so a half-typed row totals 0 instead of failing.
     */
    val lineSubtotal: Double get() = (qtyBase.toDoubleOrNull() ?: 0.0) * (purchaseRate.toDoubleOrNull() ?: 0.0)
    val discountAmount: Double get() = resolveDiscountAmount(discount, discountMode, lineSubtotal)
    /**
     * Clamped so a discount larger than the subtotal yields zero, not a negative taxable value.
     * Otherwise tax, cess and the line total would go negative. Example: subtotal 500, discount
     * 600 gives 0.
     */
    val taxableAmount: Double get() = (lineSubtotal - discountAmount).coerceAtLeast(0.0)
    val taxAmount: Double get() = taxableAmount * gstPercentage / 100.0
    // Cess is charged on the taxable value, separately from GST.
    val cessPercentage: Double get() = selectedItem?.cessPercentage ?: 0.0
    /**
     * Example: taxable 1000, GST 18, cess 12 gives tax 180, cess 120 and a line total of 1300.
     */
    val cessAmount: Double get() = taxableAmount * cessPercentage / 100.0
    val lineTotal: Double get() = taxableAmount + taxAmount + cessAmount

    /**
     * Unlike hasAnyData, this needs item, quantity and rate together. A row can have data without
     * being filled.
     */
    fun isFilled(): Boolean =
        selectedItem != null &&
        qtyBase.isNotBlank() &&
        purchaseRate.isNotBlank()

    val hasAnyData: Boolean get() =
        selectedItem != null || qtyBase.isNotBlank() || purchaseRate.isNotBlank() ||
        batchNumber.isNotBlank() || expiryDate.isNotBlank() || mrp.isNotBlank()

    // Landed cost per base unit: line total (after discount, tax and cess) divided by the
    // quantity; null when the quantity is missing or not positive.
    val landedCostPerUnit: Double?
        get() {
            // A zero, negative or unparseable quantity returns null, which avoids dividing by
            // zero.
            val base = qtyBase.toDoubleOrNull()?.takeIf { it > 0.0 } ?: return null
            return lineTotal / base
        }

    // MRP below this purchase's landed cost per base unit. Small epsilon so a merely-equal
    // MRP doesn't flag (only a genuine loss does).
    val mrpBelowCost: Boolean get() {
        val mrpValue = mrp.toDoubleOrNull() ?: return false
        val cost = landedCostPerUnit ?: return false
        // A blank, non-numeric or non-positive MRP never flags. Example: cost 10.000 and MRP 9.996
        // gives 10.001, which is not below 10.000, so no flag.
        return mrpValue > 0.0 && mrpValue + 0.005 < cost
    }

    companion object {
        /**
         * A random id keeps each new row distinct, even when rows look identical.
         */
        fun empty(): PurchaseLineState = PurchaseLineState(id = Uuid.random().toString())
    }
}
