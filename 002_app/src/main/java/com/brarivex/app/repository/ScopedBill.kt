package com.brarivex.app.repository

/** One scoped sale ready for the bucketed aggregation: the dated bill plus its cost. */
data class ScopedBill(val bill: DatedBill, val cost: Double)
