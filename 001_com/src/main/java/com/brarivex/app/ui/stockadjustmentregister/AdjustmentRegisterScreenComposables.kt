package com.brarivex.app.ui.stockadjustmentregister

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Fixed English text with no string resource.
 */
@Composable
internal fun AllLabel() {
    Text("All")
}
