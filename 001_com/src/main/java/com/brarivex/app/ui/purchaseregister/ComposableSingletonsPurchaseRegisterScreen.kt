/*
 * Supplies two reusable composable lambdas for the purchase register's search field: fixed label
 * text, and a search icon with no content description.
 */
package com.brarivex.app.ui.purchaseregister

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val searchInvoiceLabel: @Composable () -> Unit = {
    Text(text = "Search Invoice No.")
}

internal val searchIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Search, contentDescription = null)
}
