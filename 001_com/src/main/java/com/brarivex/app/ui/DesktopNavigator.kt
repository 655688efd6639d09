package com.brarivex.app.ui

import com.brarivex.app.ui.reports.ReportTab
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * Routes screen and overlay requests, and holds one-shot payloads that a screen reads once it
 * opens. Each payload is set before its screen request is emitted, so the payload is already there
 * when the screen reads it.
 */
class DesktopNavigator {
    /**
     * With no replay, a request emitted while nobody collects is lost. The one-slot buffer lets
     * tryEmit succeed without suspending. If a second request arrives before the first is taken,
     * tryEmit returns false and that request is dropped silently.
     */
    private val _screenRequests = MutableSharedFlow<DesktopScreen>(
        replay = 0, extraBufferCapacity = 1
    )
    val screenRequests: SharedFlow<DesktopScreen> = _screenRequests

    /**
     * Null means nothing is pending. StateFlow skips a value equal to the current one, so the same
     * list billed twice without clearing produces no new emission.
     */
    private val _pendingOrdersToBill = MutableStateFlow<List<String>?>(null)
    val pendingOrdersToBill: StateFlow<List<String>?> = _pendingOrdersToBill

    /** Navigate to billing and pre-populate orders to bill. */
    fun billOrders(orderIds: List<String>) {
        // This is set before the emit so the billing screen sees the list when it opens.
        _pendingOrdersToBill.value = orderIds
        _screenRequests.tryEmit(DesktopScreen.BILLING)
    }

    fun clearPendingOrders() {
        _pendingOrdersToBill.value = null
    }

    fun navigateTo(screen: DesktopScreen) {
        _screenRequests.tryEmit(screen)
    }

    // ── Overlay requests ────────────────────────────────────────────────
    private val _overlayRequests = MutableSharedFlow<DesktopOverlay>(
        replay = 0, extraBufferCapacity = 1
    )
    internal val overlayRequests: SharedFlow<DesktopOverlay> = _overlayRequests

    internal fun openOverlay(overlay: DesktopOverlay) {
        _overlayRequests.tryEmit(overlay)
    }

    // ── Pending report tab ──────────────────────────────────────────────
    // Like `pendingOrdersToBill`, holds a one-shot payload until it is
    // cleared via clearPendingReportTab.
    private val _pendingReportTab = MutableStateFlow<ReportTab?>(null)
    internal val pendingReportTab: StateFlow<ReportTab?> = _pendingReportTab

    /**
     * Every report quick-open goes through here, so its payload is set first and then REPORTS is
     * requested.
     */
    internal fun openReportTab(tab: ReportTab) {
        _pendingReportTab.value = tab
        _screenRequests.tryEmit(DesktopScreen.REPORTS)
    }

    internal fun clearPendingReportTab() {
        _pendingReportTab.value = null
    }

    // ── Last-active report tab ──────────────────────────────────────────
    // Separate from _pendingReportTab: this only remembers the most recent
    // tab and does not trigger navigation.
    private val _lastReportTab = MutableStateFlow(ReportTab.STOCK_LEDGER)
    internal val lastReportTab: StateFlow<ReportTab> = _lastReportTab

    internal fun selectReportTab(tab: ReportTab) {
        _lastReportTab.value = tab
    }

    // ── Pending Stock Ledger quick-filter ───────────────────────────────
    // Like pendingReportTab, holds a one-shot payload until cleared. Carries
    // the filter kind with the navigation to the Stock Ledger tab.
    private val _pendingStockLedgerFilter = MutableStateFlow<StockLedgerQuickFilter?>(null)
    internal val pendingStockLedgerFilter: StateFlow<StockLedgerQuickFilter?> = _pendingStockLedgerFilter

    /**
     * The filter is set before the tab and screen change, so the tab sees the filter when it
     * opens.
     */
    internal fun openStockLedger(filter: StockLedgerQuickFilter) {
        _pendingStockLedgerFilter.value = filter
        openReportTab(ReportTab.STOCK_LEDGER)
    }

    internal fun clearPendingStockLedgerFilter() {
        _pendingStockLedgerFilter.value = null
    }

    // ── Pending customer performance quick-filter ───────────────────────
    // Signals the customer performance tab to select the "Gone Quiet" filter.
    private val _pendingCustomersGoneQuiet = MutableStateFlow(false)
    internal val pendingCustomersGoneQuiet: StateFlow<Boolean> = _pendingCustomersGoneQuiet

    internal fun openCustomersGoneQuiet() {
        _pendingCustomersGoneQuiet.value = true
        openReportTab(ReportTab.CUSTOMER_PERFORMANCE)
    }

    internal fun clearPendingCustomersGoneQuiet() {
        _pendingCustomersGoneQuiet.value = false
    }

    // ── Pending party ledger ────────────────────────────────────────────
    // Carries the party ID + name so the party ledger tab can select
    // the party on opening.
    private val _pendingLedgerParty = MutableStateFlow<Pair<String, String>?>(null)
    internal val pendingLedgerParty: StateFlow<Pair<String, String>?> = _pendingLedgerParty

    internal fun openPartyLedger(partyId: String, partyName: String) {
        _pendingLedgerParty.value = partyId to partyName
        openReportTab(ReportTab.PARTY_LEDGER)
    }

    internal fun clearPendingLedgerParty() {
        _pendingLedgerParty.value = null
    }

    // ── Tabbed container state ──────────────────────────────────────────
    // Per-screen active tab. Cleared by reset().
    private val _containerTabs = MutableStateFlow<Map<DesktopScreen, ContainerTab>>(emptyMap())
    internal val containerTabs: StateFlow<Map<DesktopScreen, ContainerTab>> = _containerTabs

    /**
     * Keyed by tab.screen, so each screen keeps only its latest tab. update retries under
     * concurrent writes instead of losing one of them.
     */
    internal fun selectContainerTab(tab: ContainerTab) {
        _containerTabs.update { it + (tab.screen to tab) }
    }

    // ── Container-aware open ────────────────────────────────────────────
    /** Open a container slot in-place (sets tab + switches screen). */
    internal fun openContainerTab(tab: ContainerTab) {
        selectContainerTab(tab)
        _screenRequests.tryEmit(tab.screen)
    }

    // ── Recent destinations ─────────────────────────────────────────────
    // Most-recent-first list of destination ids, capped at
    // RECENT_DESTINATION_LIMIT.
    private val _recentDestinations = MutableStateFlow<List<String>>(emptyList())
    internal val recentDestinations: StateFlow<List<String>> = _recentDestinations

    /**
     * For example, [a, b, c] plus b gives [b, a, c]. A ninth distinct id pushes out the oldest
     * one.
     */
    internal fun recordRecentDestination(id: String) {
        _recentDestinations.update { current ->
            // Most-recent-first, dedup, capped.
            (listOf(id) + current.filterNot { it == id }).take(RECENT_DESTINATION_LIMIT)
        }
    }

    // ── Collection Register ─────────────────────────────────────────────
    // One-shot payload with the day to show in the collection register.
    private val _pendingCollectionRegisterDay = MutableStateFlow<Long?>(null)
    internal val pendingCollectionRegisterDay: StateFlow<Long?> = _pendingCollectionRegisterDay

    /**
     * The value is stored exactly as passed; it is not truncated to a day boundary.
     */
    internal fun openCollectionRegisterForDay(dayMillis: Long) {
        _pendingCollectionRegisterDay.value = dayMillis
        openReportTab(ReportTab.COLLECTION_REGISTER)
    }

    internal fun openCollectionRegisterToday() {
        // This passes the current instant, not the start of the day.
        openCollectionRegisterForDay(System.currentTimeMillis())
    }

    internal fun clearPendingCollectionRegisterDay() {
        _pendingCollectionRegisterDay.value = null
    }

    // ── Sales Register ──────────────────────────────────────────────────
    // Same one-shot pattern as Collection Register.
    private val _pendingSalesRegisterDay = MutableStateFlow<Long?>(null)
    internal val pendingSalesRegisterDay: StateFlow<Long?> = _pendingSalesRegisterDay

    internal fun openSalesRegisterForDay(dayMillis: Long) {
        _pendingSalesRegisterDay.value = dayMillis
        openReportTab(ReportTab.SALES_REGISTER)
    }

    internal fun openSalesRegisterToday() {
        openSalesRegisterForDay(System.currentTimeMillis())
    }

    internal fun clearPendingSalesRegisterDay() {
        _pendingSalesRegisterDay.value = null
    }

    // ── Order Register ───────────────────────────────────────────────────
    // Same one-shot pattern as Collection/Sales register.
    private val _pendingOrderRegisterDay = MutableStateFlow<Long?>(null)
    internal val pendingOrderRegisterDay: StateFlow<Long?> = _pendingOrderRegisterDay

    internal fun openOrderRegisterForDay(dayMillis: Long) {
        _pendingOrderRegisterDay.value = dayMillis
        openReportTab(ReportTab.ORDER_REGISTER)
    }

    internal fun clearPendingOrderRegisterDay() {
        _pendingOrderRegisterDay.value = null
    }

    // ── Purchase Register ────────────────────────────────────────────────
    // Same one-shot pattern as Order/Collection/Sales register.
    private val _pendingPurchaseRegisterDay = MutableStateFlow<Long?>(null)
    internal val pendingPurchaseRegisterDay: StateFlow<Long?> = _pendingPurchaseRegisterDay

    internal fun openPurchaseRegisterForDay(dayMillis: Long) {
        _pendingPurchaseRegisterDay.value = dayMillis
        openReportTab(ReportTab.PURCHASE_REGISTER)
    }

    internal fun clearPendingPurchaseRegisterDay() {
        _pendingPurchaseRegisterDay.value = null
    }

    /**
     * This clears every payload and restores the initial values, including STOCK_LEDGER as the
     * last tab. Screen and overlay requests are not replayed, so there is nothing queued to clear.
     */
    fun reset() {
        _pendingOrdersToBill.value = null
        _pendingReportTab.value = null
        _pendingStockLedgerFilter.value = null
        _pendingCustomersGoneQuiet.value = false
        _pendingLedgerParty.value = null
        _pendingCollectionRegisterDay.value = null
        _pendingSalesRegisterDay.value = null
        _pendingOrderRegisterDay.value = null
        _pendingPurchaseRegisterDay.value = null
        _lastReportTab.value = ReportTab.STOCK_LEDGER
        _containerTabs.value = emptyMap()
        _recentDestinations.value = emptyList()
    }

    private companion object {
        /** Cap on the recent destinations list. */
        const val RECENT_DESTINATION_LIMIT = 8
    }
}
