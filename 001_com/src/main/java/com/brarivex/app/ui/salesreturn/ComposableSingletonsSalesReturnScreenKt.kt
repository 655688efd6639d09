package com.brarivex.app.ui.salesreturn

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brarivex.app.ui.common.TransactionGridColumns

/**
 * Parameterless composable singletons used by [SalesReturnScreen]'s slots, created once
 * rather than inline.
 */
internal object ComposableSingletonsSalesReturnScreenKt {
    // Banner followed by a 16.dp spacer, supplied as a single slot.
    val bannerSpacer: @Composable () -> Unit = {
        SalesReturnBanner()
        Spacer(Modifier.height(16.dp))
    }

    /**
     * Unlike bannerSpacer, this slot receives the TransactionGridColumns from its caller and
     * passes them unchanged to SalesReturnGridHeader.
     */
    val gridHeader: @Composable (TransactionGridColumns) -> Unit = { gridColumns ->
        SalesReturnGridHeader(gridColumns)
    }
}
