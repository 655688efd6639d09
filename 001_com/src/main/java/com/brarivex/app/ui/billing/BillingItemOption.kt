/*
 * Describes a billable item with its units and base stock; inStock is true only when stock exceeds
 * zero.
 */
package com.brarivex.app.ui.billing

import com.brarivex.app.utils.UomOption

data class BillingItemOption(
    val id: String,
    val name: String,
    val availableUoms: List<UomOption> = emptyList(),
    val availableBaseStock: Int = 0
) {
    val inStock: Boolean get() = availableBaseStock > 0
}
