package com.brarivex.app.ui.dailysalesreport

/**
 * Display label for entries that have no salesman.
 */
const val COUNTER_LABEL = "Counter (no salesman)"
