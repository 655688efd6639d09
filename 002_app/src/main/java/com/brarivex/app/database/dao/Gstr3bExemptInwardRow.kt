/*
 * Holds rate-0 purchase sums, split by supplier state versus home state.
 */
package com.brarivex.app.database.dao

data class Gstr3bExemptInwardRow(
    val interState: Double,
    val intraState: Double,
)
