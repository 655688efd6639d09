package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.database.entity.ItemEntity
import com.brarivex.app.database.entity.PriceTierEntity
import com.brarivex.app.pricing.PricingEngine

/**
 * Resolves the rate breakdown for an item from its price tier and the tier's slabs for the channel.
 * Returns null when the item has no price tier or the tier is not found.
 */
internal class RateBreakdownResolver(
    private val item: ItemEntity,
    private val repository: BillingRepository,
    private val channel: CustomerChannel,
    private val quantityInBaseUnits: Double
) {
    suspend operator fun invoke(): PricingEngine.RateBreakdown? {
        val priceTierId = item.priceTierId ?: return null
        val tier: PriceTierEntity = repository.priceTierDao.getPriceTierById(priceTierId) ?: return null
        // Only this channel's slabs are kept; if none match, an empty list is still passed on.
        val slabs = repository.priceTierSlabDao.getSlabsForTier(tier.id)
            .filter { it.channel == channel }
            .map { s -> PricingEngine.QtySlab(s.minQty, s.pct) }
        // Arguments are positional, and the three modes come in a different order from their
        // values, so edits must follow computeRateBreakdown's parameter order.
        return PricingEngine.computeRateBreakdown(
            channel,
            item.mrpPerBase,
            tier.marginValue,
            tier.retailSchemeValue,
            tier.wholesaleSchemeValue,
            tier.retailSchemeMode,
            tier.wholesaleSchemeMode,
            tier.marginMode,
            quantityInBaseUnits,
            slabs
        )
    }
}
