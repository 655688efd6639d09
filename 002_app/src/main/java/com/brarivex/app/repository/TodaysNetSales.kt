package com.brarivex.app.repository

import com.brarivex.app.database.entity.InvoiceEntity

/** Today's sales minus today's returns. */
internal suspend fun todaysNetSales(
    sales: List<InvoiceEntity>,
    returns: List<InvoiceEntity>,
): Double = sales.sumOf { it.netOfTax } - returns.sumOf { it.netOfTax }
