package com.brarivex.app.sync

import com.brarivex.app.database.dao.ExpenseDao
import com.brarivex.app.database.entity.toEntity
import com.brarivex.app.network.DesktopApiService
import com.brarivex.app.repository.SyncCursorProvider
import com.brarivex.app.telemetry.CrashReporter
import com.brarivex.app.telemetry.SyncPhase

// Expense download step: reads the saved sync cursor, fetches expenses from the server,
// stores them locally, and saves the next cursor value.
internal class DesktopSyncOrchestrator(
    private val apiService: DesktopApiService,
    private val cursorProvider: SyncCursorProvider,
    private val expenseDao: ExpenseDao,
    private val txManager: TransactionManager,
    private val crashReporter: CrashReporter,
) {
    // ══════════════════════════════════════════════════════
    //  DOWNLOADS
    // ══════════════════════════════════════════════════════

    suspend fun downloadExpenses(): SyncResult =
        safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_EXPENSES) {
            // This key must match the one written below, or the saved cursor is never read back.
            val since = cursorProvider.get("sync_cursor_expenses")
            val response = apiService.downloadExpenses(since)

            val entities = response.expenses.map { it.toEntity() }
            expenseDao.insertExpensesFromSync(entities)
            // Saved only after the insert returns, so a failure while downloading or inserting
            // leaves the old cursor and the next run fetches the same expenses again.
            cursorProvider.set("sync_cursor_expenses", response.nextSince)
            SyncResult.Success
        }

}
