/*
 * Turns the scheme list, item options and editor form into one SchemesUiState. Category and brand
 * facets are built from every item, while the filtered list applies the form's search text and
 * filters.
 */
package com.brarivex.app.ui.scheme

import com.brarivex.app.database.entity.SchemeEntity

internal fun buildSchemesUiState(
    schemes: List<SchemeEntity>,
    allItems: List<SchemeItemOption>,
    form: SchemeEditorState,
    editing: Boolean,
    message: String?,
): SchemesUiState {
    // Each facet pairs an id with its name, or with the id itself when the name is null; distinct
    // drops repeated pairs before sorting by label, so two items in one category give a single
    // entry.
    val categoryOptions = allItems
        .mapNotNull { opt -> opt.categoryId?.let { it to (opt.categoryName ?: it) } }
        .distinct()
        .sortedBy { it.second }
    val brandOptions = allItems
        .mapNotNull { opt -> opt.brandId?.let { it to (opt.brandName ?: it) } }
        .distinct()
        .sortedBy { it.second }

    // An item is kept only when it passes every check; a blank query skips the name test, and both
    // facet checks go through matchesFacet with the item's nullable id.
    val filtered = allItems.filter { opt ->
        if (form.itemQuery.isNotBlank() && !opt.name.contains(form.itemQuery, ignoreCase = true)) {
            return@filter false
        }
        if (!SchemesViewModel.matchesFacet(opt.categoryId, form.filterCategoryIds, "__scheme_no_category__")) return@filter false
        if (!SchemesViewModel.matchesFacet(opt.brandId, form.filterBrandIds, "__scheme_no_brand__")) return@filter false
        if (form.showUnpricedOnly && !opt.isUnpriced) return@filter false
        if (form.showSelectedOnly && opt.id !in form.selectedItemIds) return@filter false
        true
    }
    return SchemesUiState(
        schemes = schemes,
        allItems = allItems,
        categoryFacets = categoryOptions,
        brandFacets = brandOptions,
        filteredItems = filtered,
        form = form,
        editing = editing,
        message = message,
    )
}
