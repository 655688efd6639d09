/*
 * Pairs an item id with its net quantity, held as an Int.
 */
package com.brarivex.app.database.dao

data class ItemNetMovement(val itemId: String, val netBase: Int)
