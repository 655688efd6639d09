/*
 * Turns a free-form phone string into digits with a country code for WhatsApp, or null when it
 * cannot.
 */
package com.brarivex.app.printing

object WhatsAppPhone {

    const val DEFAULT_COUNTRY_CODE: String = "91"

    private const val MIN_LENGTH = 10
    private const val MAX_LENGTH = 15
    private const val LOCAL_LENGTH = 10

    fun normalise(raw: String?): String? {
        if (raw.isNullOrBlank()) return null
        var digits = raw.filter { it.isDigit() }
        // A single leading zero is dropped only when more than ten digits remain: "09876543210"
        // becomes "9876543210", then "919876543210".
        if (digits.length > LOCAL_LENGTH && digits.startsWith("0") && !digits.startsWith("00")) {
            digits = digits.drop(1)
        }
        if (digits.startsWith("00")) digits = digits.drop(2)
        if (digits.length == LOCAL_LENGTH) digits = "$DEFAULT_COUNTRY_CODE$digits"
        return digits.takeIf { it.length in MIN_LENGTH..MAX_LENGTH }
    }
}
