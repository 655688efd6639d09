/*
 * Pairs a minimum Dp size with a Float weight; as a data class, equality compares both values.
 */
package com.brarivex.app.ui.common

import androidx.compose.ui.unit.Dp

data class GridColumnSpec(
    val min: Dp,
    val weight: Float,
)
