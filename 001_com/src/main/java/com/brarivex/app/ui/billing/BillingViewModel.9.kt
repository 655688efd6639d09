package com.brarivex.app.ui.billing

import androidx.lifecycle.ViewModel
import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.database.dao.OrderItemWithName
import com.brarivex.app.database.entity.BatchEntity
import com.brarivex.app.repository.BillingRepository
import com.brarivex.app.repository.SchemeRepository
import com.brarivex.app.utils.availableUomOptions
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid
import kotlinx.coroutines.flow.update

class BillingViewModel(
    private val billingRepository: BillingRepository,
    private val schemeRepository: SchemeRepository,
) : ViewModel() {

    @OptIn(ExperimentalUuidApi::class)
    private suspend fun buildOrderLineRows(
        oi: OrderItemWithName,
        channel: CustomerChannel,
        consumed: MutableMap<String, Int>,   // base units already taken, per batch id
        pooledSlabBase: Double,              // passed through to rate resolution
    ): OrderLineFill {
        // Throws IllegalStateException instead of billing a line with no item data.
        val item = billingRepository.getItemById(oi.itemId)
            ?: error("Order item ${oi.id} references missing item ${oi.itemId} — RESTRICT FK invariant violated")
        val uc = oi.uomConversion

        // Base units still owed on this order line; e.g. 5 order units at conversion 12 with 20
        // already fulfilled leaves 40.
        var remainingBase = oi.quantity * uc - oi.fulfilledBaseQty
        val emptyFill = OrderLineFill(emptyList(), 0, oi.itemName, oi.uom, uc, item.baseUom)
        // Nothing left to bill gives no rows and zero shortage.
        if (remainingBase <= 0) return emptyFill

        val uomOpts = item.availableUomOptions()
        val batches = billingRepository.getAvailableBatches(oi.itemId)

        // ── Batch splitting ──────────────────────────────────────────────────
        // Takes from each batch only what is left after earlier takes recorded in `consumed`.
        class Chunk(val batch: BatchEntity, val base: Int)
        val chunks = mutableListOf<Chunk>()
        var rem = remainingBase
        // Batches are drained in the order the repository returns them, so earlier batches fill
        // first.
        for (b in batches) {
            if (rem <= 0) break
            // The consumed map is shared across calls, so lines drawing on the same batch cannot
            // together take more than its stock.
            val free = b.currentStockBase - (consumed[b.id] ?: 0)
            val take = minOf(rem, free)
            if (take > 0) {
                chunks += Chunk(b, take)
                consumed[b.id] = (consumed[b.id] ?: 0) + take
                rem -= take
            }
        }

        // ── Rate / TUR / layer-1 discount resolution ─────────────────────────
        val breakdown = billingRepository.resolveRateBreakdown(item, channel, pooledSlabBase)
        // With no breakdown the rate stays 0, so the rate field is left blank and the row counts
        // as having an invalid rate.
        val turPerBase = breakdown?.tur ?: 0.0
        val layer1DiscValue = breakdown?.layer1DiscValue ?: 0.0
        val layer1DiscMode = breakdown.toDiscountMode()

        // ── Offers layer 2 discount pre-fill ────────────────
        // Percent offers apply to every chunk; flat offers only to the head chunk.
        val isSingleChunk = chunks.size == 1 && remainingBase % uc == 0
        // The current time is passed so that only offers valid at this moment are used.
        val headPrefill = schemeRepository.resolveLineDiscountPrefill(
            oi.itemId, channel, System.currentTimeMillis()
        )

        // ── Build row states ──────────────────────────────────────────────────
        val rows = chunks.mapIndexed { i, chunk ->
            // A single chunk holding a whole number of order units keeps the order's uom.
            // Otherwise rows carry their qty in base units → displayUom = baseUom.
            val displayUom  = if (isSingleChunk) oi.uom else item.baseUom
            // The rate below is multiplied by this, so it is priced per displayed unit; a rate of
            // 2.50 per base unit at conversion 12 shows "30.00".
            val displayConv = if (isSingleChunk) uc     else 1
            val baseQty     = if (isSingleChunk) chunk.base / uc else chunk.base

            // Pre-fill from layer 2 offer:
            // percent → apply to every chunk.
            // flat    → apply to the head chunk only.
            val prefill = headPrefill
                ?.takeIf { hp -> hp.mode == RebateMode.PERCENT || i == 0 }
                ?.let { hp -> hp.toLineOffer() }

            // Each row represents only its own chunk's units.
            val row = BillingRowState(
                id = Uuid.random().toString(),
                itemName = oi.itemName,
                item = BillingItemOption(id = oi.itemId, name = oi.itemName, uomOptions = uomOpts),
                selectedBatchId = chunk.batch.id,
                selectedBatchNumber = chunk.batch.batchNumber,
                batchQtyBase = chunk.batch.currentStockBase,
                batchMrpPerBase = chunk.batch.mrpPerBase,
                purchaseRatePerBase = chunk.batch.purchasePricePerBase,
                selectedUom = displayUom,
                uomConversion = displayConv,
                uomOptions = uomOpts,
                turPerBase = turPerBase,
                quantity = baseQty.toString(),
                rate = if (turPerBase > 0.0) "%.2f".format(turPerBase * displayConv) else "",
                mrpSnapshot = chunk.batch.mrpPerBase,
                gstPercentage = item.gstPercentage.percentage,
                cessPercentage = item.cessPercentage,
                hsnCode = item.hsnCode,
                discountMode = layer1DiscMode,
                lineOffer = prefill,
                // Pre-fill the display text from layer 1 discount value
                discount = if (turPerBase > 0.0 && layer1DiscValue > 0.0)
                    fmtDiscount(layer1DiscValue) else "",
                sourceOrderItemId = oi.id,
            )
            row
        }
        // Whatever base quantity no batch could cover is returned as the shortage.
        return OrderLineFill(rows, rem, oi.itemName, oi.uom, uc, item.baseUom)
    }

    /**
     * True when a batch is selected and the quantity, in base units, exceeds the
     * batch's available stock.
     */
    private fun exceedsBatchStock(
        qtyText: String,
        uomConversion: Int,
        batchId: String,
        availableBaseStock: Int,
    ): Boolean {
        // With no batch selected there is no stock to check against.
        if (batchId.isBlank()) return false
        // Text that does not parse counts as 0, so it never exceeds stock.
        val qty = qtyText.toIntOrNull() ?: 0
        return qty * uomConversion > availableBaseStock
    }

    /** Qty: must be a positive integer. */
    private val BillingRowState.qtyInvalid: Boolean
        get() = (quantity.toIntOrNull() ?: 0) <= 0

    /** Rate: must be greater than 0. */
    private val BillingRowState.rateInvalid: Boolean
        get() = (rate.toDoubleOrNull() ?: 0.0) <= 0.0

    /** Discount: blank is valid (means 0 → neutral); non-blank must parse as a number. */
    private val BillingRowState.discountInvalid: Boolean
        get() = discount.isNotBlank() && discount.toDoubleOrNull() == null

    /** Any field on this row has invalid raw input (qty / rate / discount). */
    private fun BillingRowState.hasInvalidInput(): Boolean =
        qtyInvalid || rateInvalid || discountInvalid

    /** Human-readable field name for the first invalid input. */
    private fun BillingRowState.firstInvalidField(): String = when {
        // Checks run in the same order as hasInvalidInput, so quantity is reported before rate.
        qtyInvalid -> "quantity"
        rateInvalid -> "rate"
        else -> "discount"
    }

    /**
     * Returns a copy with per-field error booleans set on the three raw-input fields.
     * An existing quantity error is kept; rate and discount errors follow the current input.
     */
    private fun BillingRowState.withInputErrorFlags(): BillingRowState {
        if (!hasItem) return this          // rows without an item are left as they are
        return copy(
            qtyError = qtyError || qtyInvalid,
            rateError = rateInvalid,
            discountError = discountInvalid,
        )
    }

    private fun buildShortageNotice(fills: List<OrderLineFill>): String? {
        val shorts = fills.filter { it.shortBase > 0 }
        if (shorts.isEmpty()) return null
        val parts = shorts.joinToString(", ") { f ->
            // human units: shortBase / conv, remainder in base units.
            val conv = f.bumpConv
            // Shortage shown in larger units with the leftover in base units; 40 base at
            // conversion 12 gives "3" larger units plus "4" base units.
            val short = "${f.shortBase / conv} ${f.bumpUom.label}" +
                    if (f.shortBase % conv != 0) " ${f.shortBase % conv} ${f.baseUom.label}" else ""
            "${f.itemName} ($short)"
        }
        return "Insufficient stock — billed available only. Short: $parts"
    }

    /**
     * Recalculates the line with [lineId]; all other lines are kept as they are.
     */
    private fun recalculateRow(lineId: String) {
        // update may rerun the lambda on contention, so state codes are read from s, not captured
        // earlier.
        _state.update { s ->
            s.copy(lines = s.lines.map { line ->
                if (line.id == lineId)
                    calculateRow(line, s.companyStateCode, s.customerStateCode, s.documentType.chargesTax)
                else line
            })
        }
    }

    /**
     * Recalculates every line against the current state codes and document type.
     */
    private fun recalculateAllRows() {
        _state.update { s ->
            s.copy(lines = s.lines.map { r ->
                calculateRow(r, s.companyStateCode, s.customerStateCode, s.documentType.chargesTax)
            })
        }
    }
}
