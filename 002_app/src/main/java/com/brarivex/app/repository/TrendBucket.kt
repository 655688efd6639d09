package com.brarivex.app.repository

/** One day's bucket of a trend series. */
data class TrendBucket(val dayStartMillis: Long, val amount: Double)
