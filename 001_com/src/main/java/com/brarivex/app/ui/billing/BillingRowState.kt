package com.brarivex.app.ui.billing

import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.ui.common.DiscountMode
import com.brarivex.app.utils.UomOption
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

/** UI state for a single item row in the billing form. */
data class BillingRowState(
    val id: String,
    val itemQuery: String = "",
    val selectedItem: BillingItemOption? = null,
    val filteredItems: List<BillingItemOption> = emptyList(),
    val itemError: Boolean = false,
    val selectedBatchId: String = "",
    val batchNumber: String = "",
    val availableBaseStock: Int = 0,
    val mrp: Double = 0.0,
    val purchasePricePerBase: Double = 0.0,
    val hsnCode: String = "",
    val selectedUom: Uom = Uom.PCS,
    val uomConversion: Int = 1,
    val availableUoms: List<UomOption> = emptyList(),
    val ratePerBase: Double = 0.0,
    val mrpPerBase: Double = 0.0,
    val quantity: String = "",
    val rate: String = "",
    val discount: String = "",
    val discountMode: DiscountMode = DiscountMode.AMOUNT,
    val lineOffer: LineOffer? = null,
    val lineOfferSubLabel: String = "",
    val rateManuallyEdited: Boolean = false,
    val discountManuallyEdited: Boolean = false,
    val taxPercent: Double = 0.0,
    val cessPercentage: Double = 0.0,
    val gross: String = "",
    val taxableAmount: String = "",
    val cgst: String = "",
    val sgst: String = "",
    val igst: String = "",
    val lineTotal: String = "",
    val belowCost: Boolean = false,
    val isLastRow: Boolean = false,
    val showDelete: Boolean = false,
    val shouldFocus: Boolean = false,
    val qtyError: Boolean = false,
    val rateError: Boolean = false,
    val discountError: Boolean = false,
    /** Set when the row was pre-filled from an order item. */
    val sourceOrderItemId: String? = null,
) {
    /**
     * A row counts as filled once an item is chosen and quantity and rate hold non-whitespace
     * text. The text is not parsed here, and batch and discount are not checked, so a filled row
     * can still report noBatch.
     */
    val isFilled: Boolean get() = selectedItem != null && quantity.isNotBlank() && rate.isNotBlank()

    /** True when an item has been selected (batch may still be missing). */
    val hasItem: Boolean get() = selectedItem != null

    /** True when an item was selected but no batch is selected. */
    val noBatch: Boolean get() = selectedItem != null && selectedBatchId.isBlank()

    /**
     * Each call to empty() draws a fresh random UUID for id, so rows added one after another never
     * share an id even though every other field takes its default.
     */
    companion object {
        @OptIn(ExperimentalUuidApi::class)
        fun empty() = BillingRowState(id = Uuid.random().toString())
    }
}
