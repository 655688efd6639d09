package com.brarivex.app.contracts.bookimport

import kotlinx.serialization.Serializable

/**
 * The sheets of an import template.
 */
@Serializable
enum class ImportSheet(val title: String) {
    /**
     * Each title opens an issue's display text, before any row number.
     */
    PRICE_TIERS("Price tiers"),
    ITEMS("Items"),
    PARTIES("Parties"),
    OPENING_STOCK("Opening stock"),
}
