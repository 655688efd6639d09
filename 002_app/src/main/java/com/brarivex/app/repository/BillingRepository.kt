package com.brarivex.app.repository

/**
 * 24 hours × 60 minutes × 60 seconds × 1000 ms.
 */
private const val MILLIS_PER_DAY = 86_400_000L
