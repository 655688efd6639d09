/*
 * Lists the fields by which salesman report rows can be sorted.
 */
package com.brarivex.app.ui.salesmanreport

enum class SalesmanReportSortField { NAME, ORDERED, BILLED, FILL, COLLECTED, VISITS, COVERAGE, NEW_SHOPS }
