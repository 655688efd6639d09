/*
 * Holds shared composable lambdas for the Purchase-Return screen: the banner followed by 16dp of
 * spacing, and the grid header for the given columns.
 */
package com.brarivex.app.ui.purchasereturn

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brarivex.app.ui.common.TransactionGridColumns

internal object PurchaseReturnScreenSingletons {
    internal val bannerContent: @Composable () -> Unit = {
        PurchaseReturnBanner()
        Spacer(modifier = Modifier.height(16.dp))
    }

    /**
     * The object is initialised once, so each lambda is a single instance reused on every
     * recomposition.
     */
    internal val gridHeaderContent: @Composable (TransactionGridColumns) -> Unit = { cols ->
        PurchaseReturnGridHeader(cols = cols)
    }

}
