/*
 * Two voucher directions, each with a label for display.
 */
package com.brarivex.app.ui.voucher

enum class VoucherType(val displayName: String) {
    RECEIPT("Receive Money (Customer)"),
    PAYMENT("Pay Money (Supplier)"),
}
