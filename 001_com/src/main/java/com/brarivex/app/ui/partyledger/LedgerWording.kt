package com.brarivex.app.ui.partyledger

import kotlin.math.abs

/**
 * Wording for the ledger columns and the closing balance.
 *
 * The ledger is one structure (Charge / Credit / Balance) shown from two
 * sides: a customer's ledger or a supplier's ledger.
 */
data class LedgerWording(
    val chargeHeading: String,
    val creditHeading: String,
    val totalChargesLabel: String,
    val totalCreditsLabel: String,
    val exportChargeHeading: String,
    val exportCreditHeading: String,
    private val owedLabel: String,
    private val aheadLabel: String,
) {
    /** The ahead label when the balance is below zero beyond rounding, otherwise the owed label. */
    fun closingLabel(balance: Double): String =
        if (balance < -SETTLED) aheadLabel else owedLabel

    /** Always the absolute figure — the label says which way the money lies. */
    fun closingAmount(balance: Double): Double = abs(balance)

    companion object {
        // Half of the smallest two-decimal unit. A balance of −0.004 still reads as owed, while
        // −0.006 reads as ahead.
        private const val SETTLED = 0.005

        // The headings and labels are chosen only by side; the amounts are not changed.
        fun forParty(isCustomer: Boolean): LedgerWording =
            if (isCustomer) {
                LedgerWording(
                    chargeHeading = "Charge (+)",
                    creditHeading = "Paid / Credit (−)",
                    totalChargesLabel = "Total charged",
                    totalCreditsLabel = "Paid & credited",
                    exportChargeHeading = "Debit (Dr)",
                    exportCreditHeading = "Credit (Cr)",
                    owedLabel = "Receivable",
                    aheadLabel = "In credit",
                )
            } else {
                // Export headings are swapped relative to the customer side: a supplier bill
                // raises what we owe, so it goes under Credit (Cr), and payments or returns go
                // under Debit (Dr).
                LedgerWording(
                    chargeHeading = "Bill (+)",
                    creditHeading = "Paid / Return (−)",
                    totalChargesLabel = "Total billed",
                    totalCreditsLabel = "Paid & returned",
                    exportChargeHeading = "Credit (Cr)",
                    exportCreditHeading = "Debit (Dr)",
                    owedLabel = "Payable",
                    aheadLabel = "Advance paid",
                )
            }
    }
}
