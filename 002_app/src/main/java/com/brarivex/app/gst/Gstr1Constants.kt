/*
 * Fixed cell text that Gstr1Builder writes into the matching columns of every row; an empty string
 * leaves that cell blank.
 */
package com.brarivex.app.gst

/** Fixed cell values used in the GSTR-1 sheets. */
object Gstr1Constants {
    const val REVERSE_CHARGE = "N"
    const val INVOICE_TYPE = "Regular B2B"
    const val APPLICABLE_PERCENT = ""
    const val ECOMMERCE_GSTIN = ""
    const val B2CS_TYPE = "OE"
    const val NOTE_TYPE_CREDIT = "C"
    const val NOTE_SUPPLY_TYPE = "B2B"
    const val CDNUR_TYPE_B2CS = "B2CS"
    const val DOC_NATURE_INVOICE = "Invoices for outward supply"
}
