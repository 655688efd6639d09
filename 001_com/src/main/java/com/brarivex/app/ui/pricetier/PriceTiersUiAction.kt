/*
 * Defines the closed set of user actions the price tier screen can emit, as a sealed interface so
 * that a `when` over it can be exhaustive. Cases without a payload are data objects. The rest are
 * data classes carrying field text, a chosen RebateMode, a slab position, or item, category and
 * brand ids.
 */
package com.brarivex.app.ui.pricetier

import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.database.entity.PriceTierEntity

/**
 * Every intent the Price Tier screen can express.
 */
sealed interface PriceTiersUiAction {
    data object StartNew : PriceTiersUiAction
    /**
     * Edit carries the whole PriceTierEntity, while Deactivate identifies a tier only by its id
     * string.
     */
    data class Edit(val tier: PriceTierEntity) : PriceTiersUiAction
    data class Deactivate(val tierId: String) : PriceTiersUiAction
    data object DismissMessage : PriceTiersUiAction

    data object Save : PriceTiersUiAction
    data object CloseEditor : PriceTiersUiAction

    /** Editor header fields. */
    data class NameChanged(val value: String) : PriceTiersUiAction
    /**
     * Numeric fields arrive as the raw String typed, so a partial entry such as "12." can be
     * carried unparsed.
     */
    data class MarginValueChanged(val value: String) : PriceTiersUiAction
    data class TargetMrpChanged(val value: String) : PriceTiersUiAction
    data class TargetRateChanged(val value: String) : PriceTiersUiAction

    data class MarginModeChanged(val mode: RebateMode) : PriceTiersUiAction

    /** Tier-level retail and wholesale rates. */
    data class RetailValueChanged(val value: String) : PriceTiersUiAction
    data class RetailModeChanged(val mode: RebateMode) : PriceTiersUiAction
    data class WholesaleValueChanged(val value: String) : PriceTiersUiAction
    data class WholesaleModeChanged(val mode: RebateMode) : PriceTiersUiAction

    /** Slab list. */
    data object AddSlab : PriceTiersUiAction
    /**
     * Slabs are addressed by their position in the list rather than by an id, paired with a
     * complete replacement row.
     */
    data class UpdateSlab(val index: Int, val row: TierSlabRow) : PriceTiersUiAction
    data class RemoveSlab(val index: Int) : PriceTiersUiAction

    /** Item attachment. */
    data class ItemQueryChanged(val value: String) : PriceTiersUiAction
    data class ToggleItem(val itemId: String) : PriceTiersUiAction
    /**
     * The bulk variants take a list of ids, so a group of items can be selected or cleared in one
     * action instead of repeated ToggleItem.
     */
    data class SelectItems(val ids: List<String>) : PriceTiersUiAction
    data class DeselectItems(val ids: List<String>) : PriceTiersUiAction
    data class ToggleCategoryFilter(val id: String) : PriceTiersUiAction
    data class ToggleBrandFilter(val id: String) : PriceTiersUiAction
    /**
     * These flag toggles carry no payload, so they are singleton data objects with a readable
     * toString.
     */
    data object ToggleUnpricedOnly : PriceTiersUiAction
    data object ToggleSelectedOnly : PriceTiersUiAction
}
