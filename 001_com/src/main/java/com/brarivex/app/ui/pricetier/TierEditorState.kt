/*
 * Holds the tier editor's whole form as one value of read-only properties: numeric inputs stay raw
 * strings, with each margin, retail and wholesale value paired with its RebateMode, beside slab
 * rows, targets, chosen item ids and picker filters.
 */
package com.brarivex.app.ui.pricetier

import com.brarivex.app.contracts.enums.RebateMode

data class TierEditorState(
    val id: String = "",
    val name: String = "",
    val marginValue: String = "",
    val marginMode: RebateMode = RebateMode.PERCENT,
    val retailValue: String = "",
    val retailMode: RebateMode = RebateMode.PERCENT,
    val wholesaleValue: String = "",
    val wholesaleMode: RebateMode = RebateMode.PERCENT,
    val slabs: List<TierSlabRow> = emptyList(),
    val targetMrp: String = "",
    val targetRate: String = "",
    val selectedItemIds: Set<String> = emptySet(),
    val itemQuery: String = "",
    // Item-picker filters.
    val filterCategoryIds: Set<String> = emptySet(),
    val filterBrandIds: Set<String> = emptySet(),
    val showUnpricedOnly: Boolean = false,
    val showSelectedOnly: Boolean = false,
) {
    /**
     * An id of only whitespace also counts as blank, so it reads as new.
     */
    val isNew: Boolean get() = id.isBlank()
}
