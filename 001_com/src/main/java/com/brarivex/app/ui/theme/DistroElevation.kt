/*
 * Fixed dp steps for tonal elevation, rising from None at 0 to Level5 at 12.
 */
package com.brarivex.app.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Surface tonal elevations. */
object DistroElevation {
    val None: Dp = 0.dp
    val Level1: Dp = 1.dp
    val Level2: Dp = 3.dp
    val Level3: Dp = 6.dp
    val Level4: Dp = 8.dp
    val Level5: Dp = 12.dp
}
