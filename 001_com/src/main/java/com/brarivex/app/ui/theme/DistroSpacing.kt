package com.brarivex.app.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Layout gaps shared by screens. */
object Spacing {
    val xs: Dp = 4.dp
    val inputGap: Dp = 8.dp
    val screenHorizontal: Dp = 16.dp
}

/** Fixed element sizes shared by screens. */
object Size {
    val iconSmall: Dp = 18.dp
}
