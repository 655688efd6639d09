/*
 * Declares four sort keys for the order register; declaration order fixes each constant's ordinal.
 */
package com.brarivex.app.ui.orderregister

enum class OrderSortField { DATE, ORDERED, BILLED, FILL }
