/*
 * Describes a whole vehicle load for a printed loading sheet, with company and dispatch details
 * and its drops. The drop count, line count and total value are recomputed from the drops on each
 * access.
 */
package com.brarivex.app.printing

data class VanLoadingSheetData(
    val companyName: String,
    val companyAddress: String,
    val companyPhone: String,
    val loadNumber: String,
    val vehicleLabel: String,
    val driverName: String,
    val routeName: String?,
    val dispatchedAt: String,
    val notes: String?,
    val drops: List<VanDropData>,
) {
    val dropCount: Int get() = drops.size
    val lineCount: Int get() = drops.sumOf { it.lines.size }
    /**
     * Sums each drop's carriedValue rather than its grandTotal.
     */
    val totalValue: Double get() = drops.sumOf { it.carriedValue }
}
