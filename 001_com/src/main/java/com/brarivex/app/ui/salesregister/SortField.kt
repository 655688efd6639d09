/*
 * Keys by which the sales register can order its invoice rows.
 */
package com.brarivex.app.ui.salesregister

enum class SortField { DATE, AMOUNT }
