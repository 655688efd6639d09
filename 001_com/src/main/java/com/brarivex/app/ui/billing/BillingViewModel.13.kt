package com.brarivex.app.ui.billing

import androidx.lifecycle.ViewModel
import com.brarivex.app.ui.common.DiscountMode
import com.brarivex.app.ui.common.resolveDiscountAmount
import kotlin.ranges.coerceAtLeast

class BillingViewModel : ViewModel() {

    companion object {
        data class LineAmounts(
            val gross: Double,
            val taxable: Double,
            val cgst: Double,
            val sgst: Double,
            val igst: Double,
            val cess: Double,
            val lineTotal: Double,
            val belowCost: Boolean,
        )

        // Rounds a money value to 2 decimal places (paise).
        private fun toPaise(value: Double): Double =
            String.format("%.2f", value).toDouble()

        internal fun computeLineAmounts(
            row: BillingRowState,
            companyStateCode: String,
            customerStateCode: String,
            chargesTax: Boolean = true,
        ): LineAmounts? {
            val qty  = row.quantity.toDoubleOrNull() ?: return null
            val rate = row.rate.toDoubleOrNull()     ?: return null
            /**
             * A zero or negative quantity or rate is treated like unparseable input.
             */
            if (qty <= 0 || rate <= 0) return null
            val gross = qty * rate
            // The line offer stacks on the manual discount (see lineOfferDiscount);
            // both are subtracted from the gross here.
            val discountAmount = totalLineDiscount(row, gross)
            /**
             * Discounts larger than the gross clamp the taxable amount to 0, which makes every tax
             * component 0.
             */
            val taxAmount      = (gross - discountAmount).coerceAtLeast(0.0)
            // With tax charging off, cgst/sgst/igst/cess all come out 0 and
            // lineTotal equals the taxable amount.
            val effectiveTaxPercent = if (chargesTax) row.taxPercent else 0.0

            /**
             * A blank state code on either side counts as inter-state, so the whole tax goes to
             * IGST.
             */
            val isIntraState = companyStateCode.isNotBlank()
                && customerStateCode.isNotBlank()
                && companyStateCode == customerStateCode

            val (cgst, sgst, igst) = if (isIntraState) {
                // The rate is split evenly, so 18% becomes 9% CGST plus 9% SGST.
                val half = effectiveTaxPercent / 2.0
                Triple(taxAmount * half / 100.0, taxAmount * half / 100.0, 0.0)
            } else {
                Triple(0.0, 0.0, taxAmount * effectiveTaxPercent / 100.0)
            }

            // Cess is a percentage of the taxable amount, zeroed together with
            // tax when charging is off.
            val cess = if (chargesTax) taxAmount * row.cessPercentage / 100.0 else 0.0

            /**
             * The total is summed from unrounded parts and rounded once, so it can differ by a
             * paisa from the sum of the rounded components.
             */
            val lineTotal  = taxAmount + cgst + sgst + igst + cess
            // Flags a line whose net rate per base unit falls below the item's
            // purchase price per base unit.
            val baseQty = qty * row.uomConversion
            /**
             * A conversion of 0 or less gives a net rate of 0, which flags the line whenever a
             * purchase price is set.
             */
            val netPerBase = if (baseQty > 0) taxAmount / baseQty else 0.0
            /**
             * A purchase price of 0 or less never flags a line.
             */
            val belowCost  = row.purchasePricePerBase > 0.0 && netPerBase < row.purchasePricePerBase

            // Every money value is rounded to paise; netPerBase is only used
            // for the cost comparison and is left unrounded.
            return LineAmounts(
                gross     = toPaise(gross),
                taxable   = toPaise(taxAmount),
                cgst      = toPaise(cgst),
                sgst      = toPaise(sgst),
                igst      = toPaise(igst),
                cess      = toPaise(cess),
                lineTotal = toPaise(lineTotal),
                belowCost = belowCost,
            )
        }

        /** Recomputes the row's displayed amounts; a row without valid quantity and rate gets them cleared. */
        internal fun calculateRow(
            row: BillingRowState,
            companyStateCode: String,
            customerStateCode: String,
            chargesTax: Boolean = true,
        ): BillingRowState {
            val amounts = computeLineAmounts(row, companyStateCode, customerStateCode, chargesTax)
                ?: return row.copy(
                    lineOfferSubLabel = "",
                    grossAmount       = "",
                    taxableAmount     = "",
                    cgstAmount        = "",
                    sgstAmount        = "",
                    igstAmount        = "",
                    lineTotal         = "",
                    belowCost         = false,
                )
            return row.copy(
                lineOfferSubLabel = buildLineOfferSubLabel(row, amounts.gross, amounts.taxable),
                grossAmount       = String.format("%.2f", amounts.gross),
                taxableAmount     = String.format("%.2f", amounts.taxable),
                cgstAmount        = String.format("%.2f", amounts.cgst),
                sgstAmount        = String.format("%.2f", amounts.sgst),
                igstAmount        = String.format("%.2f", amounts.igst),
                lineTotal         = String.format("%.2f", amounts.lineTotal),
                belowCost         = amounts.belowCost,
            )
        }

        /** Label describing the line offer on top of the manual (tier) discount; empty without an offer. */
        internal fun buildLineOfferSubLabel(row: BillingRowState, gross: Double, taxable: Double): String {
            val offer = row.lineOffer ?: return ""
            val off = if (offer.mode == DiscountMode.PERCENT) "\u2212${fmtOffer(offer.value)}%"
                else "\u2212\u20b9${fmtOffer(offer.value)}"
            // An unparseable or non-positive tier value is labelled plain "tier".
            val tierValue = row.discount.toDoubleOrNull() ?: 0.0
            val tierPresent = tierValue > 0.0
            val tierText = when {
                !tierPresent -> "tier"
                row.discountMode == DiscountMode.PERCENT -> "tier ${fmtOffer(tierValue)}%"
                else -> "tier \u20b9${fmtOffer(tierValue)}"
            }
            // The effective percentage is derived from gross and taxable. Gross 1000 and taxable
            // 855 give "14.5% total". It is shown only when a tier discount is present alongside
            // the offer.
            val effText = if (gross > 0.0 && tierPresent) {
                "  \u2192  ${String.format("%.1f", (gross - taxable) / gross * 100.0)}% total (stacked, not added)"
            } else {
                ""
            }
            return "\ud83c\udff7 Line offer: ${offer.schemeName}  $off  on top of $tierText$effText"
        }

        // Whole numbers are shown without a fractional part.
        private fun fmtOffer(d: Double): String =
            if (d == d.toLong().toDouble()) d.toLong().toString() else d.toString()

        /** Rupee value of the manual line discount plus the line offer. */
        internal fun totalLineDiscount(row: BillingRowState, gross: Double): Double =
            resolveDiscountAmount(row.discount, row.discountMode, gross) + lineOfferDiscount(row, gross)

        /** Rupee value of the line offer, applied to what is left after the manual
         * discount so the two stack rather than add. 0.0 when the row has no line offer.
         */
        internal fun lineOfferDiscount(
            row: BillingRowState,
            gross: Double,
        ): Double {
            val offer = row.lineOffer ?: return 0.0
            // The offer applies to what remains after the manual discount, so the two stack. For
            // example, gross 1000 with a 10% manual discount leaves 900, and a 5% offer takes 45,
            // for a total of 145 rather than 150.
            val afterManual = (gross - resolveDiscountAmount(row.discount, row.discountMode, gross)).coerceAtLeast(0.0)
            return resolveDiscountAmount(offer.value, offer.mode, afterManual)
        }

        /** Total line discount for the row's quantity × rate. */
        internal fun lineDiscountAmount(row: BillingRowState): Double {
            // Unparseable values count as 0 here instead of skipping the line as
            // computeLineAmounts does.
            val qty = row.quantity.toDoubleOrNull() ?: 0.0
            val rate = row.rate.toDoubleOrNull() ?: 0.0
            return totalLineDiscount(row, qty * rate)
        }

        /** The state code is the GSTIN's first two characters, when both are digits; otherwise empty. */
        internal fun extractStateCode(gstin: String): String {
            if (gstin.length < 2) return ""
            // For example, "27ABCDE1234F1Z5" gives "27".
            val code = gstin.substring(0, 2)
            return if (code.all { it.isDigit() }) code else ""
        }
    }
}
