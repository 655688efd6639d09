package com.brarivex.app.ui.shortcuts

/** A named group of shortcuts (by the screens they apply to). */
data class ShortcutGroup(
    val appliesTo: String,
    val shortcuts: List<Shortcut>,
)
