package com.brarivex.app.ui.salesregister

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Lambdas held as object properties are built once, so every recomposition reuses the same
 * instances.
 */
internal object ComposableSingletonsSalesRegisterScreenKt {

    // Placeholder of the invoice search field.
    internal val searchInvoicePlaceholder: @Composable () -> Unit = {
        Text("Search Invoice No.")
    }

    // Leading icon of the invoice search field.
    internal val searchIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Search, null)
    }
}
