package com.brarivex.app.ui.supplierpaymentsregister

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Shared composable lambda for the "All" label of the supplier payment register screen.
object SupplierPaymentRegisterScreenSingletons {
    /**
     * Kept in an object so every composition reuses this one lambda instead of recreating it.
     */
    internal val allLabel: @Composable () -> Unit = {
        Text("All")
    }
}
