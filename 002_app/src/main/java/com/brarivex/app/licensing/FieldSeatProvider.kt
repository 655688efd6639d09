package com.brarivex.app.licensing

/**
 * The Field app's seat contribution.
 */
interface FieldSeatProvider {
    /**
     * Seat count the Field app adds; NoFieldSeats returns 0.
     */
    fun fieldAppSeats(): Int
}
