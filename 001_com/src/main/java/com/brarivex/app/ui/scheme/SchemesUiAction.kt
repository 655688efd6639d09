/*
 * Defines the closed set of user intents the schemes screen can emit, each either a payload-free
 * object or a data class carrying the one value that changed. Because the interface is sealed, a
 * `when` over it can be exhaustive, so a new case must be covered by every such handler. Cases are
 * grouped by workbench, editor shell, discount card, date window, slabs and item picker.
 */
package com.brarivex.app.ui.scheme

import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.contracts.enums.SchemeType
import com.brarivex.app.contracts.enums.TargetBasis

/**
 * User intents emitted by the schemes surface.
 */
sealed interface SchemesUiAction {
    // Workbench
    data object StartNew : SchemesUiAction
    data class Edit(val schemeId: String) : SchemesUiAction
    data class Duplicate(val schemeId: String) : SchemesUiAction
    data class Deactivate(val schemeId: String) : SchemesUiAction
    data object DismissMessage : SchemesUiAction

    // Scheme shell (editor)
    data object Save : SchemesUiAction
    data object CloseEditor : SchemesUiAction
    data class NameChanged(val value: String) : SchemesUiAction
    data class TypeChanged(val type: SchemeType) : SchemesUiAction
    /**
     * The channel is nullable, so null is a value this action can carry alongside the enum's
     * entries.
     */
    data class ChannelChanged(val channel: CustomerChannel?) : SchemesUiAction

    // Discount card
    data class LineDiscountValueChanged(val value: String) : SchemesUiAction
    data class LineDiscountModeChanged(val mode: RebateMode) : SchemesUiAction
    data class TargetBasisChanged(val basis: TargetBasis) : SchemesUiAction

    // Applicability window + period
    data class WindowChoiceChanged(val choice: TargetWindowChoice) : SchemesUiAction
    /**
     * Start and end dates each arrive two ways: typed text, or a picked date given as epoch
     * milliseconds.
     */
    data class StartTextChanged(val text: String) : SchemesUiAction
    data class StartDatePicked(val epochMillis: Long) : SchemesUiAction
    data class EndTextChanged(val text: String) : SchemesUiAction
    data class EndDatePicked(val epochMillis: Long) : SchemesUiAction
    data class ToggleNoEndDate(val checked: Boolean) : SchemesUiAction

    // Slabs
    data object AddSlab : SchemesUiAction
    /**
     * Names the slab by list position and carries a whole replacement row rather than a single
     * changed field.
     */
    data class UpdateSlab(val index: Int, val row: SlabRow) : SchemesUiAction
    data class RemoveSlab(val index: Int) : SchemesUiAction

    // Item picker
    data class ItemQueryChanged(val value: String) : SchemesUiAction
    data class ToggleItem(val itemId: String) : SchemesUiAction
    /**
     * Select and deselect take lists of ids for bulk changes, unlike the single-id toggle above.
     */
    data class SelectItems(val ids: List<String>) : SchemesUiAction
    data class DeselectItems(val ids: List<String>) : SchemesUiAction
    data class ToggleCategoryFilter(val id: String) : SchemesUiAction
    data class ToggleBrandFilter(val id: String) : SchemesUiAction
    data object ToggleSelectedOnly : SchemesUiAction
    data object ToggleUnpricedOnly : SchemesUiAction
}
