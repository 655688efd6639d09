/*
 * Gives the two keys that return register rows can be sorted by.
 */
package com.brarivex.app.ui.returnregister

enum class ReturnSortField { DATE, AMOUNT }
