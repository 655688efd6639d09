/*
 * Fixed heading rows, one list per GSTR-1 sheet kind. The list order is the column order, so the
 * cell at index i of a data row belongs under the title at index i.
 */
package com.brarivex.app.gst

/** Heading rows of the GSTR-1 offline-tool sheets, in the tool's column order. */
object Gstr1Headers {
    /**
     * Thirteen columns, with the recipient GSTIN first and the cess amount last. The b2b test
     * builds a row of exactly this width.
     */
    val B2B = listOf(
        "GSTIN/UIN of Recipient", "Receiver Name", "Invoice Number", "Invoice date", "Invoice Value",
        "Place Of Supply", "Reverse Charge", "Applicable % of Tax Rate", "Invoice Type",
        "E-Commerce GSTIN", "Rate", "Taxable Value", "Cess Amount",
    )
    val B2CL = listOf(
        "Invoice Number", "Invoice date", "Invoice Value", "Place Of Supply", "Applicable % of Tax Rate",
        "Rate", "Taxable Value", "Cess Amount", "E-Commerce GSTIN",
    )
    val B2CS = listOf(
        "Type", "Place Of Supply", "Applicable % of Tax Rate", "Rate", "Taxable Value", "Cess Amount",
        "E-Commerce GSTIN",
    )
    /**
     * Note Number sits at index 2 and Note Type at index 4, which are the positions the CDNR test
     * reads.
     */
    val CDNR = listOf(
        "GSTIN/UIN of Recipient", "Receiver Name", "Note Number", "Note Date", "Note Type",
        "Place Of Supply", "Reverse Charge", "Note Supply Type", "Note Value", "Applicable % of Tax Rate",
        "Rate", "Taxable Value", "Cess Amount",
    )
    val CDNUR = listOf(
        "UR Type", "Note Number", "Note Date", "Note Type", "Place Of Supply", "Note Value",
        "Applicable % of Tax Rate", "Rate", "Taxable Value", "Cess Amount",
    )
    /**
     * Eleven columns, with the three tax heads before the cess amount. The HSN test row has the
     * same width.
     */
    val HSN = listOf(
        "HSN", "Description", "UQC", "Total Quantity", "Total Value", "Rate", "Taxable Value",
        "Integrated Tax Amount", "Central Tax Amount", "State/UT Tax Amount", "Cess Amount",
    )
    /**
     * Five columns: the first and last serial numbers, then the total and cancelled counts.
     */
    val DOCS = listOf("Nature of Document", "Sr. No. From", "Sr. No. To", "Total Number", "Cancelled")
    val EXEMP = listOf(
        "Description", "Nil Rated Supplies", "Exempted(other than nil rated/non GST supply)", "Non-GST Supplies",
    )
}
