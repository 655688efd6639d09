package com.brarivex.app.ui.scheme

import com.brarivex.app.contracts.enums.RebateMode

/** One slab configuration row: minimum threshold, rebate value and its mode. */
data class SlabRow(
    val minThreshold: String = "",
    val rebateValue: String = "",
    val mode: RebateMode = RebateMode.AMOUNT,
)
