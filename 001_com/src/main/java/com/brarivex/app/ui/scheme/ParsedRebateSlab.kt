/*
 * Holds one rebate slab as a numeric minimum threshold, rebate value and mode.
 */
package com.brarivex.app.ui.scheme

import com.brarivex.app.contracts.enums.RebateMode

internal data class ParsedRebateSlab(val minThreshold: Double, val rebateValue: Double, val mode: RebateMode)
