package com.brarivex.app.contracts.enums

import kotlinx.serialization.Serializable

/**
 * Whether a period is measured per day or per month.
 */
@Serializable
enum class PeriodUnit {
    /**
     * Serialized by name; renaming DAY or MONTH changes stored values.
     */
    DAY,
    MONTH
}
