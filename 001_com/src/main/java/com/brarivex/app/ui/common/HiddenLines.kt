/*
 * Holds two Int counts, above and below; as a data class, equality compares both.
 */
package com.brarivex.app.ui.common

data class HiddenLines(val above: Int, val below: Int)
