/*
 * Turns one period's ledger totals into a GSTR-3B worksheet. The work is done by build, which nets
 * sales against sales credit notes, nil-rated sales against their credit notes, and purchases
 * against purchase returns, then reuses those three results across the outward, ITC and payment
 * tables. Rows the ledger has no data for are still emitted, with zero amounts (or a null taxable
 * value in the ITC table) and a note giving the reason. The payment table subtracts ITC from
 * output tax for each tax head, and the fixed caveat list is attached to every result. The object
 * holds no mutable state, so each call depends only on its input.
 */
package com.brarivex.app.gst

/**
 * Builds a GSTR-3B worksheet from the totals in [Gstr3bInput].
 *
 * This is a worksheet and not a return; nothing here is filed. Rows this ledger cannot fill are
 * still listed, each with a note saying why.
 */
object Gstr3bBuilder {

    /**
     * Each net figure is computed once and shared between tables. netSales feeds 3.1(a) and the
     * payable column of the payment table. netItc feeds 4(A)(5), 4(C) and the ITC column. Because
     * every 4(B) reversal row is fixed at zero, 4(C) always shows the same tax as 4(A)(5). If
     * reversals are ever filled in, 4(C) and the payment ITC must be reduced to match.
     */
    fun build(input: Gstr3bInput): Gstr3bReturn {
        // Gstr3bAmount.minus subtracts the taxable value and each tax amount separately. For
        // example, sales of 100000 with 18000 tax, less credit notes of 10000 with 1800 tax, gives
        // 90000 and 16200. Nothing clamps the result, so credit notes larger than sales produce
        // negative figures in 3.1(a) and in the payable column.
        val netSales = input.sales - input.salesCreditNotes
        // This is a plain subtraction of two amounts that becomes the 3.1(c) taxable value, while
        // that row's tax stays fixed at zero. As with netSales, it goes negative when the credit
        // notes exceed the nil-rated sales.
        val netNilRated = input.nilRatedSales - input.nilRatedCreditNotes
        // The net taxable value is computed here but is never placed in any row. Only netItc.tax
        // is used, since the ITC table carries a null taxable value.
        val netItc = input.purchases - input.purchaseReturns

        // In the outward and e-commerce tables, untracked rows carry a taxable value of 0.0. In
        // the ITC table every row carries null instead, because that table has no taxable-value
        // column.
        return Gstr3bReturn(
            outward = listOf(
                Gstr3bRow(
                    code = "3.1(a)",
                    label = "Outward taxable supplies (other than zero rated, nil rated and exempted)",
                    taxableValue = netSales.taxableValue,
                    tax = netSales.tax,
                    note = "Sales less credit notes, per Instruction 1 to the form.",
                ),
                Gstr3bRow(
                    code = "3.1(b)",
                    label = "Outward taxable supplies (zero rated)",
                    taxableValue = 0.0,
                    tax = TaxAmounts.ZERO,
                    note = "Distro records no exports or SEZ supplies.",
                ),
                Gstr3bRow(
                    code = "3.1(c)",
                    label = "Other outward supplies (Nil rated, exempted)",
                    taxableValue = netNilRated,
                    tax = TaxAmounts.ZERO,
                    note = "Sales billed at 0%, less credit notes against them.",
                ),
                Gstr3bRow(
                    code = "3.1(d)",
                    label = "Inward supplies (liable to reverse charge)",
                    taxableValue = 0.0,
                    tax = TaxAmounts.ZERO,
                    note = "Distro records no reverse-charge purchases. If you pay freight or legal fees " +
                        "under reverse charge, this figure is not in your books — add it yourself.",
                ),
                Gstr3bRow(
                    code = "3.1(e)",
                    label = "Non-GST outward supplies",
                    taxableValue = 0.0,
                    tax = TaxAmounts.ZERO,
                    note = "Distro has no non-GST supply type; petrol, diesel and alcohol are the usual entries here.",
                ),
            ),
            ecommerce = listOf(
                Gstr3bRow(
                    code = "3.1.1(i)",
                    label = "Taxable supplies on which electronic commerce operator pays tax " +
                        "under sub-section (5) of section 9",
                    taxableValue = 0.0,
                    tax = TaxAmounts.ZERO,
                    note = "For an e-commerce operator to furnish. A distributor is not one.",
                ),
                Gstr3bRow(
                    code = "3.1.1(ii)",
                    label = "Taxable supplies made by the registered person through electronic commerce " +
                        "operator, on which electronic commerce operator is required to pay tax " +
                        "under sub-section (5) of section 9",
                    taxableValue = 0.0,
                    tax = TaxAmounts.ZERO,
                    note = "Distro does not record sales made through an e-commerce operator.",
                ),
            ),
            interState = input.interStateUnregistered.map {
                // Table 3.2 lists the unregistered rows first and then the composition rows, each
                // group in the order of its input list. Each place-of-supply total becomes one
                // row, and empty input lists produce an empty table.
                it.toRow("Supplies made to Unregistered Persons")
            } + input.interStateComposition.map {
                // The same conversion as above is applied here; only the supply-class label
                // written into each row differs.
                it.toRow("Supplies made to Composition Taxable Persons")
            },
            itc = listOf(
                Gstr3bRow(
                    code = "4(A)(1)",
                    label = "Import of goods",
                    taxableValue = null,
                    tax = TaxAmounts.ZERO,
                    note = "Not recorded by Distro.",
                ),
                Gstr3bRow(
                    code = "4(A)(2)",
                    label = "Import of services",
                    taxableValue = null,
                    tax = TaxAmounts.ZERO,
                    note = "Not recorded by Distro.",
                ),
                Gstr3bRow(
                    code = "4(A)(3)",
                    label = "Inward supplies liable to reverse charge (other than 1 & 2 above)",
                    taxableValue = null,
                    tax = TaxAmounts.ZERO,
                    note = "Not recorded by Distro — see 3.1(d).",
                ),
                Gstr3bRow(
                    code = "4(A)(4)",
                    label = "Inward supplies from ISD",
                    taxableValue = null,
                    tax = TaxAmounts.ZERO,
                    note = "Not recorded by Distro.",
                ),
                Gstr3bRow(
                    code = "4(A)(5)",
                    label = "All other ITC",
                    taxableValue = null,
                    tax = netItc.tax,
                    note = "Purchases less purchase returns. The portal drafts this from GSTR-2B, which is " +
                        "already net of your suppliers' credit notes — reconcile before you accept it.",
                ),
                Gstr3bRow(
                    code = "4(B)(1)",
                    label = "As per rules 38, 42 and 43 of CGST Rules and sub-section (5) of section 17",
                    taxableValue = null,
                    tax = TaxAmounts.ZERO,
                    note = "Permanent reversals. Distro cannot work these out — they depend on exempt-supply " +
                        "ratios and on which purchases are blocked credit.",
                ),
                Gstr3bRow(
                    code = "4(B)(2)",
                    label = "Others",
                    taxableValue = null,
                    tax = TaxAmounts.ZERO,
                    note = "Reclaimable reversals, mainly rule 37 (supplier unpaid after 180 days). Not tracked.",
                ),
                Gstr3bRow(
                    code = "4(C)",
                    label = "Net ITC Available (A) – (B)",
                    taxableValue = null,
                    tax = netItc.tax,
                    note = null,
                ),
                Gstr3bRow(
                    code = "4(D)(1)",
                    label = "ITC reclaimed which was reversed under Table 4(B)(2) in earlier tax period",
                    taxableValue = null,
                    tax = TaxAmounts.ZERO,
                    note = "Follows from 4(B)(2), which is not tracked.",
                ),
                Gstr3bRow(
                    code = "4(D)(2)",
                    label = "Ineligible ITC under section 16(4) and ITC restricted due to PoS provisions",
                    taxableValue = null,
                    tax = TaxAmounts.ZERO,
                    note = "Available in Table 4 of your GSTR-2B. Import the 2B on the Purchase Reconciliation " +
                        "tab to see it.",
                ),
            ),
            inward = listOf(
                Gstr3bInwardRow(
                    label = "From a supplier under composition scheme, Exempt and Nil rated supply",
                    interState = input.exemptInwardInterState,
                    intraState = input.exemptInwardIntraState,
                ),
                Gstr3bInwardRow(
                    label = "Non GST supply",
                    interState = 0.0,
                    intraState = 0.0,
                ),
            ),
            // Output tax less ITC, per tax head.
            payment = listOf(
                paymentRow("Integrated Tax", netSales.tax.igst, netItc.tax.igst),
                paymentRow("Central Tax", netSales.tax.cgst, netItc.tax.cgst),
                paymentRow("State/UT Tax", netSales.tax.sgst, netItc.tax.sgst),
                paymentRow("Cess", netSales.tax.cess, netItc.tax.cess),
            ),
            workings = Gstr3bWorkings(
                grossSales = input.sales,
                creditNotes = input.salesCreditNotes,
                grossPurchases = input.purchases,
                purchaseReturns = input.purchaseReturns,
            ),
            caveats = CAVEATS,
        )
    }

    /**
     * Only the IGST figure is copied across, because these rows cover inter-state supplies. Any
     * central, state or cess amounts in the totals are not carried into the row.
     */
    private fun Gstr3bPosTotals.toRow(supplyClass: String) = Gstr3bInterStateRow(
        supplyClass = supplyClass,
        placeOfSupply = placeOfSupply,
        taxableValue = taxableValue,
        igst = igst,
    )

    /**
     * The net payable is the output tax minus the ITC, with no floor at zero. For example, Central
     * Tax payable of 8100 against ITC of 9000 gives a net of -900. Each tax head is computed on
     * its own, with no cross-utilisation between heads.
     */
    private fun paymentRow(head: String, payable: Double, itc: Double) =
        Gstr3bPaymentRow(head, payable, itc, payable - itc)

    /**
     * This single list is attached unchanged to every return that build produces. Editing a caveat
     * therefore changes the text on every worksheet.
     */
    private val CAVEATS: List<String> = listOf(
        "This is a worksheet, not a return. Nothing here is filed. Check it against the portal's " +
            "auto-drafted GSTR-3B and correct the portal where they disagree.",
        "Reverse charge is not recorded anywhere in Distro. Freight, legal fees and any purchase " +
            "from an unregistered supplier are missing from 3.1(d) and 4(A)(3).",
        "Advances received against orders not yet billed are not included. Instruction 1 to the " +
            "form requires them in 3.1(a).",
        "ITC reversals under rules 38, 42 and 43 and section 17(5) are yours to work out. Distro " +
            "does not know which of your purchases carry blocked credit.",
        "Table 3.2 covers unregistered and composition customers. Distro has no UIN party type, " +
            "so supplies to UIN holders are not listed.",
    )
}
