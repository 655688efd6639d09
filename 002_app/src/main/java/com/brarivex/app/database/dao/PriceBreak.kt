/*
 * Holds a minimum base quantity with its rate per base and a discountOffMrpPct that may be null.
 */
package com.brarivex.app.database.dao

data class PriceBreak(val minQtyBase: Double, val ratePerBase: Double, val discountOffMrpPct: Double?)
