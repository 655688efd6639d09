package com.brarivex.app.ui.billing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.pricing.PricingEngine
import com.brarivex.app.repository.BillingRepository
import com.brarivex.app.repository.LineDiscountPrefill
import com.brarivex.app.repository.SchemeRepository
import com.brarivex.app.ui.common.DiscountMode
import com.brarivex.app.utils.availableUomOptions
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class BillingViewModel(
    private val billingRepository: BillingRepository,
    private val schemeRepository: SchemeRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(InternalState())

    private fun reresolveLinesForChannel(channel: CustomerChannel) {
        viewModelScope.launch {
            // Taken once so every scheme lookup in this pass is evaluated at the same instant.
            val now = System.currentTimeMillis()

            // Snapshot the current lines once, ahead of any state mutation.
            // One resolveLineDiscountPrefill call per distinct item; results are stamped
            // independently per line below.
            val currentLines = _state.value.lines

            // Get distinct item IDs in the current lines
            val distinctItemIds = currentLines.mapNotNull { it.selectedItem?.id }.distinct()

            // Re-resolve rate breakdown and discount prefill for each unique item on the new channel
            val breakdownsPerItem: MutableMap<String, PricingEngine.RateBreakdown?> =
                mutableMapOf()
            val prefillsPerItem: MutableMap<String, LineDiscountPrefill?> = mutableMapOf()

            // A missing item throws here and ends the coroutine before the update below, so either
            // every line is re-resolved or state stays untouched.
            for (itemId in distinctItemIds) {
                val item =
                    requireNotNull(billingRepository.getItemById(itemId)) {
                        "Item $itemId not found — cannot re-resolve slab pool"
                    }
                // Slab base pooled across all lines sharing this item.
                val pooledSlabBase = pooledSlabBaseForItem(itemId, currentLines)
                // The slab is resolved on the pooled base, so all lines of one item share a single
                // breakdown.
                val breakdown =
                    billingRepository.resolveRateBreakdown(item, channel, pooledSlabBase)
                breakdownsPerItem[itemId] = breakdown

                // Re-evaluate applicable scheme for this item on the new channel
                val prefill =
                    schemeRepository.resolveLineDiscountPrefill(itemId, channel, now)
                prefillsPerItem[itemId] = prefill
            }

            // The update maps the live lines, not the snapshot. A line whose item was added after
            // the snapshot finds no map entry and gets a null breakdown and prefill. Lines with no
            // selected item pass through unchanged.
            _state.update { s ->
                s.copy(
                    lines =
                        s.lines.map { r ->
                            val itemId = r.selectedItem?.id ?: return@map r
                            val breakdown = breakdownsPerItem[itemId]
                            val prefill = prefillsPerItem[itemId]

                            // The appliedOffer is always overwritten. With no prefill it becomes
                            // null, which drops any offer held under the previous channel.
                            calculateRow(
                                applyBreakdown(r, breakdown).copy(
                                    appliedOffer = prefill?.toLineOffer(),
                                ),
                                s.companyStateCode,
                                s.customerStateCode,
                                s.documentType.chargesTax,
                            )
                        },
                )
            }
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private fun LineDiscountPrefill.toLineOffer(): LineOffer =
        LineOffer(
            schemeId,
            schemeName,
            value,
            if (mode == RebateMode.PERCENT) DiscountMode.PERCENT else DiscountMode.AMOUNT,
        )

    // Whole numbers print without decimals, anything else with two.
    private fun fmtDiscount(d: Double): String =
        if (d == d.toLong().toDouble()) d.toLong().toString() else "%.2f".format(d)

    /**
     * A null breakdown, or any mode other than AMOUNT, maps to PERCENT.
     */
    private fun PricingEngine.RateBreakdown?.toDiscountMode(): DiscountMode =
        if (this?.layer1DiscMode == RebateMode.AMOUNT) DiscountMode.AMOUNT else DiscountMode.PERCENT

    /** Fetches all transient UI info needed when an item is selected, given a channel. */
    private suspend fun fetchItemBatchInfo(
        itemId: String,
        channel: CustomerChannel
    ): ItemBatchInfo? {
        // Returns null for an unknown item, where the channel re-resolve throws instead.
        val item = billingRepository.getItemById(itemId) ?: return null
        val batches = billingRepository.getAvailableBatches(itemId)
        val bestBatch = billingRepository.selectFefo(batches)
        // The slab base is 0.0 here, unlike the pooled base used on channel change.
        val breakdown = billingRepository.resolveRateBreakdown(item, channel, 0.0)

        // With no batch, the batch fields fall back to empty strings and zeros.
        return ItemBatchInfo(
            batchId = bestBatch?.id ?: "",
            batchCode = bestBatch?.batchNumber ?: "",
            batchAvailableQty = bestBatch?.currentStockBase ?: 0,
            batchPurchasePrice = bestBatch?.purchasePricePerBase ?: 0.0,
            tur = breakdown?.tur ?: 0.0,
            schemeDiscValue = breakdown?.layer1DiscValue ?: 0.0,
            schemeDiscMode = breakdown.toDiscountMode(),
            mrpRs = bestBatch?.mrpPerBase ?: 0.0,
            gstPct = item.gstPercentage.percentage,
            cessPct = item.cessPercentage,
            hsnCode = item.hsnCode,
            baseUomCode = item.baseUom,
            uomOptions = item.availableUomOptions(),
        )
    }

}
