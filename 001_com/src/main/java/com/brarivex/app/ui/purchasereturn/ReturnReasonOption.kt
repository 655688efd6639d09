package com.brarivex.app.ui.purchasereturn

import com.brarivex.app.contracts.enums.ReturnReason

/** A return reason paired with the label shown for it. */
data class ReturnReasonOption(val reason: ReturnReason, val label: String)
