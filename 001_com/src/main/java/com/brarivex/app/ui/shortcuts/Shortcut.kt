package com.brarivex.app.ui.shortcuts

/** One keyboard shortcut: the key combination and what it does. */
data class Shortcut(val keys: String, val action: String)
