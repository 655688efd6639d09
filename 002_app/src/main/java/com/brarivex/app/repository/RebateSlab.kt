/*
 * One entry of RebateProgress.slabs: a numeric threshold and its reward label.
 */
package com.brarivex.app.repository

data class RebateSlab(val threshold: Double, val rewardLabel: String)
