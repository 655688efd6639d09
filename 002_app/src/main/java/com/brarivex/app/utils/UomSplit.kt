package com.brarivex.app.utils

/** A base quantity broken into whole top units, leftover mid units, and loose base units. */
data class UomSplit(val whole: Int, val mid: Int, val loose: Int)
