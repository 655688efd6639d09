/*
 * Groups stored tiers, item options, category and brand facet pairs, filtered items, the editor
 * form and an optional message into one immutable value.
 */
package com.brarivex.app.ui.pricetier

import com.brarivex.app.database.entity.PriceTierEntity

/**
 * With all defaults, PriceTiersUiState() is an empty, non-editing state with no message.
 */
data class PriceTiersUiState(
    val tiers: List<PriceTierEntity> = emptyList(),
    val allItems: List<TierItemOption> = emptyList(),
    val categoryFacets: List<Pair<String, String>> = emptyList(),
    val brandFacets: List<Pair<String, String>> = emptyList(),
    val filteredItems: List<TierItemOption> = emptyList(),
    val form: TierEditorState = TierEditorState(),
    val editing: Boolean = false,
    val message: String? = null
)
