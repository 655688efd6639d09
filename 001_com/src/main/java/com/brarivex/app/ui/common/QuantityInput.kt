package com.brarivex.app.ui.common

/** Maximum number of digits accepted in a quantity input. */
const val MAX_QTY_DIGITS = 6

/** Maximum length of an amount-style field input (money / rates / discounts). */
const val MAX_AMOUNT_LENGTH = 12

/**
 * Edit guard for a typed line quantity: a proposed edit is accepted only when
 * it is purely ASCII digits and at most [MAX_QTY_DIGITS] long. Anything else
 * keeps the previous value (empty when there is none) — so negative
 * quantities can never be typed, and runaway quantities are bounded.
 */
fun acceptedQtyEdit(current: String?, proposed: String): String =
    if (proposed.length <= MAX_QTY_DIGITS && proposed.all { it in '0'..'9' }) proposed
    else current ?: ""

/**
 * Guard for amount-style fields (money / rates / discounts): accepts only
 * ASCII digits and at most one dot, with at most two decimals and at most
 * [MAX_AMOUNT_LENGTH] characters. Any other edit is rejected and the previous
 * [current] is kept (empty when there is none).
 *
 * An empty [proposed] always goes through so the field can be cleared.
 */
fun acceptedAmountEdit(current: String?, proposed: String): String {
    if (proposed.isEmpty()) return proposed
    // The length limit includes the dot.
    if (proposed.length > MAX_AMOUNT_LENGTH) return current ?: ""
    // Only digits and dots pass, so minus signs, commas and spaces are refused.
    if (!proposed.all { it in '0'..'9' || it == '.' }) return current ?: ""
    // "12." and ".5" each split into two parts and pass. "1.2.3" splits into three and is refused.
    val parts = proposed.split('.')
    if (parts.size > 2) return current ?: ""
    // "1.234" is refused here because it has three decimals.
    if (parts.size == 2 && parts[1].length > 2) return current ?: ""
    return proposed
}
