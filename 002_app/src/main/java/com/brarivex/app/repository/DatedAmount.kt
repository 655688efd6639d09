package com.brarivex.app.repository

/** An amount with the timestamp it belongs to. */
data class DatedAmount(val timestamp: Long, val amount: Double)
