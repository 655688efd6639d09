/*
 * Reads and updates rows of the collections table for a cash-handover flow, using Room's statement
 * API directly. Every query shares one "pending" rule: the row is not handed over, is not itself a
 * reversal (reversedCollectionId is NULL), and no other row reverses it. The suspend read returns
 * one snapshot, while the Flow reads re-run whenever a table they observe changes. The one write
 * marks a batch as handed over and resets its sync status. Two converter instances are created
 * once and reused for every row, turning stored text into PaymentMode and SyncStatus.
 */
package com.brarivex.app.database.dao

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.converter.DistroTypeConverters
import com.brarivex.app.database.entity.CollectionEntity
import com.brarivex.app.database.entity.EmployeePendingSummary
import com.brarivex.app.database.entity.PendingHandoverItem

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_NULLABLE",
    "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNUSED_ANONYMOUS_PARAMETER")
/**
 * Takes the RoomDatabase that every query and the update run against.
 */
public class SettlementDao_Impl(
  __db: RoomDatabase,
) : SettlementDao {
  /**
   * Assigned once in init and passed to each performSuspending and createFlow call, so all
   * statements share this database's connections and change tracking.
   */
  private val __db: RoomDatabase

  /**
   * Reused for every row that maps the stored paymentMode text to a PaymentMode.
   */
  private val __distroTypeConverters: DistroTypeConverters = DistroTypeConverters()

  /**
   * Reused for every row that maps the stored syncStatus text to a SyncStatus.
   */
  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  init {
    this.__db = __db
  }

  /**
   * One-shot snapshot of pending collections. For example, say row A is an ordinary collection and
   * row B has reversedCollectionId = A. The NOT EXISTS test drops A, and the IS NULL test drops B,
   * so neither row is returned. Only an unreversed, non-reversal row that is not handed over comes
   * back.
   */
  public override suspend fun getPendingSettlements(): List<CollectionEntity> {
    val _sql: String = """
        SELECT * FROM collections
        WHERE isHandedOver = 0
          AND reversedCollectionId IS NULL
          AND NOT EXISTS (SELECT 1 FROM collections r WHERE r.reversedCollectionId = collections.id)
    """
    // The flags open a read-only connection with no transaction. That is enough for this single
    // SELECT.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // SELECT * leaves the column order unknown, so each index is looked up by name. A renamed
        // or missing column throws here instead of silently reading the wrong field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmployeeId: Int = getColumnIndexOrThrow(_stmt, "employeeId")
        val _columnIndexOfPartyId: Int = getColumnIndexOrThrow(_stmt, "partyId")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfPaymentMode: Int = getColumnIndexOrThrow(_stmt, "paymentMode")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfIsHandedOver: Int = getColumnIndexOrThrow(_stmt, "isHandedOver")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfProofImagePath: Int = getColumnIndexOrThrow(_stmt, "proofImagePath")
        val _columnIndexOfReferenceNumber: Int = getColumnIndexOrThrow(_stmt, "referenceNumber")
        val _columnIndexOfReversedCollectionId: Int = getColumnIndexOrThrow(_stmt,
            "reversedCollectionId")
        val _columnIndexOfInvoiceId: Int = getColumnIndexOrThrow(_stmt, "invoiceId")
        val _columnIndexOfProofObjectKey: Int = getColumnIndexOrThrow(_stmt, "proofObjectKey")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<CollectionEntity> = mutableListOf()
        // Each step() moves to the next row and returns false after the last one. An empty result
        // gives an empty list, never null.
        while (_stmt.step()) {
          val _item: CollectionEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmployeeId: String
          _tmpEmployeeId = _stmt.getText(_columnIndexOfEmployeeId)
          val _tmpPartyId: String
          _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpPaymentMode: PaymentMode
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfPaymentMode)
          _tmpPaymentMode = __distroTypeConverters.toPaymentMode(_tmp)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpIsHandedOver: Boolean
          val _tmp_1: Int
          // The flag is stored as an integer, and any non-zero value reads as true. Because the
          // WHERE clause requires isHandedOver = 0, every entity built here holds false.
          _tmp_1 = _stmt.getLong(_columnIndexOfIsHandedOver).toInt()
          _tmpIsHandedOver = _tmp_1 != 0
          // Each of the six nullable columns is checked with isNull first, so SQL NULL becomes
          // Kotlin null rather than being read as text.
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpProofImagePath: String?
          if (_stmt.isNull(_columnIndexOfProofImagePath)) {
            _tmpProofImagePath = null
          } else {
            _tmpProofImagePath = _stmt.getText(_columnIndexOfProofImagePath)
          }
          val _tmpReferenceNumber: String?
          if (_stmt.isNull(_columnIndexOfReferenceNumber)) {
            _tmpReferenceNumber = null
          } else {
            _tmpReferenceNumber = _stmt.getText(_columnIndexOfReferenceNumber)
          }
          val _tmpReversedCollectionId: String?
          if (_stmt.isNull(_columnIndexOfReversedCollectionId)) {
            _tmpReversedCollectionId = null
          } else {
            _tmpReversedCollectionId = _stmt.getText(_columnIndexOfReversedCollectionId)
          }
          val _tmpInvoiceId: String?
          if (_stmt.isNull(_columnIndexOfInvoiceId)) {
            _tmpInvoiceId = null
          } else {
            _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
          }
          val _tmpProofObjectKey: String?
          if (_stmt.isNull(_columnIndexOfProofObjectKey)) {
            _tmpProofObjectKey = null
          } else {
            _tmpProofObjectKey = _stmt.getText(_columnIndexOfProofObjectKey)
          }
          val _tmpSyncStatus: SyncStatus
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_2)
          // Arguments are positional, so their order must match the CollectionEntity constructor.
          // Reordering the entity's parameters without changing this call would put values into
          // the wrong fields.
          _item =
              CollectionEntity(_tmpId,_tmpEmployeeId,_tmpPartyId,_tmpAmount,_tmpPaymentMode,_tmpTimestamp,_tmpIsHandedOver,_tmpNotes,_tmpProofImagePath,_tmpReferenceNumber,_tmpReversedCollectionId,_tmpInvoiceId,_tmpProofObjectKey,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        // Runs even when a converter or getter throws partway through the rows, so the statement
        // is always released.
        _stmt.close()
      }
    }
  }

  /**
   * Same query and row mapping as the suspend version, but as a Flow. It runs outside a
   * transaction and runs again whenever the collections table changes, emitting a fresh list each
   * time.
   */
  public override fun getPendingSettlementsFlow(): Flow<List<CollectionEntity>> {
    val _sql: String = """
        SELECT * FROM collections
        WHERE isHandedOver = 0
          AND reversedCollectionId IS NULL
          AND NOT EXISTS (SELECT 1 FROM collections r WHERE r.reversedCollectionId = collections.id)
    """
    return createFlow(__db, false, arrayOf("collections")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmployeeId: Int = getColumnIndexOrThrow(_stmt, "employeeId")
        val _columnIndexOfPartyId: Int = getColumnIndexOrThrow(_stmt, "partyId")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfPaymentMode: Int = getColumnIndexOrThrow(_stmt, "paymentMode")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfIsHandedOver: Int = getColumnIndexOrThrow(_stmt, "isHandedOver")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfProofImagePath: Int = getColumnIndexOrThrow(_stmt, "proofImagePath")
        val _columnIndexOfReferenceNumber: Int = getColumnIndexOrThrow(_stmt, "referenceNumber")
        val _columnIndexOfReversedCollectionId: Int = getColumnIndexOrThrow(_stmt,
            "reversedCollectionId")
        val _columnIndexOfInvoiceId: Int = getColumnIndexOrThrow(_stmt, "invoiceId")
        val _columnIndexOfProofObjectKey: Int = getColumnIndexOrThrow(_stmt, "proofObjectKey")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<CollectionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CollectionEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmployeeId: String
          _tmpEmployeeId = _stmt.getText(_columnIndexOfEmployeeId)
          val _tmpPartyId: String
          _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpPaymentMode: PaymentMode
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfPaymentMode)
          _tmpPaymentMode = __distroTypeConverters.toPaymentMode(_tmp)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpIsHandedOver: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsHandedOver).toInt()
          _tmpIsHandedOver = _tmp_1 != 0
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpProofImagePath: String?
          if (_stmt.isNull(_columnIndexOfProofImagePath)) {
            _tmpProofImagePath = null
          } else {
            _tmpProofImagePath = _stmt.getText(_columnIndexOfProofImagePath)
          }
          val _tmpReferenceNumber: String?
          if (_stmt.isNull(_columnIndexOfReferenceNumber)) {
            _tmpReferenceNumber = null
          } else {
            _tmpReferenceNumber = _stmt.getText(_columnIndexOfReferenceNumber)
          }
          val _tmpReversedCollectionId: String?
          if (_stmt.isNull(_columnIndexOfReversedCollectionId)) {
            _tmpReversedCollectionId = null
          } else {
            _tmpReversedCollectionId = _stmt.getText(_columnIndexOfReversedCollectionId)
          }
          val _tmpInvoiceId: String?
          if (_stmt.isNull(_columnIndexOfInvoiceId)) {
            _tmpInvoiceId = null
          } else {
            _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
          }
          val _tmpProofObjectKey: String?
          if (_stmt.isNull(_columnIndexOfProofObjectKey)) {
            _tmpProofObjectKey = null
          } else {
            _tmpProofObjectKey = _stmt.getText(_columnIndexOfProofObjectKey)
          }
          val _tmpSyncStatus: SyncStatus
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_2)
          _item =
              CollectionEntity(_tmpId,_tmpEmployeeId,_tmpPartyId,_tmpAmount,_tmpPaymentMode,_tmpTimestamp,_tmpIsHandedOver,_tmpNotes,_tmpProofImagePath,_tmpReferenceNumber,_tmpReversedCollectionId,_tmpInvoiceId,_tmpProofObjectKey,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Per-salesman pending totals. The pending conditions sit in the LEFT JOIN's ON clause rather
   * than WHERE, so active salesmen with nothing pending still appear. For example, one salesman
   * with pending amounts 100.0 and 50.5 gets count 2 and total 150.5. One with none gets count 0,
   * because COUNT(c.id) skips the NULL join row, and total 0.0 from COALESCE.
   */
  public override fun getEmployeePendingSummaries(): Flow<List<EmployeePendingSummary>> {
    val _sql: String = """
        SELECT e.id AS employeeId, e.name AS employeeName,
               COUNT(c.id) AS pendingCount, COALESCE(SUM(c.amount), 0.0) AS pendingTotal
        FROM employees e
        LEFT JOIN collections c ON e.id = c.employeeId AND c.isHandedOver = 0
               AND c.reversedCollectionId IS NULL
               AND NOT EXISTS (SELECT 1 FROM collections r WHERE r.reversedCollectionId = c.id)
        WHERE e.isActive = 1 AND e.role = 'SALESMAN'
        GROUP BY e.id, e.name
        ORDER BY e.name ASC
    """
    // Both tables feed the result, so a change to either one re-runs the query. A new salesman or
    // a new collection both update the list.
    return createFlow(__db, false, arrayOf("employees", "collections")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Fixed indexes follow the SELECT list order: employeeId, employeeName, pendingCount,
        // pendingTotal. Reordering the SELECT means updating these.
        val _columnIndexOfEmployeeId: Int = 0
        val _columnIndexOfEmployeeName: Int = 1
        val _columnIndexOfPendingCount: Int = 2
        val _columnIndexOfPendingTotal: Int = 3
        val _result: MutableList<EmployeePendingSummary> = mutableListOf()
        while (_stmt.step()) {
          val _item: EmployeePendingSummary
          val _tmpEmployeeId: String
          _tmpEmployeeId = _stmt.getText(_columnIndexOfEmployeeId)
          val _tmpEmployeeName: String
          _tmpEmployeeName = _stmt.getText(_columnIndexOfEmployeeName)
          val _tmpPendingCount: Int
          _tmpPendingCount = _stmt.getLong(_columnIndexOfPendingCount).toInt()
          val _tmpPendingTotal: Double
          _tmpPendingTotal = _stmt.getDouble(_columnIndexOfPendingTotal)
          _item =
              EmployeePendingSummary(_tmpEmployeeId,_tmpEmployeeName,_tmpPendingCount,_tmpPendingTotal)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Pending items for one employee, oldest first by timestamp. A collection whose party row is
   * missing still appears, because of the LEFT JOIN, and its party name reads 'Unknown'.
   */
  public override fun getPendingByEmployee(employeeId: String): Flow<List<PendingHandoverItem>> {
    val _sql: String = """
        SELECT c.id, COALESCE(p.name, 'Unknown') AS partyName,
               c.amount, c.paymentMode, c.timestamp
        FROM collections c
        LEFT JOIN parties p ON c.partyId = p.id
        WHERE c.isHandedOver = 0 AND c.employeeId = ?
          AND c.reversedCollectionId IS NULL
          AND NOT EXISTS (SELECT 1 FROM collections r WHERE r.reversedCollectionId = c.id)
        ORDER BY c.timestamp ASC
    """
    // Observes collections and parties, the two tables this query reads. Changes to employees do
    // not re-run it.
    return createFlow(__db, false, arrayOf("collections", "parties")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // SQLite bind indexes start at 1, and this query has a single placeholder for the employee
        // id.
        _stmt.bindText(_argIndex, employeeId)
        // Fixed indexes match the SELECT list order: id, partyName, amount, paymentMode,
        // timestamp.
        val _columnIndexOfId: Int = 0
        val _columnIndexOfPartyName: Int = 1
        val _columnIndexOfAmount: Int = 2
        val _columnIndexOfPaymentMode: Int = 3
        val _columnIndexOfTimestamp: Int = 4
        val _result: MutableList<PendingHandoverItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: PendingHandoverItem
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPartyName: String
          // COALESCE makes partyName non-null in every row, so no isNull check is needed here.
          _tmpPartyName = _stmt.getText(_columnIndexOfPartyName)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpPaymentMode: PaymentMode
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfPaymentMode)
          _tmpPaymentMode = __distroTypeConverters.toPaymentMode(_tmp)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          _item =
              PendingHandoverItem(_tmpId,_tmpPartyName,_tmpAmount,_tmpPaymentMode,_tmpTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Marks the given collections as handed over and returns how many rows changed. The IN list gets
   * one placeholder per id. For example, three ids produce "IN (?,?,?)".
   */
  public override suspend fun markCollectionsAsHandedOver(collectionIds: List<String>): Int {
    val _stringBuilder: StringBuilder = StringBuilder()
    // The same statement also resets syncStatus to 'PENDING' for every matched row, so both
    // columns change together.
    _stringBuilder.append("UPDATE collections SET isHandedOver = 1, syncStatus = 'PENDING' WHERE id IN (")
    val _inputSize: Int = collectionIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // The flags open a writable connection and run the update inside a transaction.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Ids are bound in list order to indexes 1 through n, matching the placeholders appended
        // above.
        var _argIndex: Int = 1
        for (_item: String in collectionIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // A single step executes the UPDATE, since it returns no rows.
        _stmt.step()
        // Counts only rows actually matched. With ids [a, a, x], where x does not exist, the
        // result is 1, because row a is updated once and x matches nothing.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reports no required converters. The two converters used here are constructed directly in this
   * class instead.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
