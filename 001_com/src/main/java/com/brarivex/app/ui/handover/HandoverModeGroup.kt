package com.brarivex.app.ui.handover

import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.database.entity.PendingHandoverItem

/**
 * A group of pending handover items sharing the same payment mode,
 * with their subtotal.
 */
data class HandoverModeGroup(
    val mode: PaymentMode,
    val label: String,
    val items: List<PendingHandoverItem>,
    val subtotal: Double
)
