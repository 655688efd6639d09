/*
 * Renders a stock count kept in base units as a unit ladder for display, largest unit first, and
 * formats epoch times as month and year. Each formatter divides by the top rate (top conversion
 * times mid rate), then by the mid rate, and prints any leftover in base units. The variants
 * differ in receiver type and in how zero or negative stock is shown.
 */
package com.brarivex.app.utils

import com.brarivex.app.database.dao.ItemWithStock
import com.brarivex.app.database.entity.ItemEntity
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

fun ItemEntity.formatStockQuantity(stockBase: Int): String {
    if (stockBase == 0) return "0 ${this.baseUom}"
    var remaining = stockBase
    val midRate = this.midConversion.coerceAtLeast(1)
    // This is the number of base units in one top unit: topConversion 12 and midConversion 10 give
    // 120, so 250 becomes "2 top, 1 mid" with nothing loose.
    val topRate = this.topConversion * midRate
    val parts = mutableListOf<String>()
    // Negative stock skips both rungs and falls through to a plain negative base count.
    if (remaining > 0 && topRate > 0 && this.topUom != null) {
        val qty = remaining / topRate
        if (qty > 0) parts.add("$qty ${this.topUom}")
        remaining %= topRate
    }
    if (remaining > 0 && midRate > 1 && this.midUom != null) {
        val qty = remaining / midRate
        if (qty > 0) parts.add("$qty ${this.midUom}")
        remaining %= midRate
    }
    // This also prints the leftover when no rung matched, which is how negative stock gets shown.
    if (remaining > 0 || parts.isEmpty()) parts.add("$remaining ${this.baseUom}")
    return parts.joinToString(", ")
}

// Stock is stored in baseUom units; split into uom ladder for display only.
fun ItemWithStock.formatStockQuantity(): String {
    if (totalStock == 0) return "0 ${this.baseUom.displayName}"
    var remaining = totalStock
    val midRate = midConversion.coerceAtLeast(1)
    val topRate = topConversion * midRate
    val parts = mutableListOf<String>()
    this.topUom?.let { top ->
        if (remaining > 0 && topRate > 0) {
            val qty = remaining / topRate
            if (qty > 0) parts.add("$qty ${top.displayName}")
            remaining %= topRate
        }
    }
    this.midUom?.let { mid ->
        if (remaining > 0 && midRate > 1) {
            val qty = remaining / midRate
            if (qty > 0) parts.add("$qty ${mid.displayName}")
            remaining %= midRate
        }
    }
    if (remaining > 0 || parts.isEmpty()) {
        parts.add("$remaining ${this.baseUom.displayName}")
    }
    return parts.joinToString(", ")
}

// Returns "" for zero/negative stock. Callers that want a fallback
// label should use their own `.ifEmpty { }` at the call site.
fun ItemWithStock.formatStockQuantity(stockBase: Int): String {
    // Stock is positive past this guard, so the rung checks below need no remaining > 0 test.
    if (stockBase <= 0) return ""
    var remaining = stockBase
    val midRate = midConversion.coerceAtLeast(1)
    val topRate = topConversion * midRate
    val parts = mutableListOf<String>()
    this.topUom?.let { top ->
        if (topRate > 0) {
            val qty = remaining / topRate
            if (qty > 0) parts.add("$qty ${top.displayName}")
            remaining %= topRate
        }
    }
    this.midUom?.let { mid ->
        if (midRate > 1) {
            val qty = remaining / midRate
            if (qty > 0) parts.add("$qty ${mid.displayName}")
            remaining %= midRate
        }
    }
    if (remaining > 0 || parts.isEmpty()) {
        parts.add("$remaining ${this.baseUom.displayName}")
    }
    return parts.joinToString(", ")
}

/**
 * The fixed English locale keeps month abbreviations independent of the device language, and the
 * formatter is immutable and shared.
 */
private val formatter: DateTimeFormatter = DateTimeFormatter.ofPattern("MMM yyyy", Locale.ENGLISH)

fun Long.formatToMonthYear(): String {
    val zonedDateTime = Instant.ofEpochMilli(this).atZone(ZoneId.systemDefault())
    return formatter.format(zonedDateTime)
}
