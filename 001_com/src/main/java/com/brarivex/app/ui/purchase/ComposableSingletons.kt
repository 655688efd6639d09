package com.brarivex.app.ui.purchase

import androidx.compose.runtime.Composable
import com.brarivex.app.ui.common.TransactionGridColumns
import com.brarivex.app.ui.common.TransactionTitleBar

/**
 * Shared composable lambdas for the purchase screen: the title bar and the grid header.
 */
object ComposableSingletons {
    /**
     * Kept as object properties so callers reuse one lambda instance across recompositions.
     */
    val titleBar: @Composable () -> Unit = {
        TransactionTitleBar("Purchase Entry")
    }
    val gridHeader: @Composable (TransactionGridColumns) -> Unit = { cols ->
        PurchaseGridHeader(cols = cols)
    }
}
