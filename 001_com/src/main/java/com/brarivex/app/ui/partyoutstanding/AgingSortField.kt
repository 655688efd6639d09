package com.brarivex.app.ui.partyoutstanding

/** Columns the report can be sorted by. */
enum class AgingSortField { NAME, CURRENT, DAYS_31_60, DAYS_61_90, DAYS_90_PLUS, TOTAL }
