package com.brarivex.app.ui

/**
 * Overlays that the navigator can request to be shown.
 */
enum class DesktopOverlay(val title: String) {
    KEYBOARD_SHORTCUTS("Keyboard Shortcuts")
}
