/*
 * Implements the scheme-application data operations on a Room database, writing its own SQL
 * against the scheme_applications table and mapping each row by hand. Every write goes through one
 * upsert adapter, which tries an INSERT and, when the id already exists, runs an UPDATE keyed on
 * id. One DistroStatusConverters instance turns sync status into text when binding and back into
 * SyncStatus when reading. Reads and writes run through performSuspending with read-only and
 * transaction flags, while the pending count is wrapped in createFlow so it re-runs when
 * scheme_applications changes. Each prepared statement is closed in a finally block, so a failing
 * step or read still releases it.
 */
package com.brarivex.app.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.entity.SchemeApplicationEntity

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Built with the RoomDatabase that every method reaches through performSuspending or createFlow;
 * the adapters made in init are reused by every upsert call.
 */
@Suppress(names = ["REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNCHECKED_CAST"])
internal class SchemeApplicationDao_Impl(
  __db: RoomDatabase,
) : SchemeApplicationDao() {
  private val __db: RoomDatabase

  /**
   * Pairs an INSERT with an UPDATE by id: upsert runs the insert and falls back to the update when
   * the id already exists, so saving an application again overwrites all eight columns instead of
   * failing.
   */
  private val __upsertAdapterOfSchemeApplicationEntity: EntityUpsertAdapter<SchemeApplicationEntity>

  /**
   * The bind code and the row reader share this instance, so syncStatus is written and read in the
   * same text form.
   */
  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()
  init {
    this.__db = __db
    this.__upsertAdapterOfSchemeApplicationEntity = EntityUpsertAdapter<SchemeApplicationEntity>(object : EntityInsertAdapter<SchemeApplicationEntity>() {
      protected override fun createQuery(): String = "INSERT INTO `scheme_applications` (`id`,`schemeId`,`partyId`,`invoiceId`,`basisReached`,`rebateValue`,`appliedAt`,`syncStatus`) VALUES (?,?,?,?,?,?,?,?)"

      // Parameters follow the INSERT column list in order; parameter 8 is the text form of
      // syncStatus.
      protected override fun bind(statement: SQLiteStatement, entity: SchemeApplicationEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.schemeId)
        statement.bindText(3, entity.partyId)
        statement.bindText(4, entity.invoiceId)
        statement.bindDouble(5, entity.basisReached)
        statement.bindDouble(6, entity.rebateValue)
        statement.bindLong(7, entity.appliedAt)
        val _tmp: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(8, _tmp)
      }
    }, object : EntityDeleteOrUpdateAdapter<SchemeApplicationEntity>() {
      // Every column, id included, is rewritten, and the WHERE id = ? clause takes a ninth
      // parameter.
      protected override fun createQuery(): String = "UPDATE `scheme_applications` SET `id` = ?,`schemeId` = ?,`partyId` = ?,`invoiceId` = ?,`basisReached` = ?,`rebateValue` = ?,`appliedAt` = ?,`syncStatus` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SchemeApplicationEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.schemeId)
        statement.bindText(3, entity.partyId)
        statement.bindText(4, entity.invoiceId)
        statement.bindDouble(5, entity.basisReached)
        statement.bindDouble(6, entity.rebateValue)
        statement.bindLong(7, entity.appliedAt)
        val _tmp: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(8, _tmp)
        // Parameter 9 repeats the id, so the UPDATE hits the row that the insert collided with.
        statement.bindText(9, entity.id)
      }
    })
  }

  /**
   * The flags mean not read-only and in a transaction, so the single upsert runs as one write
   * transaction.
   */
  public override suspend fun insertApplication(application: SchemeApplicationEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfSchemeApplicationEntity.upsert(_connection, application)
  }

  /**
   * The whole list is upserted in one transaction, so a failure partway through rolls back the
   * rows this call has already written.
   */
  public override suspend fun insertApplications(applications: List<SchemeApplicationEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfSchemeApplicationEntity.upsert(_connection, applications)
  }

  /**
   * Sums the rebateValue granted to one party under one scheme with appliedAt in the half-open
   * window [windowStart, windowEnd). For example, rows at 100 and 199 worth 5.0 and 2.5 give 7.5
   * for the window 100 to 200, while a row at 200 belongs to the next window.
   */
  public override suspend fun grantedInWindow(
    schemeId: String,
    partyId: String,
    windowStart: Long,
    windowEnd: Long,
  ): Double {
    // COALESCE turns the SUM over no rows, which is NULL, into 0.0, so an empty window reads as
    // 0.0.
    val _sql: String = """
        |
        |        SELECT COALESCE(SUM(rebateValue), 0.0) FROM scheme_applications
        |        WHERE schemeId = ? AND partyId = ?
        |          AND appliedAt >= ? AND appliedAt < ?
        |    
        """.trimMargin()
    // Read-only and outside a transaction, because the query only aggregates.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, schemeId)
        _argIndex = 2
        _stmt.bindText(_argIndex, partyId)
        _argIndex = 3
        _stmt.bindLong(_argIndex, windowStart)
        _argIndex = 4
        _stmt.bindLong(_argIndex, windowEnd)
        val _result: Double
        // An aggregate with no GROUP BY always returns one row; the else branch only keeps _result
        // assigned.
        if (_stmt.step()) {
          val _tmp: Double
          _tmp = _stmt.getDouble(0)
          _result = _tmp
        } else {
          _result = 0.0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists the rebates applied to one invoice with each scheme's name, sorted by that name. The
   * inner JOIN leaves out applications whose schemeId has no row in schemes, and an invoice with
   * no applications gives an empty list.
   */
  public override suspend fun getRebateLinesForInvoice(invoiceId: String): List<InvoiceRebateLine> {
    val _sql: String = """
        |
        |        SELECT s.name AS schemeName, a.rebateValue AS rebateValue
        |        FROM scheme_applications a
        |        JOIN schemes s ON s.id = a.schemeId
        |        WHERE a.invoiceId = ?
        |        ORDER BY s.name
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, invoiceId)
        // Column positions come from the SELECT order (schemeName, then rebateValue) rather than a
        // lookup by name.
        val _columnIndexOfSchemeName: Int = 0
        val _columnIndexOfRebateValue: Int = 1
        val _result: MutableList<InvoiceRebateLine> = mutableListOf()
        while (_stmt.step()) {
          val _item: InvoiceRebateLine
          val _tmpSchemeName: String
          _tmpSchemeName = _stmt.getText(_columnIndexOfSchemeName)
          val _tmpRebateValue: Double
          _tmpRebateValue = _stmt.getDouble(_columnIndexOfRebateValue)
          _item = InvoiceRebateLine(_tmpSchemeName,_tmpRebateValue)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns full rows that are still PENDING. FAILED rows are not included here, though the count
   * flow below counts them.
   */
  public override suspend fun getPendingSyncApplications(): List<SchemeApplicationEntity> {
    val _sql: String = "SELECT * FROM scheme_applications WHERE syncStatus = 'PENDING'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are found by name because SELECT * follows the table's column order; a missing
        // column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSchemeId: Int = getColumnIndexOrThrow(_stmt, "schemeId")
        val _columnIndexOfPartyId: Int = getColumnIndexOrThrow(_stmt, "partyId")
        val _columnIndexOfInvoiceId: Int = getColumnIndexOrThrow(_stmt, "invoiceId")
        val _columnIndexOfBasisReached: Int = getColumnIndexOrThrow(_stmt, "basisReached")
        val _columnIndexOfRebateValue: Int = getColumnIndexOrThrow(_stmt, "rebateValue")
        val _columnIndexOfAppliedAt: Int = getColumnIndexOrThrow(_stmt, "appliedAt")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<SchemeApplicationEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SchemeApplicationEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSchemeId: String
          _tmpSchemeId = _stmt.getText(_columnIndexOfSchemeId)
          val _tmpPartyId: String
          _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
          val _tmpInvoiceId: String
          _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
          val _tmpBasisReached: Double
          _tmpBasisReached = _stmt.getDouble(_columnIndexOfBasisReached)
          val _tmpRebateValue: Double
          _tmpRebateValue = _stmt.getDouble(_columnIndexOfRebateValue)
          val _tmpAppliedAt: Long
          _tmpAppliedAt = _stmt.getLong(_columnIndexOfAppliedAt)
          val _tmpSyncStatus: SyncStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfSyncStatus)
          // The stored text goes back through the same converter used when binding, so it becomes
          // the SyncStatus that was written.
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp)
          _item =
              SchemeApplicationEntity(_tmpId,_tmpSchemeId,_tmpPartyId,_tmpInvoiceId,_tmpBasisReached,_tmpRebateValue,_tmpAppliedAt,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the number of PENDING or FAILED rows and queries again whenever scheme_applications is
   * written, so the value follows upserts and status changes.
   */
  public override fun observePendingSyncApplicationCount(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM scheme_applications WHERE syncStatus IN ('PENDING', 'FAILED')"
    // The false flag runs the query outside a transaction; the table array is what ties
    // re-emission to writes on scheme_applications.
    return createFlow(__db, false, arrayOf("scheme_applications")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          // COUNT is read as a Long and narrowed to Int.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets one status on every row whose id is in ids. The SQL is built on each call with one
   * placeholder per id, so the status is parameter 1 and the ids fill 2 to n+1. For ids [a, b] the
   * statement is UPDATE scheme_applications SET syncStatus = ? WHERE id IN (?,?), with the status
   * at 1, a at 2 and b at 3.
   */
  public override suspend fun markApplicationSyncStatus(ids: List<String>, status: SyncStatus): Unit = performSuspending(__db, false, true) { _connection ->
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE scheme_applications SET syncStatus = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: String = __distroStatusConverters.fromSyncStatus(status)
      _stmt.bindText(_argIndex, _tmp)
      _argIndex = 2
      for (_item: String in ids) {
        _stmt.bindText(_argIndex, _item)
        _argIndex++
      }
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns every IN_PROGRESS row to PENDING, so getPendingSyncApplications picks those rows up
   * again.
   */
  public override suspend fun resetInProgressApplications(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE scheme_applications SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Empty because this class creates its own DistroStatusConverters instance, so no converter
     * has to be supplied from outside for it.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
