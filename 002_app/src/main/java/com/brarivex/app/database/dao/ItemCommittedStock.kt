/*
 * Holds one item id with its committed quantity in base units.
 */
package com.brarivex.app.database.dao

data class ItemCommittedStock(val itemId: String, val committedBase: Int)
