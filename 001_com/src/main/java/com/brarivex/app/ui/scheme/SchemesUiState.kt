/*
 * Holds one immutable snapshot of the schemes screen: schemes, item choices with facets and a
 * filtered subset, plus editor state.
 */
package com.brarivex.app.ui.scheme

import com.brarivex.app.database.entity.SchemeEntity

/**
 * Every field has a default, so calling it with no arguments gives an empty starting state.
 */
data class SchemesUiState(
    val schemes: List<SchemeEntity> = emptyList(),
    val allItems: List<SchemeItemOption> = emptyList(),
    val categoryFacets: List<Pair<String, String>> = emptyList(),
    val brandFacets: List<Pair<String, String>> = emptyList(),
    val filteredItems: List<SchemeItemOption> = emptyList(),
    val form: SchemeEditorState = SchemeEditorState(),
    val editing: Boolean = false,
    val message: String? = null
)
