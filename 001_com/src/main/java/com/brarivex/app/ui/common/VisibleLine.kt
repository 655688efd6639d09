/*
 * Value record pairing a line index with its offset and size.
 */
package com.brarivex.app.ui.common

data class VisibleLine(
    val index: Int,
    val offset: Int,
    val size: Int
)
