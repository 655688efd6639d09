/*
 * Immutable filter choices; defaults give an empty query, empty category and brand sets, and false
 * flags.
 */
package com.brarivex.app.ui.reports

data class LedgerFilters(
    val query: String = "",
    val categoryIds: Set<String> = emptySet(),
    val brandIds: Set<String> = emptySet(),
    val showOnlyLowStock: Boolean = false,
    val showOnlyExpiring: Boolean = false,
    val showOnlyOutOfStock: Boolean = false
)
