package com.brarivex.app.ui.partyoutstanding

/**
 * Absolute tolerance of 0.005, half of the 0.01 two-decimal step.
 */
private const val SETTLED_EPSILON = 0.005
