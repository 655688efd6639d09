/*
 * Runs the four GSTR-3B aggregate queries against a RoomDatabase and turns their result rows into
 * the row classes or a Double. Each method follows the same path. It hands a block to
 * performSuspending as read-only work outside a transaction, then prepares the SQL. It binds enum
 * parameters as text through the DistroTypeConverters field and the dates as longs. It then reads
 * columns by fixed position and closes the statement in a finally block. The two totals queries
 * expect exactly one row, the nil-rated query falls back to 0.0, and the place-of-supply query
 * returns one list entry per state group.
 */
package com.brarivex.app.database.dao

import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.database.converter.DistroTypeConverters
import kotlin.reflect.KClass

@Suppress("ArrayInDataClass", "CAST_NEVER_SUCCEEDS", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNCHECKED_CAST", "LocalVariableName", "RedundantVisibilityModifier")
public class Gstr3bDao_Impl(
  __db: RoomDatabase,
) : Gstr3bDao() {
  private val __db: RoomDatabase

  /**
   * Converts InvoiceType and IndianState to and from their stored text; the same instance serves
   * every query.
   */
  private val __distroTypeConverters: DistroTypeConverters = DistroTypeConverters()
  init {
    this.__db = __db
  }

  public companion object {
    /**
     * Returns no converter classes, so nothing outside supplies the converter instance created
     * above.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }

  public override suspend fun taxableTotals(
    type: InvoiceType,
    startDate: Long,
    endDate: Long,
  ): Gstr3bTotalsRow {
    // Placeholders take type, startDate and endDate in order; BETWEEN includes both ends, so an
    // invoice stamped exactly at endDate counts.
    val _sql: String = "\n        SELECT COALESCE(SUM(ii.taxableAmount), 0.0) AS taxableValue,\n               COALESCE(SUM(ii.igst), 0.0) AS igst,\n               COALESCE(SUM(ii.cgst), 0.0) AS cgst,\n               COALESCE(SUM(ii.sgst), 0.0) AS sgst,\n               COALESCE(SUM(ii.cessAmount), 0.0) AS cess\n        FROM invoice_items ii\n        JOIN invoices i ON i.id = ii.invoiceId\n        WHERE i.type = ? AND ii.taxPercent > 0\n          AND i.timestamp BETWEEN ? AND ?\n    "
    // The true/false arguments ask for read-only work outside a transaction; the block's value
    // becomes the method's result.
    return performSuspending(__db, true, false) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The enum is bound as its converted text, which must match how invoices.type is stored
        // for the WHERE to find rows.
        val _tmp: String = __distroTypeConverters.fromInvoiceType(type)
        _stmt.bindText(_argIndex, _tmp)
        _argIndex = 2
        _stmt.bindLong(_argIndex, startDate)
        _argIndex = 3
        _stmt.bindLong(_argIndex, endDate)
        // Indexes follow the SELECT column order; reordering the SELECT without changing these
        // would put sums into the wrong fields.
        val _columnIndexOfTaxableValue: Int = 0
        val _columnIndexOfIgst: Int = 1
        val _columnIndexOfCgst: Int = 2
        val _columnIndexOfSgst: Int = 3
        val _columnIndexOfCess: Int = 4
        val _result: Gstr3bTotalsRow
        // An aggregate without GROUP BY yields one row even when nothing matches, and COALESCE
        // then makes every sum 0.0, so this branch is the normal path.
        if (_stmt.step()) {
          val _tmpTaxableValue: Double
          _tmpTaxableValue = _stmt.getDouble(_columnIndexOfTaxableValue)
          val _tmpIgst: Double
          _tmpIgst = _stmt.getDouble(_columnIndexOfIgst)
          val _tmpCgst: Double
          _tmpCgst = _stmt.getDouble(_columnIndexOfCgst)
          val _tmpSgst: Double
          _tmpSgst = _stmt.getDouble(_columnIndexOfSgst)
          val _tmpCess: Double
          _tmpCess = _stmt.getDouble(_columnIndexOfCess)
          _result = Gstr3bTotalsRow(_tmpTaxableValue,_tmpIgst,_tmpCgst,_tmpSgst,_tmpCess)
        } else {
          error("The query result was empty, but expected a single row to return a NON-NULL object of type 'com.brarivex.app.database.dao.Gstr3bTotalsRow'.")
        }
        _result
      } finally {
        // Closing in finally frees the statement also when error() throws or a bind fails.
        _stmt.close()
      }
    }
  }

  public override suspend fun nilRatedTotal(
    type: InvoiceType,
    startDate: Long,
    endDate: Long,
  ): Double {
    val _sql: String = "\n        SELECT COALESCE(SUM(ii.taxableAmount), 0.0)\n        FROM invoice_items ii\n        JOIN invoices i ON i.id = ii.invoiceId\n        WHERE i.type = ? AND ii.taxPercent = 0.0\n          AND i.timestamp BETWEEN ? AND ?\n    "
    return performSuspending(__db, true, false) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String = __distroTypeConverters.fromInvoiceType(type)
        _stmt.bindText(_argIndex, _tmp)
        _argIndex = 2
        _stmt.bindLong(_argIndex, startDate)
        _argIndex = 3
        _stmt.bindLong(_argIndex, endDate)
        val _result: Double
        if (_stmt.step()) {
          val _tmp_1: Double
          _tmp_1 = _stmt.getDouble(0)
          _result = _tmp_1
        } else {
          // Reached only if no row comes back; it gives the same 0.0 that COALESCE gives for an
          // empty match.
          _result = 0.0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun interStateByPlaceOfSupply(
    registrationType: String,
    startDate: Long,
    endDate: Long,
  ): List<Gstr3bPosRow> {
    // Each item with ii.igst > 0 adds for SALES and subtracts for SALES_RETURN, so a state with
    // sales of 1000 taxable / 180 IGST and a return of 200 / 36 yields 800 and 144.
    val _sql: String = "\n        SELECT p.state AS state,\n               COALESCE(SUM(CASE WHEN i.type = 'SALES' THEN ii.taxableAmount\n                                 ELSE -ii.taxableAmount END), 0.0) AS taxableValue,\n               COALESCE(SUM(CASE WHEN i.type = 'SALES' THEN ii.igst\n                                 ELSE -ii.igst END), 0.0) AS igst\n        FROM invoice_items ii\n        JOIN invoices i ON i.id = ii.invoiceId\n        JOIN parties p ON p.id = i.partyId\n        WHERE i.type IN ('SALES', 'SALES_RETURN')\n          AND ii.igst > 0\n          AND p.gstRegistrationType = ?\n          AND i.timestamp BETWEEN ? AND ?\n        GROUP BY p.state\n    "
    return performSuspending(__db, true, false) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Registration type is bound as raw text with no converter and must equal
        // parties.gstRegistrationType exactly.
        _stmt.bindText(_argIndex, registrationType)
        _argIndex = 2
        _stmt.bindLong(_argIndex, startDate)
        _argIndex = 3
        _stmt.bindLong(_argIndex, endDate)
        val _columnIndexOfState: Int = 0
        val _columnIndexOfTaxableValue: Int = 1
        val _columnIndexOfIgst: Int = 2
        val _result: MutableList<Gstr3bPosRow> = mutableListOf()
        // GROUP BY emits one row per state and none when no item matches, so the list may be
        // empty.
        while (_stmt.step()) {
          val _item: Gstr3bPosRow
          val _tmpState: IndianState?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfState)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfState)
          }
          // A NULL state column reaches the converter as null; parties without a state form one
          // group of their own.
          _tmpState = __distroTypeConverters.toIndianState(_tmp)
          val _tmpTaxableValue: Double
          _tmpTaxableValue = _stmt.getDouble(_columnIndexOfTaxableValue)
          val _tmpIgst: Double
          _tmpIgst = _stmt.getDouble(_columnIndexOfIgst)
          _item = Gstr3bPosRow(_tmpState,_tmpTaxableValue,_tmpIgst)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun exemptInward(
    homeState: IndianState?,
    startDate: Long,
    endDate: Long,
  ): Gstr3bExemptInwardRow {
    // Four placeholders: homeState twice, then startDate and endDate.
    val _sql: String = "\n        SELECT COALESCE(SUM(CASE WHEN p.state IS NULL OR p.state IS NOT ?\n                                 THEN ii.taxableAmount ELSE 0.0 END), 0.0) AS interState,\n               COALESCE(SUM(CASE WHEN p.state = ?\n                                 THEN ii.taxableAmount ELSE 0.0 END), 0.0) AS intraState\n        FROM invoice_items ii\n        JOIN invoices i ON i.id = ii.invoiceId\n        JOIN parties p ON p.id = i.partyId\n        WHERE i.type = 'PURCHASE' AND ii.taxPercent = 0.0\n          AND i.timestamp BETWEEN ? AND ?\n    "
    return performSuspending(__db, true, false) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // homeState is converted and bound once per placeholder; both slots must carry the same
        // value so the two CASE tests split each item consistently.
        val _tmp: String? = __distroTypeConverters.fromIndianState(homeState)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _argIndex = 2
        // With a null homeState both slots get NULL: IS NOT NULL then sends every item to
        // interState and = NULL is never true, so intraState comes out 0.0.
        val _tmp_1: String? = __distroTypeConverters.fromIndianState(homeState)
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp_1)
        }
        _argIndex = 3
        _stmt.bindLong(_argIndex, startDate)
        _argIndex = 4
        _stmt.bindLong(_argIndex, endDate)
        val _columnIndexOfInterState: Int = 0
        val _columnIndexOfIntraState: Int = 1
        val _result: Gstr3bExemptInwardRow
        // Like the totals query, this ungrouped aggregate returns one row even for no matches.
        if (_stmt.step()) {
          val _tmpInterState: Double
          _tmpInterState = _stmt.getDouble(_columnIndexOfInterState)
          val _tmpIntraState: Double
          _tmpIntraState = _stmt.getDouble(_columnIndexOfIntraState)
          _result = Gstr3bExemptInwardRow(_tmpInterState,_tmpIntraState)
        } else {
          error("The query result was empty, but expected a single row to return a NON-NULL object of type 'com.brarivex.app.database.dao.Gstr3bExemptInwardRow'.")
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }
}
