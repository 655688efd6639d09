package com.brarivex.app.ui.ordermanagement

/**
 * Flips membership of id and returns a new set, so toggling twice restores the original.
 */
private fun Set<String>.toggle(id: String): Set<String> =
    if (id in this) this - id else this + id
