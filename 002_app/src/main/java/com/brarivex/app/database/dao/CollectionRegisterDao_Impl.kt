/*
 * Implements the three register queries by running their SQL against a RoomDatabase through
 * createFlow, which produces a Flow of row lists. Each method follows the same path: prepare the
 * statement, bind its arguments by 1-based placeholder position, step through the rows reading
 * columns by fixed 0-based position, build one CollectionWithDetails per row, and close the
 * statement in a finally block. The database handle and one DistroTypeConverters instance are
 * shared by all three methods. The column positions and the constructor argument order must both
 * stay in step with the SELECT list.
 */
package com.brarivex.app.database.dao

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.sqlite.SQLiteStatement
import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.database.converter.DistroTypeConverters
import com.brarivex.app.database.entity.CollectionWithDetails
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("ktlint:standard:max-line-length", "ktlint:standard:trailing-comma-on-call-site", "ktlint:standard:trailing-comma-on-declaration-site")
public class CollectionRegisterDao_Impl(
  __db: RoomDatabase,
) : CollectionRegisterDao() {
  /**
   * The database every flow reads from; it is assigned once in init and never reassigned.
   */
  private val __db: RoomDatabase

  /**
   * One converter instance, created with the DAO and reused by all three queries to turn stored
   * paymentMode text into PaymentMode.
   */
  private val __distroTypeConverters: DistroTypeConverters = DistroTypeConverters()

  init {
    this.__db = __db
  }

  /**
   * Returns a Flow of collections whose timestamp lies in [from, to], newest first, with party and
   * employee names and the isReversed flag filled in.
   */
  public override fun getCollectionsInRange(from: Long, to: Long): Flow<List<CollectionWithDetails>> {
    // trimMargin strips everything up to and including each leading '|', so the text sent to
    // SQLite is the annotated query with positional ? placeholders in place of :from and :to.
    val _sql: String = """
        |
        |        SELECT c.id, c.partyId, COALESCE(p.name, 'Unknown') AS partyName,
        |               c.employeeId, COALESCE(e.name, 'Unknown') AS employeeName,
        |               c.amount, c.paymentMode, c.timestamp, c.isHandedOver, c.notes, c.proofImagePath, c.proofObjectKey,
        |               c.reversedCollectionId, c.invoiceId,
        |               EXISTS(SELECT 1 FROM collections r WHERE r.reversedCollectionId = c.id) AS isReversed
        |        FROM collections c
        |        LEFT JOIN parties p ON c.partyId = p.id
        |        LEFT JOIN employees e ON c.employeeId = e.id
        |        WHERE c.timestamp BETWEEN ? AND ?
        |        ORDER BY c.timestamp DESC
        |    
        """.trimMargin()
    // The listed tables are the ones the flow watches, so the block runs again and a new list is
    // emitted when any of them changes. Parties and employees are included because the names come
    // from them, and collections covers both the main rows and the EXISTS subquery.
    return createFlow(__db, false, arrayOf("collections", "parties", "employees")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Placeholders count from 1 in the order they appear: from fills the first ? and to fills
        // the second. Swapping them gives BETWEEN 2000 AND 1000 for from = 1000, to = 2000, which
        // matches no row.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, from)
        _argIndex = 2
        _stmt.bindLong(_argIndex, to)
        // These indexes are positions in the SELECT list starting at 0, for example partyName is
        // the third selected expression and so index 2. Adding, removing or reordering a column in
        // the SQL means shifting every index after it.
        val _columnIndexOfId: Int = 0
        val _columnIndexOfPartyId: Int = 1
        val _columnIndexOfPartyName: Int = 2
        val _columnIndexOfEmployeeId: Int = 3
        val _columnIndexOfEmployeeName: Int = 4
        val _columnIndexOfAmount: Int = 5
        val _columnIndexOfPaymentMode: Int = 6
        val _columnIndexOfTimestamp: Int = 7
        val _columnIndexOfIsHandedOver: Int = 8
        val _columnIndexOfNotes: Int = 9
        val _columnIndexOfProofImagePath: Int = 10
        val _columnIndexOfProofObjectKey: Int = 11
        val _columnIndexOfReversedCollectionId: Int = 12
        val _columnIndexOfInvoiceId: Int = 13
        val _columnIndexOfIsReversed: Int = 14
        // A new list is built on each run. When no row matches, the empty list is what the flow
        // emits.
        val _result: MutableList<CollectionWithDetails> = mutableListOf<CollectionWithDetails>()
        // step advances to the next row and returns false once the rows are exhausted, which ends
        // the loop.
        while (_stmt.step()) {
          val _item: CollectionWithDetails
          val _tmpId: String
          // id, partyId and employeeId are read without an isNull check. partyName and
          // employeeName cannot be NULL because COALESCE replaces a missing name with 'Unknown'.
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPartyId: String
          _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
          val _tmpPartyName: String
          _tmpPartyName = _stmt.getText(_columnIndexOfPartyName)
          val _tmpEmployeeId: String
          _tmpEmployeeId = _stmt.getText(_columnIndexOfEmployeeId)
          val _tmpEmployeeName: String
          _tmpEmployeeName = _stmt.getText(_columnIndexOfEmployeeName)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpPaymentMode: PaymentMode?
          val _tmp: String?
          _tmp = _stmt.getText(_columnIndexOfPaymentMode)
          // The payment mode column is read as text and handed to the converter. The resulting
          // nullable PaymentMode is whatever toPaymentMode returns for that text.
          _tmpPaymentMode = __distroTypeConverters.toPaymentMode(_tmp)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpIsHandedOver: Boolean
          val _tmp_1: Int
          // SQLite holds booleans as integers, so the value is read as a number and any nonzero
          // value becomes true: 1 gives true and 0 gives false.
          _tmp_1 = _stmt.getLong(_columnIndexOfIsHandedOver).toInt()
          _tmpIsHandedOver = _tmp_1 != 0
          // Optional columns are tested with isNull first, so an SQL NULL becomes a Kotlin null
          // rather than being read as text.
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
          val _tmpProofObjectKey: String?
          if (_stmt.isNull(_columnIndexOfProofObjectKey)) {
            _tmpProofObjectKey = null
          } else {
            _tmpProofObjectKey = _stmt.getText(_columnIndexOfProofObjectKey)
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
          val _tmpIsReversed: Boolean
          val _tmp_2: Int
          // EXISTS evaluates to 0 or 1. If row B stores reversedCollectionId = A.id, then A reads
          // true here. B itself reads false unless yet another row points back at B.
          _tmp_2 = _stmt.getLong(_columnIndexOfIsReversed).toInt()
          _tmpIsReversed = _tmp_2 != 0
          // Arguments are passed by position, so their order must match the parameter order of
          // CollectionWithDetails.
          _item = CollectionWithDetails(_tmpId,_tmpPartyId,_tmpPartyName,_tmpEmployeeId,_tmpEmployeeName,_tmpAmount,_tmpPaymentMode,_tmpTimestamp,_tmpIsHandedOver,_tmpNotes,_tmpProofImagePath,_tmpProofObjectKey,_tmpReversedCollectionId,_tmpInvoiceId,_tmpIsReversed)
          _result.add(_item)
        }
        // The last expression in try is the block's result and becomes the list the flow emits for
        // this run.
        _result
      } finally {
        // Closing in finally releases the statement even when reading a row throws.
        _stmt.close()
      }
    }
  }

  /**
   * Returns a Flow of one employee's collections that have not been handed over, newest first,
   * with no date limit.
   */
  public override fun getPendingCollectionsByEmployee(employeeId: String): Flow<List<CollectionWithDetails>> {
    val _sql: String = """
        |
        |        SELECT c.id, c.partyId, COALESCE(p.name, 'Unknown') AS partyName,
        |               c.employeeId, COALESCE(e.name, 'Unknown') AS employeeName,
        |               c.amount, c.paymentMode, c.timestamp, c.isHandedOver, c.notes, c.proofImagePath, c.proofObjectKey,
        |               c.reversedCollectionId, c.invoiceId,
        |               EXISTS(SELECT 1 FROM collections r WHERE r.reversedCollectionId = c.id) AS isReversed
        |        FROM collections c
        |        LEFT JOIN parties p ON c.partyId = p.id
        |        LEFT JOIN employees e ON c.employeeId = e.id
        |        WHERE c.employeeId = ? AND c.isHandedOver = 0
        |        ORDER BY c.timestamp DESC
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("collections", "parties", "employees")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // employeeId fills the only placeholder. The isHandedOver = 0 test is written into the SQL
        // rather than bound.
        _stmt.bindText(_argIndex, employeeId)
        val _columnIndexOfId: Int = 0
        val _columnIndexOfPartyId: Int = 1
        val _columnIndexOfPartyName: Int = 2
        val _columnIndexOfEmployeeId: Int = 3
        val _columnIndexOfEmployeeName: Int = 4
        val _columnIndexOfAmount: Int = 5
        val _columnIndexOfPaymentMode: Int = 6
        val _columnIndexOfTimestamp: Int = 7
        val _columnIndexOfIsHandedOver: Int = 8
        val _columnIndexOfNotes: Int = 9
        val _columnIndexOfProofImagePath: Int = 10
        val _columnIndexOfProofObjectKey: Int = 11
        val _columnIndexOfReversedCollectionId: Int = 12
        val _columnIndexOfInvoiceId: Int = 13
        val _columnIndexOfIsReversed: Int = 14
        val _result: MutableList<CollectionWithDetails> = mutableListOf<CollectionWithDetails>()
        // Rows are mapped exactly as in getCollectionsInRange, column for column.
        while (_stmt.step()) {
          val _item: CollectionWithDetails
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPartyId: String
          _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
          val _tmpPartyName: String
          _tmpPartyName = _stmt.getText(_columnIndexOfPartyName)
          val _tmpEmployeeId: String
          _tmpEmployeeId = _stmt.getText(_columnIndexOfEmployeeId)
          val _tmpEmployeeName: String
          _tmpEmployeeName = _stmt.getText(_columnIndexOfEmployeeName)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpPaymentMode: PaymentMode?
          val _tmp: String?
          _tmp = _stmt.getText(_columnIndexOfPaymentMode)
          _tmpPaymentMode = __distroTypeConverters.toPaymentMode(_tmp)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpIsHandedOver: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsHandedOver).toInt()
          // The WHERE clause admits only rows with isHandedOver = 0, so every row in this list
          // reads false here.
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
          val _tmpProofObjectKey: String?
          if (_stmt.isNull(_columnIndexOfProofObjectKey)) {
            _tmpProofObjectKey = null
          } else {
            _tmpProofObjectKey = _stmt.getText(_columnIndexOfProofObjectKey)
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
          val _tmpIsReversed: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsReversed).toInt()
          _tmpIsReversed = _tmp_2 != 0
          _item = CollectionWithDetails(_tmpId,_tmpPartyId,_tmpPartyName,_tmpEmployeeId,_tmpEmployeeName,_tmpAmount,_tmpPaymentMode,_tmpTimestamp,_tmpIsHandedOver,_tmpNotes,_tmpProofImagePath,_tmpProofObjectKey,_tmpReversedCollectionId,_tmpInvoiceId,_tmpIsReversed)
          _result.add(_item)
        }
        // The list emitted for this run; it is empty when the employee has nothing pending.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns a Flow of one employee's handed-over collections stamped at or after since, newest
   * first.
   */
  public override fun getHandedOverCollectionsByEmployee(employeeId: String, since: Long): Flow<List<CollectionWithDetails>> {
    val _sql: String = """
        |
        |        SELECT c.id, c.partyId, COALESCE(p.name, 'Unknown') AS partyName,
        |               c.employeeId, COALESCE(e.name, 'Unknown') AS employeeName,
        |               c.amount, c.paymentMode, c.timestamp, c.isHandedOver, c.notes, c.proofImagePath, c.proofObjectKey,
        |               c.reversedCollectionId, c.invoiceId,
        |               EXISTS(SELECT 1 FROM collections r WHERE r.reversedCollectionId = c.id) AS isReversed
        |        FROM collections c
        |        LEFT JOIN parties p ON c.partyId = p.id
        |        LEFT JOIN employees e ON c.employeeId = e.id
        |        WHERE c.employeeId = ? AND c.isHandedOver = 1 AND c.timestamp >= ?
        |        ORDER BY c.timestamp DESC
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("collections", "parties", "employees")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // employeeId fills the first placeholder and since the second. With since = 5000, a row
        // stamped exactly 5000 is kept because the test is >=.
        _stmt.bindText(_argIndex, employeeId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, since)
        val _columnIndexOfId: Int = 0
        val _columnIndexOfPartyId: Int = 1
        val _columnIndexOfPartyName: Int = 2
        val _columnIndexOfEmployeeId: Int = 3
        val _columnIndexOfEmployeeName: Int = 4
        val _columnIndexOfAmount: Int = 5
        val _columnIndexOfPaymentMode: Int = 6
        val _columnIndexOfTimestamp: Int = 7
        val _columnIndexOfIsHandedOver: Int = 8
        val _columnIndexOfNotes: Int = 9
        val _columnIndexOfProofImagePath: Int = 10
        val _columnIndexOfProofObjectKey: Int = 11
        val _columnIndexOfReversedCollectionId: Int = 12
        val _columnIndexOfInvoiceId: Int = 13
        val _columnIndexOfIsReversed: Int = 14
        val _result: MutableList<CollectionWithDetails> = mutableListOf<CollectionWithDetails>()
        while (_stmt.step()) {
          val _item: CollectionWithDetails
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPartyId: String
          _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
          val _tmpPartyName: String
          _tmpPartyName = _stmt.getText(_columnIndexOfPartyName)
          val _tmpEmployeeId: String
          _tmpEmployeeId = _stmt.getText(_columnIndexOfEmployeeId)
          val _tmpEmployeeName: String
          _tmpEmployeeName = _stmt.getText(_columnIndexOfEmployeeName)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpPaymentMode: PaymentMode?
          val _tmp: String?
          _tmp = _stmt.getText(_columnIndexOfPaymentMode)
          _tmpPaymentMode = __distroTypeConverters.toPaymentMode(_tmp)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpIsHandedOver: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsHandedOver).toInt()
          // Only rows with isHandedOver = 1 pass the filter, so every row in this list reads true
          // here.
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
          val _tmpProofObjectKey: String?
          if (_stmt.isNull(_columnIndexOfProofObjectKey)) {
            _tmpProofObjectKey = null
          } else {
            _tmpProofObjectKey = _stmt.getText(_columnIndexOfProofObjectKey)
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
          val _tmpIsReversed: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsReversed).toInt()
          _tmpIsReversed = _tmp_2 != 0
          _item = CollectionWithDetails(_tmpId,_tmpPartyId,_tmpPartyName,_tmpEmployeeId,_tmpEmployeeName,_tmpAmount,_tmpPaymentMode,_tmpTimestamp,_tmpIsHandedOver,_tmpNotes,_tmpProofImagePath,_tmpProofObjectKey,_tmpReversedCollectionId,_tmpInvoiceId,_tmpIsReversed)
          _result.add(_item)
        }
        // The list emitted for this run; it is empty when nothing was handed over since the given
        // time.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reports the converter classes this DAO requires from the database.
   */
  public companion object {
    /**
     * Returns an empty list, so no converter classes are reported as required. The DAO builds its
     * own DistroTypeConverters in the field above.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
