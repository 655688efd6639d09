/*
 * Stores and reads supplier payment rows in the `supplier_payments` table through Room, and
 * reports on them. Every write of a whole entity goes through one upsert adapter, which inserts
 * the row or, when the id already exists, updates it. Reads come in two kinds: observable Flows
 * that rerun their query whenever a watched table changes, and suspend calls that return a single
 * snapshot. Two converter instances are shared by the bind code and the read code and turn
 * `PaymentMode` and `SyncStatus` into stored text and back. The sync path reads PENDING rows,
 * changes their status by id in bulk, and can move IN_PROGRESS rows back to PENDING.
 */
package com.brarivex.app.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.converter.DistroTypeConverters
import com.brarivex.app.database.entity.SupplierPaymentEntity
import com.brarivex.app.database.entity.SupplierPaymentWithDetails

import kotlinx.coroutines.flow.Flow

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "ConvertToStringTemplate", "LocalVariableName")
public class SupplierPaymentDao_Impl(
  private val __db: RoomDatabase,
) : SupplierPaymentDao() {
  /**
   * Pairs an insert adapter with an update adapter. On upsert, Room tries the INSERT first and
   * runs the UPDATE when the insert hits a unique-key conflict, so saving an existing id
   * overwrites that row.
   */
  private val __upsertAdapterOfSupplierPaymentEntity: EntityUpsertAdapter<SupplierPaymentEntity>

  /**
   * Writes `PaymentMode` as text and reads it back; bind and read code must use this same instance
   * so that stored strings round-trip.
   */
  private val __distroTypeConverters: DistroTypeConverters = DistroTypeConverters()

  /**
   * Converts `SyncStatus` to and from text. The literal 'PENDING' and 'IN_PROGRESS' filters in the
   * queries below match only if this converter writes exactly those strings.
   */
  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()
  init {
    this.__upsertAdapterOfSupplierPaymentEntity = EntityUpsertAdapter<SupplierPaymentEntity>(object : EntityInsertAdapter<SupplierPaymentEntity>() {
      // The nine placeholders follow the column list in order, and the bind indexes 1 to 9 below
      // must stay in that same order.
      protected override fun createQuery(): String = "INSERT INTO `supplier_payments` (`id`,`voucherNo`,`supplierId`,`date`,`amount`,`paymentMode`,`referenceNo`,`remarks`,`syncStatus`) VALUES (?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SupplierPaymentEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.voucherNo)
        statement.bindText(3, entity.supplierId)
        statement.bindLong(4, entity.date)
        statement.bindDouble(5, entity.amount)
        // Payment mode is stored as the converter's text, not as an ordinal, so reordering the
        // enum does not shift stored values.
        val _tmp: String = __distroTypeConverters.fromPaymentMode(entity.paymentMode)
        statement.bindText(6, _tmp)
        val _tmpReferenceNo: String? = entity.referenceNo
        // Nullable fields get an explicit NULL bind, because `bindText` takes a non-null String.
        if (_tmpReferenceNo == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpReferenceNo)
        }
        val _tmpRemarks: String? = entity.remarks
        if (_tmpRemarks == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpRemarks)
        }
        val _tmp_1: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(9, _tmp_1)
      }
    }, object : EntityDeleteOrUpdateAdapter<SupplierPaymentEntity>() {
      // Every column is rewritten, including `id`. The extra placeholder at index 10 selects the
      // row, so a row's key stays the same because both get the same id.
      protected override fun createQuery(): String = "UPDATE `supplier_payments` SET `id` = ?,`voucherNo` = ?,`supplierId` = ?,`date` = ?,`amount` = ?,`paymentMode` = ?,`referenceNo` = ?,`remarks` = ?,`syncStatus` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SupplierPaymentEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.voucherNo)
        statement.bindText(3, entity.supplierId)
        statement.bindLong(4, entity.date)
        statement.bindDouble(5, entity.amount)
        val _tmp: String = __distroTypeConverters.fromPaymentMode(entity.paymentMode)
        statement.bindText(6, _tmp)
        val _tmpReferenceNo: String? = entity.referenceNo
        if (_tmpReferenceNo == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpReferenceNo)
        }
        val _tmpRemarks: String? = entity.remarks
        if (_tmpRemarks == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpRemarks)
        }
        val _tmp_1: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(9, _tmp_1)
        // Binds the WHERE key. It is the same `entity.id` as index 1, so the update never moves a
        // row to a different id.
        statement.bindText(10, entity.id)
      }
    })
  }

  /**
   * Runs the superclass implementation inside one suspending transaction, so all the database
   * calls it makes commit together or roll back together if any of them throws.
   */
  public override suspend fun insertPaymentWithBalanceDeduction(
    payment: SupplierPaymentEntity,
    partyId: String,
    amount: Double,
  ): Unit = performInTransactionSuspending(__db) {
    super@SupplierPaymentDao_Impl.insertPaymentWithBalanceDeduction(payment, partyId, amount)
  }

  /**
   * The arguments mean not read-only and in a transaction. Upserting a payment whose id already
   * exists replaces every stored field, `syncStatus` included.
   */
  public override suspend fun insertPayment(payment: SupplierPaymentEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfSupplierPaymentEntity.upsert(_connection, payment)
  }

  /**
   * The whole list is upserted inside one transaction, so an exception on any entity rolls back
   * the entities written before it. An empty list writes nothing.
   */
  public override suspend fun insertPaymentsFromSync(payments: List<SupplierPaymentEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfSupplierPaymentEntity.upsert(_connection, payments)
  }

  public override fun getPaymentsBySupplier(supplierId: String): Flow<List<SupplierPaymentEntity>> {
    // Payments come back newest first by the stored `date` value.
    val _sql: String = "SELECT * FROM supplier_payments WHERE supplierId = ? ORDER BY date DESC"
    // The Flow reruns this block and emits a fresh list each time `supplier_payments` is
    // invalidated by a write, and also once when first collected.
    return createFlow(__db, false, arrayOf("supplier_payments")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, supplierId)
        // Column positions are looked up by name because `SELECT *` order follows the table
        // definition. The lookup throws if a column has been renamed or dropped.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfVoucherNo: Int = getColumnIndexOrThrow(_stmt, "voucherNo")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfPaymentMode: Int = getColumnIndexOrThrow(_stmt, "paymentMode")
        val _columnIndexOfReferenceNo: Int = getColumnIndexOrThrow(_stmt, "referenceNo")
        val _columnIndexOfRemarks: Int = getColumnIndexOrThrow(_stmt, "remarks")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<SupplierPaymentEntity> = mutableListOf()
        // `step()` returns false after the last row, so a supplier with no payments yields an
        // empty list, not null.
        while (_stmt.step()) {
          val _item: SupplierPaymentEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpVoucherNo: String
          _tmpVoucherNo = _stmt.getText(_columnIndexOfVoucherNo)
          val _tmpSupplierId: String
          _tmpSupplierId = _stmt.getText(_columnIndexOfSupplierId)
          val _tmpDate: Long
          _tmpDate = _stmt.getLong(_columnIndexOfDate)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpPaymentMode: PaymentMode
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfPaymentMode)
          _tmpPaymentMode = __distroTypeConverters.toPaymentMode(_tmp)
          val _tmpReferenceNo: String?
          if (_stmt.isNull(_columnIndexOfReferenceNo)) {
            _tmpReferenceNo = null
          } else {
            _tmpReferenceNo = _stmt.getText(_columnIndexOfReferenceNo)
          }
          val _tmpRemarks: String?
          if (_stmt.isNull(_columnIndexOfRemarks)) {
            _tmpRemarks = null
          } else {
            _tmpRemarks = _stmt.getText(_columnIndexOfRemarks)
          }
          val _tmpSyncStatus: SyncStatus
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
          // The constructor arguments are positional and must match `SupplierPaymentEntity`'s
          // parameter order. Swapping two same-typed fields, such as `referenceNo` and `remarks`,
          // would compile silently.
          _item = SupplierPaymentEntity(_tmpId,_tmpVoucherNo,_tmpSupplierId,_tmpDate,_tmpAmount,_tmpPaymentMode,_tmpReferenceNo,_tmpRemarks,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAllPayments(): Flow<List<SupplierPaymentEntity>> {
    val _sql: String = "SELECT * FROM supplier_payments ORDER BY date DESC"
    return createFlow(__db, false, arrayOf("supplier_payments")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfVoucherNo: Int = getColumnIndexOrThrow(_stmt, "voucherNo")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfPaymentMode: Int = getColumnIndexOrThrow(_stmt, "paymentMode")
        val _columnIndexOfReferenceNo: Int = getColumnIndexOrThrow(_stmt, "referenceNo")
        val _columnIndexOfRemarks: Int = getColumnIndexOrThrow(_stmt, "remarks")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<SupplierPaymentEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SupplierPaymentEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpVoucherNo: String
          _tmpVoucherNo = _stmt.getText(_columnIndexOfVoucherNo)
          val _tmpSupplierId: String
          _tmpSupplierId = _stmt.getText(_columnIndexOfSupplierId)
          val _tmpDate: Long
          _tmpDate = _stmt.getLong(_columnIndexOfDate)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpPaymentMode: PaymentMode
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfPaymentMode)
          _tmpPaymentMode = __distroTypeConverters.toPaymentMode(_tmp)
          val _tmpReferenceNo: String?
          if (_stmt.isNull(_columnIndexOfReferenceNo)) {
            _tmpReferenceNo = null
          } else {
            _tmpReferenceNo = _stmt.getText(_columnIndexOfReferenceNo)
          }
          val _tmpRemarks: String?
          if (_stmt.isNull(_columnIndexOfRemarks)) {
            _tmpRemarks = null
          } else {
            _tmpRemarks = _stmt.getText(_columnIndexOfRemarks)
          }
          val _tmpSyncStatus: SyncStatus
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
          _item = SupplierPaymentEntity(_tmpId,_tmpVoucherNo,_tmpSupplierId,_tmpDate,_tmpAmount,_tmpPaymentMode,_tmpReferenceNo,_tmpRemarks,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * BETWEEN includes both ends. With from = 100 and to = 200, payments dated 100, 150 and 200 are
   * all returned, and 99 and 201 are not.
   */
  public override fun getPaymentsInRange(from: Long, to: Long): Flow<List<SupplierPaymentWithDetails>> {
    val _sql: String = """
        |
        |        SELECT sp.id, sp.voucherNo, sp.supplierId,
        |               COALESCE(p.name, 'Unknown') AS supplierName,
        |               sp.date, sp.amount, sp.paymentMode, sp.referenceNo, sp.remarks
        |        FROM supplier_payments sp
        |        LEFT JOIN parties p ON sp.supplierId = p.id
        |        WHERE sp.date BETWEEN ? AND ?
        |        ORDER BY sp.date DESC
        |    
        """.trimMargin()
    // Watches `parties` as well, so renaming a supplier re-emits this list with the new name even
    // though no payment changed.
    return createFlow(__db, false, arrayOf("supplier_payments", "parties")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, from)
        _argIndex = 2
        _stmt.bindLong(_argIndex, to)
        // Fixed positions are safe here because the SELECT lists its columns explicitly. Indexes 0
        // to 8 follow that list, with `supplierName` at 3, so editing the query means renumbering
        // these.
        val _columnIndexOfId: Int = 0
        val _columnIndexOfVoucherNo: Int = 1
        val _columnIndexOfSupplierId: Int = 2
        val _columnIndexOfSupplierName: Int = 3
        val _columnIndexOfDate: Int = 4
        val _columnIndexOfAmount: Int = 5
        val _columnIndexOfPaymentMode: Int = 6
        val _columnIndexOfReferenceNo: Int = 7
        val _columnIndexOfRemarks: Int = 8
        val _result: MutableList<SupplierPaymentWithDetails> = mutableListOf()
        while (_stmt.step()) {
          val _item: SupplierPaymentWithDetails
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpVoucherNo: String
          _tmpVoucherNo = _stmt.getText(_columnIndexOfVoucherNo)
          val _tmpSupplierId: String
          _tmpSupplierId = _stmt.getText(_columnIndexOfSupplierId)
          val _tmpSupplierName: String
          // Read without a null check because COALESCE turns the missing party name from the LEFT
          // JOIN into 'Unknown'. A payment whose supplier has no `parties` row therefore still
          // appears.
          _tmpSupplierName = _stmt.getText(_columnIndexOfSupplierName)
          val _tmpDate: Long
          _tmpDate = _stmt.getLong(_columnIndexOfDate)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpPaymentMode: PaymentMode
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfPaymentMode)
          _tmpPaymentMode = __distroTypeConverters.toPaymentMode(_tmp)
          val _tmpReferenceNo: String?
          if (_stmt.isNull(_columnIndexOfReferenceNo)) {
            _tmpReferenceNo = null
          } else {
            _tmpReferenceNo = _stmt.getText(_columnIndexOfReferenceNo)
          }
          val _tmpRemarks: String?
          if (_stmt.isNull(_columnIndexOfRemarks)) {
            _tmpRemarks = null
          } else {
            _tmpRemarks = _stmt.getText(_columnIndexOfRemarks)
          }
          _item = SupplierPaymentWithDetails(_tmpId,_tmpVoucherNo,_tmpSupplierId,_tmpSupplierName,_tmpDate,_tmpAmount,_tmpPaymentMode,_tmpReferenceNo,_tmpRemarks)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the number of PENDING payments again after every change to `supplier_payments`.
   */
  public override fun observePendingPaymentCount(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM supplier_payments WHERE syncStatus = 'PENDING'"
    return createFlow(__db, false, arrayOf("supplier_payments")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) yields one row even when nothing matches, which gives 0 through the first
        // branch. The else branch only covers a statement that returns no row.
        if (_stmt.step()) {
          val _tmp: Int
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
   * Uses an inner JOIN, unlike `getPaymentsInRange`, so a pending payment whose `supplierId` has
   * no matching party is left out of this list. That payment is still counted by
   * `observePendingPaymentCount`.
   */
  public override fun observePendingSyncPaymentsList(): Flow<List<PendingPaymentSummary>> {
    val _sql: String = """
        |
        |        SELECT sp.id AS id, p.name AS supplierName, sp.amount AS amount,
        |               sp.paymentMode AS paymentMode, sp.date AS date
        |        FROM supplier_payments sp
        |        JOIN parties p ON p.id = sp.supplierId
        |        WHERE sp.syncStatus = 'PENDING'
        |        ORDER BY sp.date DESC
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("supplier_payments", "parties")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The positions follow the aliased SELECT order: id, supplierName, amount, paymentMode,
        // date.
        val _columnIndexOfId: Int = 0
        val _columnIndexOfSupplierName: Int = 1
        val _columnIndexOfAmount: Int = 2
        val _columnIndexOfPaymentMode: Int = 3
        val _columnIndexOfDate: Int = 4
        val _result: MutableList<PendingPaymentSummary> = mutableListOf()
        while (_stmt.step()) {
          val _item: PendingPaymentSummary
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSupplierName: String
          _tmpSupplierName = _stmt.getText(_columnIndexOfSupplierName)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpPaymentMode: PaymentMode
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfPaymentMode)
          _tmpPaymentMode = __distroTypeConverters.toPaymentMode(_tmp)
          val _tmpDate: Long
          _tmpDate = _stmt.getLong(_columnIndexOfDate)
          _item = PendingPaymentSummary(_tmpId,_tmpSupplierName,_tmpAmount,_tmpPaymentMode,_tmpDate)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The arguments mean read-only with no transaction. This returns one snapshot of the PENDING
   * rows and does not watch for later changes.
   */
  public override suspend fun getPendingSyncPayments(): List<SupplierPaymentEntity> {
    val _sql: String = "SELECT * FROM supplier_payments WHERE syncStatus = 'PENDING'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfVoucherNo: Int = getColumnIndexOrThrow(_stmt, "voucherNo")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfPaymentMode: Int = getColumnIndexOrThrow(_stmt, "paymentMode")
        val _columnIndexOfReferenceNo: Int = getColumnIndexOrThrow(_stmt, "referenceNo")
        val _columnIndexOfRemarks: Int = getColumnIndexOrThrow(_stmt, "remarks")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<SupplierPaymentEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SupplierPaymentEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpVoucherNo: String
          _tmpVoucherNo = _stmt.getText(_columnIndexOfVoucherNo)
          val _tmpSupplierId: String
          _tmpSupplierId = _stmt.getText(_columnIndexOfSupplierId)
          val _tmpDate: Long
          _tmpDate = _stmt.getLong(_columnIndexOfDate)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpPaymentMode: PaymentMode
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfPaymentMode)
          _tmpPaymentMode = __distroTypeConverters.toPaymentMode(_tmp)
          val _tmpReferenceNo: String?
          if (_stmt.isNull(_columnIndexOfReferenceNo)) {
            _tmpReferenceNo = null
          } else {
            _tmpReferenceNo = _stmt.getText(_columnIndexOfReferenceNo)
          }
          val _tmpRemarks: String?
          if (_stmt.isNull(_columnIndexOfRemarks)) {
            _tmpRemarks = null
          } else {
            _tmpRemarks = _stmt.getText(_columnIndexOfRemarks)
          }
          val _tmpSyncStatus: SyncStatus
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
          _item = SupplierPaymentEntity(_tmpId,_tmpVoucherNo,_tmpSupplierId,_tmpDate,_tmpAmount,_tmpPaymentMode,_tmpReferenceNo,_tmpRemarks,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Subtracts in SQL, so the new balance comes from the stored value and not from a value read
   * earlier. For example, 500.0 minus 120.0 stores 380.0. A negative amount raises the balance,
   * and an unknown `partyId` changes no rows without raising an error.
   */
  public override suspend fun deductFromPartyPendingBalance(partyId: String, amount: Double) {
    val _sql: String = "UPDATE parties SET pendingBalance = pendingBalance - ? WHERE id = ?"
    // Runs as a write in its own transaction. Called from inside
    // `insertPaymentWithBalanceDeduction`, it joins that outer transaction.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindDouble(_argIndex, amount)
        _argIndex = 2
        _stmt.bindText(_argIndex, partyId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Builds the SQL at call time because the IN list needs one placeholder per id. For example,
   * three ids give `... WHERE id IN (?,?,?)`.
   */
  public override suspend fun markPaymentSyncStatus(ids: List<String>, status: SyncStatus) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE supplier_payments SET syncStatus = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The status takes bind index 1, and the ids follow from index 2 in list order. With ids
        // [a, b], a binds at 2 and b binds at 3, which fills exactly the placeholders appended
        // above.
        val _tmp: String = __distroStatusConverters.fromSyncStatus(status)
        _stmt.bindText(_argIndex, _tmp)
        _argIndex = 2
        // Duplicate ids only repeat a placeholder, and each matching row is still updated once.
        // Ids with no row are ignored.
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Moves every IN_PROGRESS payment back to PENDING, so `getPendingSyncPayments` and the pending
   * observers pick those rows up again.
   */
  public override suspend fun resetInProgressPayments() {
    val _sql: String = "UPDATE supplier_payments SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns no converters supplied from outside, because this class constructs both converter
     * instances itself.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
