/*
 * Lists the fixed set of setup items, each carrying a display title, a one-sentence reason and a
 * Material icon.
 */
package com.brarivex.app.ui.setup

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BatteryChargingFull
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Titles and reasons are hard-coded English strings, not Android string resources.
 */
enum class SetupItem(val title: String, val why: String, val icon: ImageVector) {
    NOTIFICATIONS("Notifications", "Today's beat in your notification bar.", Icons.Default.Notifications),
    CAMERA("Camera", "Photograph payment proof.", Icons.Default.CameraAlt),
    BACKGROUND_SYNC("Background sync", "Keeps orders and stock in sync while the phone is idle.", Icons.Default.BatteryChargingFull),
}
