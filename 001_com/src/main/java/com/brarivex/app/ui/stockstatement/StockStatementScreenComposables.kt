/*
 * Renders a literal search label, not a string resource, visible only inside this file.
 */
package com.brarivex.app.ui.stockstatement

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun SearchItemLabel() {
    Text("Search Item")
}
