/*
 * Pairs a tier's id with its display label, both plain strings.
 */
package com.brarivex.app.ui.pricetier

data class CurrentTier(
    val id: String,
    val label: String
)
