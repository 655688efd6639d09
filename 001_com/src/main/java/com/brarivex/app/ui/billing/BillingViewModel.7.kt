package com.brarivex.app.ui.billing

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.pricing.PricingEngine
import com.brarivex.app.repository.BillingRepository
import com.brarivex.app.repository.SchemeRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// Coroutine-driven work that loads party hints, applies item selections and
// re-resolves slab pools and rate breakdowns for billing rows.
@StabilityInferred(parameters = 0)
class BillingViewModel(
    private val billingRepository: BillingRepository,
    internal val schemeRepository: SchemeRepository,
) : ViewModel() {

    internal val _state: MutableStateFlow<InternalState> = MutableStateFlow(InternalState())

    // Stores the party's recent sale types (empty on failure) without touching documentType.
    private fun loadDocumentTypeHint(partyId: String) {
        viewModelScope.launch {
            val recent = runCatching { billingRepository.getRecentSaleTypes(partyId, 5) }.getOrDefault(emptyList())
            _state.update { current ->
                // Only update if this is still the selected party
                if (current.selectedCustomer?.id != partyId) current
                else current.copy(recentSaleTypes = recent)
            }
        }
    }

    private fun onItemSelected(lineId: String, item: BillingItemOption) {
        // The item is set at once, so a missing batch lookup leaves the row with only the new
        // item.
        updateLine(lineId) { row -> row.copy(selectedItem = item) }
        viewModelScope.launch {
            // Resolve customer channel for rate resolution.
            val customerChannel = _state.value.selectedCustomer?.channel
                ?: CustomerChannel.RETAIL
            val batchInfo = fetchItemBatchInfo(item.id, customerChannel)
                ?: return@launch
            // Resolve the line discount prefill at the current time.
            val channelForScheme = customerChannel
            val nowMs = System.currentTimeMillis()
            val prefill = schemeRepository.resolveLineDiscountPrefill(item.id, channelForScheme, nowMs)
            // Manual-edit flags are cleared, so later slab breakdowns may overwrite this rate and
            // discount.
            updateLine(lineId) { row ->
                row.copy(
                    selectedBatchId = batchInfo.batchId,
                    selectedBatchNumber = batchInfo.batchNumber,
                    availableStock = batchInfo.availableBaseStock,
                    batchMrpPerBase = batchInfo.mrpPerBase,
                    costPerBase = batchInfo.costPerBase,
                    hsnCode = batchInfo.hsnCode,
                    baseUom = batchInfo.baseUom,
                    uomConversion = 1,
                    uomOptions = batchInfo.uomOptions,
                    ratePerBase = batchInfo.turPerBase,
                    mrpPerBase = batchInfo.mrpPerBase,
                    rate = if (batchInfo.turPerBase > 0.0) "%.2f".format(batchInfo.turPerBase) else "",
                    discount = if (batchInfo.turPerBase > 0.0 && batchInfo.layer1DiscValue > 0.0)
                        fmtDiscount(batchInfo.layer1DiscValue) else "",
                    discountMode = batchInfo.layer1DiscMode,
                    lineOffer = prefill?.toLineOffer(),
                    rateManuallyEdited = false,
                    discountManuallyEdited = false,
                    taxPercent = batchInfo.taxPercent,
                    cessPercentage = batchInfo.cessPercentage,
                    slabNudge = null,
                )
            }
            recalculateRow(lineId)
            // This runs after the row's own recalculation and may replace its rate with the pooled
            // slab rate.
            reresolveSlabPoolForItem(item.id)
        }
    }

    // Total base quantity across all lines holding the given item.
    private fun pooledSlabBaseForItem(itemId: String, lines: List<BillingRowState>): Double =
        lines.filter { it.selectedItem?.id == itemId }
            .sumOf { ((it.quantity.toIntOrNull() ?: 0) * it.uomConversion).toDouble() }

    // Applies the resolved rate and discount unless the user edited them by hand.
    private fun applyBreakdown(r: BillingRowState, breakdown: PricingEngine.RateBreakdown?): BillingRowState {
        // The breakdown rate is per base unit, so the shown rate is scaled by the unit conversion:
        // tur 12.5 at conversion 12 gives "150.00". A conversion below 1 is treated as 1.
        val conv = r.uomConversion.coerceAtLeast(1)
        return r.copy(
            ratePerBase = if (breakdown != null && !r.rateManuallyEdited) breakdown.tur else r.ratePerBase,
            rate = if (breakdown != null && !r.rateManuallyEdited) "%.2f".format(breakdown.tur * conv) else r.rate,
            discount = if (breakdown != null && !r.discountManuallyEdited) {
                if (breakdown.layer1DiscValue > 0.0) fmtDiscount(breakdown.layer1DiscValue) else ""
            } else r.discount,
            discountMode = if (breakdown != null && !r.discountManuallyEdited) breakdown.toDiscountMode() else r.discountMode,
        )
    }

    /**
     * Does nothing when the line is missing or has no item.
     */
    private fun reresolveSlabPoolForLine(lineId: String) {
        val itemId = _state.value.lines.firstOrNull { it.id == lineId }?.selectedItem?.id ?: return
        reresolveSlabPoolForItem(itemId)
    }

    private fun reresolveSlabPoolForItem(itemId: String) {
        // The channel is read before launching, so a customer change after this call does not
        // affect this resolution. It falls back to RETAIL when no customer is selected.
        val channel = _state.value.selectedCustomer?.channel ?: CustomerChannel.RETAIL
        viewModelScope.launch {
            // The item must exist; a missing item throws here.
            val itemEntity = requireNotNull(billingRepository.getItemById(itemId)) {
                "Item $itemId not found \u2014 cannot re-resolve slab pool"
            }
            // Quantities are counted in base units: lines of quantity "3" at conversion 10 and "2"
            // at conversion 1 pool to 32.0. A quantity that is not a whole number counts as 0.
            val pooledBase = pooledSlabBaseForItem(itemId, _state.value.lines)
            val breakdown = billingRepository.resolveRateBreakdown(itemEntity, channel, pooledBase)
                ?: return@launch
            // Every line holding the item gets the same breakdown, because the slab is chosen from
            // the pooled quantity of all those lines, not from any single line.
            _state.update { state ->
                state.copy(
                    lines = state.lines.map { r ->
                        if (r.selectedItem?.id != itemId) r
                        else calculateRow(
                            applyBreakdown(r, breakdown),
                            state.companyStateCode,
                            state.customerStateCode,
                            state.documentType.chargesTax,
                        )
                    },
                )
            }
        }
    }

}
