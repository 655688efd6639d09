package com.brarivex.app.ui.settings

/**
 * A compile-time constant, so its value is inlined wherever it is used.
 */
const val CANDIDATE_ROW_CAP = 40
