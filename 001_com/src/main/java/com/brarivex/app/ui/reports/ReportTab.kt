/*
 * Pairs each report tab with a display title and its ReportGroup; constants sit in contiguous runs
 * per group, in ReportGroup's order, so filtering entries by group keeps declaration order.
 */
package com.brarivex.app.ui.reports

/**
 * Tab counts per group: STOCK 3, SALES 9, PURCHASE 3, ACCOUNTS 6, FIELD_OPS 3, making 24 in all.
 */
enum class ReportTab(val title: String, val group: ReportGroup) {
    STOCK_LEDGER("Stock Ledger", ReportGroup.STOCK),
    STOCK_STATEMENT("Stock Statement", ReportGroup.STOCK),
    STOCK_ADJUSTMENT_REGISTER("Stock Adjustments", ReportGroup.STOCK),
    DAILY_SALES_REPORT("Daily Sales", ReportGroup.SALES),
    SALES_REGISTER("Sales Register", ReportGroup.SALES),
    SALES_RETURN_REGISTER("Sales Returns", ReportGroup.SALES),
    SALES_MEMO_REGISTER("Sales Memos", ReportGroup.SALES),
    SALES_BY_BRAND("Sales by Brand", ReportGroup.SALES),
    ITEM_PERFORMANCE("Item Performance", ReportGroup.SALES),
    CUSTOMER_PERFORMANCE("Customer Performance", ReportGroup.SALES),
    GST_SUMMARY("GST Summary", ReportGroup.SALES),
    GSTR3B("GSTR-3B", ReportGroup.SALES),
    PURCHASE_REGISTER("Purchase Register", ReportGroup.PURCHASE),
    PURCHASE_RETURN_REGISTER("Purchase Returns", ReportGroup.PURCHASE),
    /**
     * Its title says GST Reconciliation rather than the constant name, and it belongs to PURCHASE,
     * not with the GST tabs under SALES.
     */
    PURCHASE_RECONCILIATION("GST Reconciliation", ReportGroup.PURCHASE),
    PARTY_OUTSTANDING("Party Outstanding", ReportGroup.ACCOUNTS),
    PARTY_LEDGER("Party Ledger", ReportGroup.ACCOUNTS),
    COLLECTION_REGISTER("Collection Register", ReportGroup.ACCOUNTS),
    SUPPLIER_PAYMENTS("Supplier Payments", ReportGroup.ACCOUNTS),
    WRITE_OFF_REGISTER("Write-offs", ReportGroup.ACCOUNTS),
    EXPENSE_REGISTER("Expenses", ReportGroup.ACCOUNTS),
    ORDER_REGISTER("Orders", ReportGroup.FIELD_OPS),
    SALESMAN_REPORT("Salesman Report", ReportGroup.FIELD_OPS),
    VAN_LOADS("Van Loads", ReportGroup.FIELD_OPS)
}
