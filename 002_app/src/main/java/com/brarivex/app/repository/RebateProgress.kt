/*
 * Holds one rebate scheme's progress inputs: its item ids, target basis, prior basis value, reward
 * slabs, period phrase and window end.
 */
package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.TargetBasis

data class RebateProgress(
    val schemeId: String,
    val schemeName: String,
    val itemIds: Set<String>,
    val basis: TargetBasis,
    val priorBasis: Double,
    val slabs: List<RebateSlab>,
    val periodPhrase: String,
    val windowEnd: Long,
)
