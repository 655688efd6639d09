/*
 * Query row pairing a party id with its beat sequence number.
 */
package com.brarivex.app.database.dao

data class BeatSequenceRow(
    val partyId:      String,
    val beatSequence: Int
)
