/*
 * No-argument click callback that calls onArchive with the tier captured when it was built.
 */
package com.brarivex.app.ui.pricetier

import com.brarivex.app.database.entity.PriceTierEntity

internal class TierArchiveClick(private val onArchive: (PriceTierEntity) -> Unit, private val tier: PriceTierEntity) : () -> Unit {
    override fun invoke() {
        onArchive(tier)
    }
}
