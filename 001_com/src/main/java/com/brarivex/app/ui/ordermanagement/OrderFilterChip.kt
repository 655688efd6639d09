/*
 * Describes one filter chip by its id, label and selected state.
 */
package com.brarivex.app.ui.ordermanagement

data class OrderFilterChip(
    val id: String,
    val label: String,
    val selected: Boolean,
)
