package com.brarivex.app.contracts.enums

import kotlinx.serialization.Serializable

/**
 * The GST slab ladder. 12% is kept but withdrawn, so it is not selectable for new entry.
 */
@Serializable
enum class GstRate(val percentage: Double) {
    GST_0(0.0),
    GST_5(5.0),
    GST_12(12.0),
    GST_18(18.0),
    GST_28(28.0),
    GST_40(40.0);

    /** True for the withdrawn slab (12%), which may not be selected for new entry. */
    val isWithdrawn: Boolean get() = this == GST_12

    companion object {
        /**
         * Recomputed on every read; keeps ascending declaration order and drops only GST_12.
         */
        val selectable: List<GstRate> get() = entries.filterNot { it.isWithdrawn }
    }
}
