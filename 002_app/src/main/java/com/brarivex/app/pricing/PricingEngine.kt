/*
 * Works out per-base-unit selling rates from MRP in two layers. A tier margin first turns MRP into
 * TUR, then one discount lowers TUR to the net rate: a matching quantity slab's percent, or
 * otherwise the channel's scheme. computeBaseRate keeps only netRate from computeRateBreakdown.
 * marginForTargetRate runs the same chain backward to find the margin that gives a wanted rate.
 * The three top-level functions return null on bad input instead of throwing.
 */
package com.brarivex.app.pricing

import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.RebateMode

object PricingEngine {

    data class QtySlab(
        val minQtyBase: Double,
        val pct: Double,
    )

    data class RateBreakdown(
        val tur: Double,
        val layer1DiscValue: Double,
        val layer1DiscMode: RebateMode,
    ) {
        val netRate: Double
            get() = when (layer1DiscMode) {
                RebateMode.PERCENT -> tur * (1.0 - layer1DiscValue / 100.0)
                // An amount discount is floored at zero, but the percent branch is not clamped, so
                // a value above 100 gives a negative rate.
                RebateMode.AMOUNT -> (tur - layer1DiscValue).coerceAtLeast(0.0)
            }
    }

    fun computeRateBreakdown(
        channel: CustomerChannel,
        mrpPerBase: Double,
        tierMarginValue: Double,
        tierRetailSchemeValue: Double,
        tierWholesaleSchemeValue: Double,
        tierRetailSchemeMode: RebateMode,
        tierWholesaleSchemeMode: RebateMode,
        tierMarginMode: RebateMode,
        quantityInBaseUnits: Double,
        slabs: List<QtySlab>,
    ): RateBreakdown? {
        if (mrpPerBase <= 0.0) return null

        val tur = when (tierMarginMode) {
            // A percent margin is added on top of TUR, so MRP = TUR × (1 + m/100); for example MRP
            // 110 with 10% gives TUR 100.
            RebateMode.PERCENT -> mrpPerBase / (1.0 + tierMarginValue / 100.0)
            RebateMode.AMOUNT -> mrpPerBase - tierMarginValue
        }
        if (tur <= 0.0) return null

        // Picks the slab with the highest threshold not above the quantity; for example, with
        // slabs at 10 and 50 and a quantity of 30, the 10 slab applies. An empty list or a
        // quantity below every threshold gives null.
        val slabPct = slabs
            .filter { quantityInBaseUnits >= it.minQtyBase }
            .maxByOrNull { it.minQtyBase }
            ?.pct

        // A matching slab replaces the channel scheme rather than adding to it, and is always
        // treated as a percent.
        val (layer1Value, layer1Mode) = if (slabPct != null) {
            slabPct to RebateMode.PERCENT
        } else {
            when (channel) {
                CustomerChannel.RETAIL -> tierRetailSchemeValue to tierRetailSchemeMode
                CustomerChannel.WHOLESALE -> tierWholesaleSchemeValue to tierWholesaleSchemeMode
            }
        }

        return RateBreakdown(
            tur = tur,
            layer1DiscValue = layer1Value,
            layer1DiscMode = layer1Mode,
        )
    }

    /** [schemeMode] controls how [schemeValue] converts TUR ↔ base rate. [marginMode] controls the resulting margin. */
    fun marginForTargetRate(
        mrpPerBase: Double,
        targetRate: Double,
        marginMode: RebateMode,
        schemeValue: Double,
        schemeMode: RebateMode,
    ): Double? {
        if (mrpPerBase <= 0.0 || targetRate <= 0.0) return null
        val tur = when (schemeMode) {
            RebateMode.PERCENT -> {
                // A scheme of 100% or more would divide by zero or flip the sign.
                if (schemeValue < 0.0 || schemeValue >= 100.0) return null
                targetRate / (1.0 - schemeValue / 100.0)
            }
            RebateMode.AMOUNT -> {
                if (schemeValue < 0.0) return null
                targetRate + schemeValue
            }
        }
        // A TUR at or above MRP would need a zero or negative margin.
        if (tur <= 0.0 || tur >= mrpPerBase) return null
        val margin = when (marginMode) {
            // Inverse of the percent margin in computeRateBreakdown; for example MRP 110 and TUR
            // 100 give 10%.
            RebateMode.PERCENT -> ((mrpPerBase / tur) - 1.0) * 100.0
            RebateMode.AMOUNT -> mrpPerBase - tur
        }
        return margin.takeIf { it > 0.0 }
    }

    fun computeBaseRate(
        channel: CustomerChannel,
        mrpPerBase: Double,
        tierMarginValue: Double,
        tierRetailSchemeValue: Double,
        tierWholesaleSchemeValue: Double,
        tierRetailSchemeMode: RebateMode,
        tierWholesaleSchemeMode: RebateMode,
        tierMarginMode: RebateMode,
        quantityInBaseUnits: Double,
        slabs: List<QtySlab>,
    ): Double? = computeRateBreakdown(
        channel = channel,
        mrpPerBase = mrpPerBase,
        tierMarginValue = tierMarginValue,
        tierRetailSchemeValue = tierRetailSchemeValue,
        tierWholesaleSchemeValue = tierWholesaleSchemeValue,
        tierRetailSchemeMode = tierRetailSchemeMode,
        tierWholesaleSchemeMode = tierWholesaleSchemeMode,
        tierMarginMode = tierMarginMode,
        quantityInBaseUnits = quantityInBaseUnits,
        slabs = slabs,
    )?.netRate
}
