/*
 * No-argument click callback that calls onSelect with the tier captured when it was built.
 */
package com.brarivex.app.ui.pricetier

import com.brarivex.app.database.entity.PriceTierEntity

internal class TierSelectClick(private val onSelect: (PriceTierEntity) -> Unit, private val tier: PriceTierEntity) : () -> Unit {
    override fun invoke() {
        onSelect(tier)
    }
}
