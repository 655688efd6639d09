package com.brarivex.app.ui.reports

/** Order in which customers are ranked. */
enum class CustomerDirection(val label: String) {
    /**
     * Reordering these constants changes their ordinals and the order values() returns them in.
     */
    BEST_FIRST("Best first"), LEAST_FIRST("Least first")
}
