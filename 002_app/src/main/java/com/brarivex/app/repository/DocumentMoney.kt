/*
 * Computes GST money: lineMoney turns one line's taxable amount, tax and cess into a LineMoney,
 * putting the tax either all in IGST or split into CGST and SGST. documentMoney then adds those
 * line values into DocumentMoney totals. Each figure passes through round2, so document totals are
 * built from already-rounded line amounts.
 */
package com.brarivex.app.repository

data class DocumentMoney(
    val subTotal: Double,
    val cgst: Double,
    val sgst: Double,
    val igst: Double,
    val tax: Double,
    val cess: Double,
    val grandTotal: Double,
)

fun lineMoney(taxable: Double, tax: Double, cess: Double, isIgst: Boolean): LineMoney {
    val taxableValue = round2(taxable)
    val taxValue = round2(tax)
    val centralTax = if (isIgst) 0.0 else round2(taxValue / 2.0)
    /**
     * The state part is taxValue minus the central half, so the two parts add back to taxValue,
     * e.g. 10.00 splits into 5.00 and 5.00.
     */
    val stateTax = if (isIgst) 0.0 else round2(taxValue - centralTax)
    val integratedTax = if (isIgst) taxValue else 0.0
    val cessValue = round2(cess)
    return LineMoney(
        taxableValue,
        centralTax,
        stateTax,
        integratedTax,
        round2(centralTax + stateTax + integratedTax),
        cessValue,
        round2(taxableValue + centralTax + stateTax + integratedTax + cessValue),
    )
}

fun documentMoney(lines: List<LineMoney>): DocumentMoney {
    val subTotal = round2(lines.sumOf { it.taxable })
    val cgst = round2(lines.sumOf { it.cgst })
    val sgst = round2(lines.sumOf { it.sgst })
    val igst = round2(lines.sumOf { it.igst })
    // Tax is rebuilt from the three rounded component sums rather than from each line's own tax
    // field; an empty list gives zero sums.
    val tax = round2(cgst + sgst + igst)
    val cess = round2(lines.sumOf { it.cess })
    return DocumentMoney(subTotal, cgst, sgst, igst, tax, cess, round2(subTotal + tax + cess))
}
