package com.brarivex.app.licensing

/**
 * Default: the Field app consumes no extra seats.
 */
object NoFieldSeats : FieldSeatProvider {
    /**
     * Stateless default that returns 0 on every call.
     */
    override fun fieldAppSeats(): Int = 0
}
