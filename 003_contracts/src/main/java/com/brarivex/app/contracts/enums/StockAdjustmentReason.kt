package com.brarivex.app.contracts.enums

import kotlinx.serialization.Serializable

/**
 * Why a stock adjustment was recorded.
 */
@Serializable
enum class StockAdjustmentReason {
    /**
     * Serialized by constant name; renaming a reason changes stored values.
     */
    DAMAGED,
    EXPIRED,
    SHRINKAGE,
    LOST,
    FOUND,
    PHYSICAL_COUNT_CORRECTION
}
