package com.brarivex.app.gst

/**
 * The computed GSTR-3B return: its outward, ecommerce, inter-state, ITC, inward and
 * payment rows, the workings behind them and any caveats.
 */
data class Gstr3bReturn(
    val outward: List<Gstr3bRow>,
    val ecommerce: List<Gstr3bRow>,
    val interState: List<Gstr3bInterStateRow>,
    val itc: List<Gstr3bRow>,
    val inward: List<Gstr3bInwardRow>,
    val payment: List<Gstr3bPaymentRow>,
    val workings: Gstr3bWorkings,
    val caveats: List<String>
)
