/*
 * Keeps one Long cursor per string key: callers read it with get and change it with set or reset.
 * The Keys companion supplies the key strings, one constant per synced entity type, so callers
 * pass those constants rather than literals.
 */
package com.brarivex.app.repository

interface SyncCursorProvider {

    /**
     * A key with no stored cursor reads as 0.
     */
    suspend fun get(entityKey: String): Long
    /**
     * Records since as the cursor for entityKey, replacing any earlier value for that key.
     */
    suspend fun set(entityKey: String, since: Long)
    /**
     * Clears the cursor for entityKey. By the get contract, a key with no stored cursor then reads
     * as 0.
     */
    suspend fun reset(entityKey: String)

    /**
     * Every constant has a distinct value, so no two entity types map to the same cursor key.
     */
    companion object Keys {
        const val CATEGORIES = "sync_cursor_categories"
        const val BRANDS = "sync_cursor_brands"
        const val PRICE_TIERS = "sync_cursor_price_tiers"
        const val PRICE_TIER_SLABS = "sync_cursor_price_tier_slabs"
        const val SCHEMES = "sync_cursor_schemes"
        const val SCHEME_SLABS = "sync_cursor_scheme_slabs"
        const val SCHEME_ITEMS = "sync_cursor_scheme_items"
        const val SCHEME_APPLICATIONS = "sync_cursor_scheme_applications"
        const val ROUTES = "sync_cursor_routes"
        const val COMPANIES = "sync_cursor_companies"
        const val EMPLOYEES = "sync_cursor_employees"
        const val ITEMS = "sync_cursor_items"
        const val PARTIES = "sync_cursor_parties"
        const val BATCHES = "sync_cursor_batches"
        const val ORDERS = "sync_cursor_orders"
        const val COLLECTIONS = "sync_cursor_collections"
        const val VISITS = "sync_cursor_visits"
        const val INVOICES = "sync_cursor_invoices"
        const val SUPPLIER_PAYMENTS = "sync_cursor_supplier_payments"
        const val ADJUSTMENTS = "sync_cursor_adjustments"
        const val EXPENSES = "sync_cursor_expenses"
        const val VAN_LOADS = "sync_cursor_van_loads"
        const val PAYMENT_ALLOCATIONS = "sync_cursor_payment_allocations"
    }
}
