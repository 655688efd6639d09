package com.brarivex.app.gst

/** The gross sales and purchase figures, with credit notes and purchase returns, behind the return. */
data class Gstr3bWorkings(
    val grossSales: Gstr3bAmount,
    val creditNotes: Gstr3bAmount,
    val grossPurchases: Gstr3bAmount,
    val purchaseReturns: Gstr3bAmount
)
