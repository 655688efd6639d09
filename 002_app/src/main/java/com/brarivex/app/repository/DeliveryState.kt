/*
 * Five delivery outcomes, each carrying a display label.
 */
package com.brarivex.app.repository

enum class DeliveryState(val label: String) {
    IN_TRANSIT("In Transit"),
    DELIVERED("Delivered"),
    UNDELIVERED("Undelivered"),
    PART_DELIVERED("Part-delivered"),
    RETURNED("Returned");

    /**
     * True only for UNDELIVERED and PART_DELIVERED; the others need no action.
     */
    val needsAction: Boolean get() = this == UNDELIVERED || this == PART_DELIVERED
}
