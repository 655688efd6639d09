package com.brarivex.app.repository

/**
 * Counts from the GSTIN→state backfill: rows filled from the GSTIN ([fromGstin]) and
 * rows that were defaulted ([defaulted]).
 */
data class StateBackfill(val fromGstin: Int, val defaulted: Int)
