/*
 * Names the two screen tabs, loading and unloading, with their labels.
 */
package com.brarivex.app.ui.vanloading

enum class VanLoadTab(val label: String) {
    LOAD("Load Van"),
    UNLOAD("Unload / Reconcile")
}
