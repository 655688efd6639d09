/*
 * Reads and writes rows of the expenses table for the ExpenseDao contract, using the RoomDatabase
 * passed in. Every write goes through one upsert adapter that binds all eleven columns, with enum
 * fields turned into text by the two converter objects. Reads prepare a statement, bind any
 * parameters, step through the rows and rebuild entities or projection rows, by column position or
 * by column name. Range and pending-list queries return Flows that run again when their listed
 * tables change, while the suspend methods run once on a connection. The sync status text moves
 * between states through markExpenseSyncStatus and resetInProgressExpenses, and the pending
 * queries pick rows by comparing against those exact state strings.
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
import com.brarivex.app.contracts.enums.ExpenseCategory
import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.converter.DistroTypeConverters
import com.brarivex.app.database.entity.ExpenseEntity
import com.brarivex.app.database.entity.ExpenseWithDetails
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Implements ExpenseDao against the supplied database, which every query and write below uses to
 * obtain its connection.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
class ExpenseDao_Impl(
  __db: RoomDatabase,
) : ExpenseDao() {
  private val __db: RoomDatabase

  /**
   * Turns ExpenseCategory and PaymentMode into the text stored in the category and paymentMode
   * columns, and back again; one instance serves both write adapters and all the read queries.
   */
  private val __distroTypeConverters: DistroTypeConverters = DistroTypeConverters()

  /**
   * Turns SyncStatus into the text in the syncStatus column, and back again; it is used by both
   * adapters, getPendingSyncExpenses and markExpenseSyncStatus.
   */
  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  /**
   * Pairs an insert adapter with an update adapter: upsert tries the INSERT first and, on a
   * unique-key conflict, runs the UPDATE for the same entity instead.
   */
  private val __upsertAdapterOfExpenseEntity: EntityUpsertAdapter<ExpenseEntity>
  init {
    this.__db = __db
    // The adapters' bind methods read the converter fields each time they run, so both converters
    // are shared between the insert path and the update path.
    this.__upsertAdapterOfExpenseEntity = EntityUpsertAdapter<ExpenseEntity>(object : EntityInsertAdapter<ExpenseEntity>() {
      // The column order fixes the placeholder positions in bind, so placeholder n takes the nth
      // listed column; adding or moving a column means changing both places.
      protected override fun createQuery(): String = "INSERT INTO `expenses` (`id`,`expenseNumber`,`category`,`amount`,`paymentMode`,`paidTo`,`notes`,`routeId`,`employeeId`,`timestamp`,`syncStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ExpenseEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.expenseNumber)
        val _tmp: String = __distroTypeConverters.fromExpenseCategory(entity.category)
        statement.bindText(3, _tmp)
        statement.bindDouble(4, entity.amount)
        val _tmp_1: String = __distroTypeConverters.fromPaymentMode(entity.paymentMode)
        statement.bindText(5, _tmp_1)
        val _tmpPaidTo: String? = entity.paidTo
        // Nullable fields need an explicit bindNull, and paidTo, notes and routeId are the only
        // fields the adapter checks for null.
        if (_tmpPaidTo == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpPaidTo)
        }
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpNotes)
        }
        val _tmpRouteId: String? = entity.routeId
        if (_tmpRouteId == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpRouteId)
        }
        statement.bindText(9, entity.employeeId)
        // The timestamp is stored as a 64-bit integer, and the range queries compare against this
        // value.
        statement.bindLong(10, entity.timestamp)
        val _tmp_2: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(11, _tmp_2)
      }
    }, object : EntityDeleteOrUpdateAdapter<ExpenseEntity>() {
      // The id appears twice here: once as a new value in SET and once as the key in WHERE.
      protected override fun createQuery(): String = "UPDATE `expenses` SET `id` = ?,`expenseNumber` = ?,`category` = ?,`amount` = ?,`paymentMode` = ?,`paidTo` = ?,`notes` = ?,`routeId` = ?,`employeeId` = ?,`timestamp` = ?,`syncStatus` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ExpenseEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.expenseNumber)
        val _tmp: String = __distroTypeConverters.fromExpenseCategory(entity.category)
        statement.bindText(3, _tmp)
        statement.bindDouble(4, entity.amount)
        val _tmp_1: String = __distroTypeConverters.fromPaymentMode(entity.paymentMode)
        statement.bindText(5, _tmp_1)
        val _tmpPaidTo: String? = entity.paidTo
        if (_tmpPaidTo == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpPaidTo)
        }
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpNotes)
        }
        val _tmpRouteId: String? = entity.routeId
        if (_tmpRouteId == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpRouteId)
        }
        statement.bindText(9, entity.employeeId)
        statement.bindLong(10, entity.timestamp)
        val _tmp_2: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(11, _tmp_2)
        // The twelfth placeholder is the WHERE key, and it holds the same value as position 1, so
        // the updated row keeps its id.
        statement.bindText(12, entity.id)
      }
    })
  }

  /**
   * Runs as a write inside a transaction, so a row with a conflicting key is updated rather than
   * inserted a second time.
   */
  public override suspend fun saveExpense(expense: ExpenseEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfExpenseEntity.upsert(_connection, expense)
  }

  /**
   * Upserts the whole list in one transaction, so an exception partway through rolls back every
   * row of the batch.
   */
  public override suspend fun insertExpensesFromSync(expenses: List<ExpenseEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfExpenseEntity.upsert(_connection, expenses)
  }

  public override fun getExpensesInRange(from: Long, to: Long): Flow<List<ExpenseWithDetails>> {
    // BETWEEN includes both ends: with from=1000 and to=2000, rows stamped 1000 and 2000 are both
    // returned. The inner JOIN drops any expense whose employeeId has no employees row. The LEFT
    // JOIN keeps expenses without a matching route and gives them a null routeName. The newest
    // rows come first.
    val _sql: String =
        "SELECT e.id AS id, e.expenseNumber AS expenseNumber, e.category AS category, e.amount AS amount, e.paymentMode AS paymentMode, e.paidTo AS paidTo, e.notes AS notes, e.routeId AS routeId, r.name AS routeName, emp.name AS employeeName, e.timestamp AS timestamp FROM expenses e JOIN employees emp ON e.employeeId = emp.id LEFT JOIN routes r ON e.routeId = r.id WHERE e.timestamp BETWEEN ? AND ? ORDER BY e.timestamp DESC"
    // The flow watches all three joined tables, so renaming an employee or a route also runs the
    // query again and emits a fresh list.
    return createFlow(__db, false, arrayOf("expenses", "employees", "routes")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, from)
        _argIndex = 2
        _stmt.bindLong(_argIndex, to)
        // These indexes are fixed positions in the SELECT list, from id at 0 to timestamp at 10;
        // reordering the SELECT without updating them would read the wrong columns.
        val _columnIndexOfId: Int = 0
        val _columnIndexOfExpenseNumber: Int = 1
        val _columnIndexOfCategory: Int = 2
        val _columnIndexOfAmount: Int = 3
        val _columnIndexOfPaymentMode: Int = 4
        val _columnIndexOfPaidTo: Int = 5
        val _columnIndexOfNotes: Int = 6
        val _columnIndexOfRouteId: Int = 7
        val _columnIndexOfRouteName: Int = 8
        val _columnIndexOfEmployeeName: Int = 9
        val _columnIndexOfTimestamp: Int = 10
        val _result: MutableList<ExpenseWithDetails> = mutableListOf()
        // step returns false after the last row, so an empty range gives an empty list.
        while (_stmt.step()) {
          val _item: ExpenseWithDetails
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpExpenseNumber: String
          _tmpExpenseNumber = _stmt.getText(_columnIndexOfExpenseNumber)
          val _tmpCategory: ExpenseCategory
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfCategory)
          _tmpCategory = __distroTypeConverters.toExpenseCategory(_tmp)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpPaymentMode: PaymentMode
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfPaymentMode)
          _tmpPaymentMode = __distroTypeConverters.toPaymentMode(_tmp_1)
          val _tmpPaidTo: String?
          if (_stmt.isNull(_columnIndexOfPaidTo)) {
            _tmpPaidTo = null
          } else {
            _tmpPaidTo = _stmt.getText(_columnIndexOfPaidTo)
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpRouteId: String?
          if (_stmt.isNull(_columnIndexOfRouteId)) {
            _tmpRouteId = null
          } else {
            _tmpRouteId = _stmt.getText(_columnIndexOfRouteId)
          }
          // routeName comes from the LEFT JOIN, so it is null both when routeId is null and when
          // no route row matches.
          val _tmpRouteName: String?
          if (_stmt.isNull(_columnIndexOfRouteName)) {
            _tmpRouteName = null
          } else {
            _tmpRouteName = _stmt.getText(_columnIndexOfRouteName)
          }
          val _tmpEmployeeName: String
          // Read without a null check, unlike routeName, because the inner JOIN only returns rows
          // that matched an employee.
          _tmpEmployeeName = _stmt.getText(_columnIndexOfEmployeeName)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          _item = ExpenseWithDetails(_tmpId,_tmpExpenseNumber,_tmpCategory,_tmpAmount,_tmpPaymentMode,_tmpPaidTo,_tmpNotes,_tmpRouteId,_tmpRouteName,_tmpEmployeeName,_tmpTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        // Closed in finally, so the statement is released even when stepping or a conversion
        // throws.
        _stmt.close()
      }
    }
  }

  public override fun getExpenseAmountsInRange(from: Long, to: Long): Flow<List<ExpenseAmountRow>> {
    // A light projection of only timestamp, amount and category, with the same inclusive range as
    // getExpensesInRange. There is no ORDER BY, so the row order is not fixed.
    val _sql: String =
        "SELECT timestamp AS timestamp, amount AS amount, category AS category FROM expenses WHERE timestamp BETWEEN ? AND ?"
    // Depends only on expenses, so changes to employees or routes do not re-emit this flow.
    return createFlow(__db, false, arrayOf("expenses")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, from)
        _argIndex = 2
        _stmt.bindLong(_argIndex, to)
        val _columnIndexOfTimestamp: Int = 0
        val _columnIndexOfAmount: Int = 1
        val _columnIndexOfCategory: Int = 2
        val _result: MutableList<ExpenseAmountRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExpenseAmountRow
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpCategory: ExpenseCategory
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfCategory)
          _tmpCategory = __distroTypeConverters.toExpenseCategory(_tmp)
          _item = ExpenseAmountRow(_tmpTimestamp,_tmpAmount,_tmpCategory)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getPendingSyncExpenses(): List<ExpenseEntity> {
    // Matches only the exact text 'PENDING', so FAILED and IN_PROGRESS rows are left out;
    // observePendingSyncExpensesList also includes FAILED.
    val _sql: String = "SELECT * FROM expenses WHERE syncStatus = 'PENDING'"
    // Runs once as a read-only query outside any transaction and returns a plain list, which is
    // empty when nothing is pending.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // With SELECT *, the column order comes from the table definition, so positions are looked
        // up by name; a missing column throws here before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfExpenseNumber: Int = getColumnIndexOrThrow(_stmt, "expenseNumber")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfPaymentMode: Int = getColumnIndexOrThrow(_stmt, "paymentMode")
        val _columnIndexOfPaidTo: Int = getColumnIndexOrThrow(_stmt, "paidTo")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfRouteId: Int = getColumnIndexOrThrow(_stmt, "routeId")
        val _columnIndexOfEmployeeId: Int = getColumnIndexOrThrow(_stmt, "employeeId")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<ExpenseEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExpenseEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpExpenseNumber: String
          _tmpExpenseNumber = _stmt.getText(_columnIndexOfExpenseNumber)
          val _tmpCategory: ExpenseCategory
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfCategory)
          _tmpCategory = __distroTypeConverters.toExpenseCategory(_tmp)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpPaymentMode: PaymentMode
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfPaymentMode)
          _tmpPaymentMode = __distroTypeConverters.toPaymentMode(_tmp_1)
          val _tmpPaidTo: String?
          if (_stmt.isNull(_columnIndexOfPaidTo)) {
            _tmpPaidTo = null
          } else {
            _tmpPaidTo = _stmt.getText(_columnIndexOfPaidTo)
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpRouteId: String?
          if (_stmt.isNull(_columnIndexOfRouteId)) {
            _tmpRouteId = null
          } else {
            _tmpRouteId = _stmt.getText(_columnIndexOfRouteId)
          }
          val _tmpEmployeeId: String
          _tmpEmployeeId = _stmt.getText(_columnIndexOfEmployeeId)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpSyncStatus: SyncStatus
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_2)
          _item = ExpenseEntity(_tmpId,_tmpExpenseNumber,_tmpCategory,_tmpAmount,_tmpPaymentMode,_tmpPaidTo,_tmpNotes,_tmpRouteId,_tmpEmployeeId,_tmpTimestamp,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observePendingSyncExpensesList(): Flow<List<PendingExpenseSummary>> {
    // trimMargin strips everything up to each leading pipe, leaving blank first and last lines
    // that SQLite ignores. The query returns both PENDING and FAILED rows, newest first.
    val _sql: String = """
        |
        |        SELECT id AS id, expenseNumber AS expenseNumber, category AS category,
        |               amount AS amount, timestamp AS timestamp
        |        FROM expenses
        |        WHERE syncStatus IN ('PENDING', 'FAILED')
        |        ORDER BY timestamp DESC
        |        
        """.trimMargin()
    // Re-emits whenever the expenses table changes, for example after markExpenseSyncStatus moves
    // rows out of PENDING or FAILED.
    return createFlow(__db, false, arrayOf("expenses")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = 0
        val _columnIndexOfExpenseNumber: Int = 1
        val _columnIndexOfCategory: Int = 2
        val _columnIndexOfAmount: Int = 3
        val _columnIndexOfTimestamp: Int = 4
        val _result: MutableList<PendingExpenseSummary> = mutableListOf()
        while (_stmt.step()) {
          val _item: PendingExpenseSummary
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpExpenseNumber: String
          _tmpExpenseNumber = _stmt.getText(_columnIndexOfExpenseNumber)
          val _tmpCategory: ExpenseCategory
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfCategory)
          _tmpCategory = __distroTypeConverters.toExpenseCategory(_tmp)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          _item = PendingExpenseSummary(_tmpId,_tmpExpenseNumber,_tmpCategory,_tmpAmount,_tmpTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun markExpenseSyncStatus(ids: List<String>, status: SyncStatus) {
    // The SQL is built on every call because the IN list needs one placeholder per id. For ids =
    // ["a", "b"] the text becomes UPDATE expenses SET syncStatus = ? WHERE id IN (?,?), with the
    // status at 1, "a" at 2 and "b" at 3.
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE expenses SET syncStatus = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // Builds the text before taking a connection, then binds and runs it inside a write
    // transaction.
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String = __distroStatusConverters.fromSyncStatus(status)
        _stmt.bindText(_argIndex, _tmp)
        // Ids start at position 2 because position 1 holds the status placeholder, which comes
        // before the IN list.
        _argIndex = 2
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // A single step runs the UPDATE, which returns no rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun resetInProgressExpenses() {
    // Moves rows left IN_PROGRESS back to PENDING, so getPendingSyncExpenses and the pending flow
    // pick them up again; rows in other states are not touched.
    val _sql: String = "UPDATE expenses SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'"
    performSuspending(__db, false, true) { _connection ->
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
     * Returns an empty list, since this class creates its two converters itself as fields.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
