/*
 * Lists the three GST view modes, each with its display title.
 */
package com.brarivex.app.ui.gstsummary

enum class GstViewMode(val title: String) {
    HSN_SUMMARY("HSN Summary"),
    B2B("B2B Invoices"),
    B2CS("B2CS (Unregistered)")
}
