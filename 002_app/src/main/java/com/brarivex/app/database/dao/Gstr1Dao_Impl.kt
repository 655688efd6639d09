/*
 * Runs the read-only report queries that feed the Gstr1 row types, each over an inclusive
 * timestamp window. The queries cover per-invoice, per-tax-rate rows for sales, grouped by party
 * registration type, and the same rows for sales returns. They also cover HSN-level totals, the
 * first and last invoice numbers with a count, and the taxable value of zero-rate sales lines.
 * Each query method builds its SQL and runs it through performSuspending on the shared
 * RoomDatabase. It binds the parameters in placeholder order, reads columns by fixed position into
 * row objects and closes the statement in a finally block. The only state held between calls is
 * the database handle and one DistroTypeConverters instance, which turns the stored state text
 * into IndianState.
 */
package com.brarivex.app.database.dao

import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.database.converter.DistroTypeConverters

import kotlin.reflect.KClass

/**
 * Implements the abstract Gstr1Dao against the RoomDatabase passed to the constructor; callers use
 * the DAO's suspend methods and never touch the statements directly.
 */
@Suppress("UNCHECKED_CAST", "ConvertToStringTemplate", "UNUSED_ANONYMOUS_PARAMETER")
class Gstr1Dao_Impl(
  __db: RoomDatabase,
) : Gstr1Dao() {
  /**
   * Every query method opens its connection through this handle; it is set once in init and never
   * reassigned.
   */
  private val __db: RoomDatabase

  /**
   * One converter instance is reused for every row, and the three invoice-rate queries use it only
   * to map the party state column.
   */
  private val __distroTypeConverters: DistroTypeConverters = DistroTypeConverters()
  init {
    // The constructor parameter shares the property's name, so the explicit this is what stores it
    // in the field rather than assigning the parameter to itself.
    this.__db = __db
  }

  /**
   * Returns one row per sales invoice and tax rate for parties whose registration type is not
   * UNREGISTERED. For example, an invoice with lines at 5%, 5% and 18% yields two rows: a 5% row
   * whose taxableValue is the sum of both 5% lines, and an 18% row. invoiceValue is the whole
   * invoice's grandTotal, repeated on each of its rows.
   */
  public override suspend fun b2bRows(
    startDate: Long,
    endDate: Long,
  ): List<Gstr1InvoiceRateRow> {
    // The inner joins drop invoices that have no items or no matching party. A NULL
    // gstRegistrationType fails both the != and the = test, so such invoices appear in neither
    // this query nor b2cRows. BETWEEN includes both endpoints.
    val _sql: String = """
        |
        |        SELECT i.id AS invoiceId, i.invoiceNumber AS invoiceNumber, i.timestamp AS timestamp,
        |               i.grandTotal AS invoiceValue, p.name AS partyName, p.gstin AS gstin,
        |               p.state AS state, ii.taxPercent AS rate,
        |               SUM(ii.taxableAmount) AS taxableValue, SUM(ii.cessAmount) AS cessAmount,
        |               i.originalInvoiceNumber AS originalInvoiceNumber,
        |               i.originalInvoiceDate AS originalInvoiceDate
        |        FROM invoices i
        |        JOIN parties p ON p.id = i.partyId
        |        JOIN invoice_items ii ON ii.invoiceId = i.id
        |        WHERE i.type = 'SALES' AND p.gstRegistrationType != 'UNREGISTERED'
        |          AND i.timestamp BETWEEN ? AND ?
        |        GROUP BY i.id, ii.taxPercent
        |        ORDER BY i.timestamp ASC, ii.taxPercent ASC
        |    
        """.trimMargin()
    // The first flag marks the work as read-only and the second keeps it outside a transaction;
    // the lambda's last expression becomes this method's return value.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block guarantees the prepared statement is closed even if a column read or the
      // row constructor throws.
      try {
        // Binding indexes are 1-based and follow the order of the ? placeholders, start first and
        // end second.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, startDate)
        _argIndex = 2
        _stmt.bindLong(_argIndex, endDate)
        // These positions mirror the SELECT list order, so adding, removing or reordering a
        // selected column means renumbering every index below.
        val _columnIndexOfInvoiceId: Int = 0
        val _columnIndexOfInvoiceNumber: Int = 1
        val _columnIndexOfTimestamp: Int = 2
        val _columnIndexOfInvoiceValue: Int = 3
        val _columnIndexOfPartyName: Int = 4
        val _columnIndexOfGstin: Int = 5
        val _columnIndexOfState: Int = 6
        val _columnIndexOfRate: Int = 7
        val _columnIndexOfTaxableValue: Int = 8
        val _columnIndexOfCessAmount: Int = 9
        val _columnIndexOfOriginalInvoiceNumber: Int = 10
        val _columnIndexOfOriginalInvoiceDate: Int = 11
        val _result: MutableList<Gstr1InvoiceRateRow> = mutableListOf()
        // Each step advances to the next result row and returns false once rows run out; when
        // nothing matches, the list is returned empty.
        while (_stmt.step()) {
          var _item: Gstr1InvoiceRateRow?
          val _tmpInvoiceId: String
          // Columns declared as non-null String are read directly with no isNull check.
          _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
          val _tmpInvoiceNumber: String
          _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpInvoiceValue: Double
          _tmpInvoiceValue = _stmt.getDouble(_columnIndexOfInvoiceValue)
          val _tmpPartyName: String
          _tmpPartyName = _stmt.getText(_columnIndexOfPartyName)
          val _tmpGstin: String
          _tmpGstin = _stmt.getText(_columnIndexOfGstin)
          val _tmpState: IndianState?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfState)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfState)
          }
          // The converter receives either the stored text or null and produces the IndianState
          // kept on the row.
          _tmpState = __distroTypeConverters.toIndianState(_tmp)
          val _tmpRate: Double
          _tmpRate = _stmt.getDouble(_columnIndexOfRate)
          val _tmpTaxableValue: Double
          // This value and the cess value are the SUMs over all item lines of this invoice that
          // share this rate.
          _tmpTaxableValue = _stmt.getDouble(_columnIndexOfTaxableValue)
          val _tmpCessAmount: Double
          _tmpCessAmount = _stmt.getDouble(_columnIndexOfCessAmount)
          // The original-invoice fields stay null whenever the column is NULL; otherwise they
          // carry the stored value.
          val _tmpOriginalInvoiceNumber: String?
          if (_stmt.isNull(_columnIndexOfOriginalInvoiceNumber)) {
            _tmpOriginalInvoiceNumber = null
          } else {
            _tmpOriginalInvoiceNumber = _stmt.getText(_columnIndexOfOriginalInvoiceNumber)
          }
          val _tmpOriginalInvoiceDate: Long?
          if (_stmt.isNull(_columnIndexOfOriginalInvoiceDate)) {
            _tmpOriginalInvoiceDate = null
          } else {
            _tmpOriginalInvoiceDate = _stmt.getLong(_columnIndexOfOriginalInvoiceDate)
          }
          // Arguments are positional, so their order must match Gstr1InvoiceRateRow's constructor
          // parameters.
          _item =
              Gstr1InvoiceRateRow(_tmpInvoiceId,_tmpInvoiceNumber,_tmpTimestamp,_tmpInvoiceValue,_tmpPartyName,_tmpGstin,_tmpState,_tmpRate,_tmpTaxableValue,_tmpCessAmount,_tmpOriginalInvoiceNumber,_tmpOriginalInvoiceDate)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same columns, grouping, ordering and mapping as b2bRows, but only for parties whose
   * registration type is exactly UNREGISTERED. A column change in one of the two queries needs the
   * same change in the other.
   */
  public override suspend fun b2cRows(
    startDate: Long,
    endDate: Long,
  ): List<Gstr1InvoiceRateRow> {
    val _sql: String = """
        |
        |        SELECT i.id AS invoiceId, i.invoiceNumber AS invoiceNumber, i.timestamp AS timestamp,
        |               i.grandTotal AS invoiceValue, p.name AS partyName, p.gstin AS gstin,
        |               p.state AS state, ii.taxPercent AS rate,
        |               SUM(ii.taxableAmount) AS taxableValue, SUM(ii.cessAmount) AS cessAmount,
        |               i.originalInvoiceNumber AS originalInvoiceNumber,
        |               i.originalInvoiceDate AS originalInvoiceDate
        |        FROM invoices i
        |        JOIN parties p ON p.id = i.partyId
        |        JOIN invoice_items ii ON ii.invoiceId = i.id
        |        WHERE i.type = 'SALES' AND p.gstRegistrationType = 'UNREGISTERED'
        |          AND i.timestamp BETWEEN ? AND ?
        |        GROUP BY i.id, ii.taxPercent
        |        ORDER BY i.timestamp ASC, ii.taxPercent ASC
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, startDate)
        _argIndex = 2
        _stmt.bindLong(_argIndex, endDate)
        val _columnIndexOfInvoiceId: Int = 0
        val _columnIndexOfInvoiceNumber: Int = 1
        val _columnIndexOfTimestamp: Int = 2
        val _columnIndexOfInvoiceValue: Int = 3
        val _columnIndexOfPartyName: Int = 4
        val _columnIndexOfGstin: Int = 5
        val _columnIndexOfState: Int = 6
        val _columnIndexOfRate: Int = 7
        val _columnIndexOfTaxableValue: Int = 8
        val _columnIndexOfCessAmount: Int = 9
        val _columnIndexOfOriginalInvoiceNumber: Int = 10
        val _columnIndexOfOriginalInvoiceDate: Int = 11
        val _result: MutableList<Gstr1InvoiceRateRow> = mutableListOf()
        while (_stmt.step()) {
          var _item: Gstr1InvoiceRateRow?
          val _tmpInvoiceId: String
          _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
          val _tmpInvoiceNumber: String
          _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpInvoiceValue: Double
          _tmpInvoiceValue = _stmt.getDouble(_columnIndexOfInvoiceValue)
          val _tmpPartyName: String
          _tmpPartyName = _stmt.getText(_columnIndexOfPartyName)
          val _tmpGstin: String
          _tmpGstin = _stmt.getText(_columnIndexOfGstin)
          val _tmpState: IndianState?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfState)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfState)
          }
          _tmpState = __distroTypeConverters.toIndianState(_tmp)
          val _tmpRate: Double
          _tmpRate = _stmt.getDouble(_columnIndexOfRate)
          val _tmpTaxableValue: Double
          _tmpTaxableValue = _stmt.getDouble(_columnIndexOfTaxableValue)
          val _tmpCessAmount: Double
          _tmpCessAmount = _stmt.getDouble(_columnIndexOfCessAmount)
          val _tmpOriginalInvoiceNumber: String?
          if (_stmt.isNull(_columnIndexOfOriginalInvoiceNumber)) {
            _tmpOriginalInvoiceNumber = null
          } else {
            _tmpOriginalInvoiceNumber = _stmt.getText(_columnIndexOfOriginalInvoiceNumber)
          }
          val _tmpOriginalInvoiceDate: Long?
          if (_stmt.isNull(_columnIndexOfOriginalInvoiceDate)) {
            _tmpOriginalInvoiceDate = null
          } else {
            _tmpOriginalInvoiceDate = _stmt.getLong(_columnIndexOfOriginalInvoiceDate)
          }
          _item =
              Gstr1InvoiceRateRow(_tmpInvoiceId,_tmpInvoiceNumber,_tmpTimestamp,_tmpInvoiceValue,_tmpPartyName,_tmpGstin,_tmpState,_tmpRate,_tmpTaxableValue,_tmpCessAmount,_tmpOriginalInvoiceNumber,_tmpOriginalInvoiceDate)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns per-invoice, per-rate rows for SALES_RETURN invoices. The registered flag chooses
   * between non-UNREGISTERED parties (true) and UNREGISTERED parties (false). With registered =
   * true, both placeholders get 1, so the first branch can match and the second (1 = 0) never
   * does.
   */
  public override suspend fun creditNoteRows(
    startDate: Long,
    endDate: Long,
    registered: Boolean,
  ): List<Gstr1InvoiceRateRow> {
    val _sql: String = """
        |
        |        SELECT i.id AS invoiceId, i.invoiceNumber AS invoiceNumber, i.timestamp AS timestamp,
        |               i.grandTotal AS invoiceValue, p.name AS partyName, p.gstin AS gstin,
        |               p.state AS state, ii.taxPercent AS rate,
        |               SUM(ii.taxableAmount) AS taxableValue, SUM(ii.cessAmount) AS cessAmount,
        |               i.originalInvoiceNumber AS originalInvoiceNumber,
        |               i.originalInvoiceDate AS originalInvoiceDate
        |        FROM invoices i
        |        JOIN parties p ON p.id = i.partyId
        |        JOIN invoice_items ii ON ii.invoiceId = i.id
        |        WHERE i.type = 'SALES_RETURN'
        |          AND ((? = 1 AND p.gstRegistrationType != 'UNREGISTERED')
        |            OR (? = 0 AND p.gstRegistrationType = 'UNREGISTERED'))
        |          AND i.timestamp BETWEEN ? AND ?
        |        GROUP BY i.id, ii.taxPercent
        |        ORDER BY i.timestamp ASC, ii.taxPercent ASC
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The Boolean becomes 1 or 0 because the SQL compares the placeholder to those integer
        // literals.
        val _tmp: Int = if (registered) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 2
        // The flag is bound a second time because the SQL holds two separate placeholders for it,
        // one in each OR branch.
        val _tmp_1: Int = if (registered) 1 else 0
        _stmt.bindLong(_argIndex, _tmp_1.toLong())
        // The date bounds follow the two flag placeholders, so they take positions 3 and 4 here,
        // not 1 and 2 as in the sales queries.
        _argIndex = 3
        _stmt.bindLong(_argIndex, startDate)
        _argIndex = 4
        _stmt.bindLong(_argIndex, endDate)
        val _columnIndexOfInvoiceId: Int = 0
        val _columnIndexOfInvoiceNumber: Int = 1
        val _columnIndexOfTimestamp: Int = 2
        val _columnIndexOfInvoiceValue: Int = 3
        val _columnIndexOfPartyName: Int = 4
        val _columnIndexOfGstin: Int = 5
        val _columnIndexOfState: Int = 6
        val _columnIndexOfRate: Int = 7
        val _columnIndexOfTaxableValue: Int = 8
        val _columnIndexOfCessAmount: Int = 9
        val _columnIndexOfOriginalInvoiceNumber: Int = 10
        val _columnIndexOfOriginalInvoiceDate: Int = 11
        val _result: MutableList<Gstr1InvoiceRateRow> = mutableListOf()
        while (_stmt.step()) {
          var _item: Gstr1InvoiceRateRow?
          val _tmpInvoiceId: String
          _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
          val _tmpInvoiceNumber: String
          _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpInvoiceValue: Double
          _tmpInvoiceValue = _stmt.getDouble(_columnIndexOfInvoiceValue)
          val _tmpPartyName: String
          _tmpPartyName = _stmt.getText(_columnIndexOfPartyName)
          val _tmpGstin: String
          _tmpGstin = _stmt.getText(_columnIndexOfGstin)
          // This temporary is suffixed _2 because _tmp and _tmp_1 already hold the bound flag
          // values in this scope.
          val _tmpState: IndianState?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfState)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfState)
          }
          _tmpState = __distroTypeConverters.toIndianState(_tmp_2)
          val _tmpRate: Double
          _tmpRate = _stmt.getDouble(_columnIndexOfRate)
          val _tmpTaxableValue: Double
          _tmpTaxableValue = _stmt.getDouble(_columnIndexOfTaxableValue)
          val _tmpCessAmount: Double
          _tmpCessAmount = _stmt.getDouble(_columnIndexOfCessAmount)
          val _tmpOriginalInvoiceNumber: String?
          if (_stmt.isNull(_columnIndexOfOriginalInvoiceNumber)) {
            _tmpOriginalInvoiceNumber = null
          } else {
            _tmpOriginalInvoiceNumber = _stmt.getText(_columnIndexOfOriginalInvoiceNumber)
          }
          val _tmpOriginalInvoiceDate: Long?
          if (_stmt.isNull(_columnIndexOfOriginalInvoiceDate)) {
            _tmpOriginalInvoiceDate = null
          } else {
            _tmpOriginalInvoiceDate = _stmt.getLong(_columnIndexOfOriginalInvoiceDate)
          }
          _item =
              Gstr1InvoiceRateRow(_tmpInvoiceId,_tmpInvoiceNumber,_tmpTimestamp,_tmpInvoiceValue,_tmpPartyName,_tmpGstin,_tmpState,_tmpRate,_tmpTaxableValue,_tmpCessAmount,_tmpOriginalInvoiceNumber,_tmpOriginalInvoiceDate)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Totals SALES item lines per HSN code, tax rate and base unit, for registered or unregistered
   * parties as chosen by the flag. Each line's quantity is multiplied by its uomConversion before
   * summing. For example, 2 units at conversion 10 plus 5 units at conversion 1 give a
   * totalQuantity of 25 in the base unit.
   */
  public override suspend fun hsnRows(
    startDate: Long,
    endDate: Long,
    registered: Boolean,
  ): List<Gstr1HsnRow> {
    // Item lines reach items only through batches, so a line without a matching batch or item is
    // excluded. description is not aggregated, so when several items share a group its value comes
    // from one row of that group.
    val _sql: String = """
        |
        |        SELECT itm.hsnCode AS hsnCode, itm.name AS description, itm.baseUom AS baseUom,
        |               ii.taxPercent AS rate,
        |               SUM(ii.quantity * ii.uomConversion) AS totalQuantity,
        |               SUM(ii.lineTotal) AS totalValue,
        |               SUM(ii.taxableAmount) AS taxableValue,
        |               SUM(ii.igst) AS igst, SUM(ii.cgst) AS cgst, SUM(ii.sgst) AS sgst,
        |               SUM(ii.cessAmount) AS cessAmount
        |        FROM invoice_items ii
        |        JOIN invoices i ON i.id = ii.invoiceId
        |        JOIN batches b ON b.id = ii.batchId
        |        JOIN items itm ON itm.id = b.itemId
        |        JOIN parties p ON p.id = i.partyId
        |        WHERE i.type = 'SALES'
        |          AND ((? = 1 AND p.gstRegistrationType != 'UNREGISTERED')
        |            OR (? = 0 AND p.gstRegistrationType = 'UNREGISTERED'))
        |          AND i.timestamp BETWEEN ? AND ?
        |        GROUP BY itm.hsnCode, ii.taxPercent, itm.baseUom
        |        ORDER BY itm.hsnCode ASC, ii.taxPercent ASC
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: Int = if (registered) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 2
        val _tmp_1: Int = if (registered) 1 else 0
        _stmt.bindLong(_argIndex, _tmp_1.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, startDate)
        _argIndex = 4
        _stmt.bindLong(_argIndex, endDate)
        val _columnIndexOfHsnCode: Int = 0
        val _columnIndexOfDescription: Int = 1
        val _columnIndexOfBaseUom: Int = 2
        val _columnIndexOfRate: Int = 3
        val _columnIndexOfTotalQuantity: Int = 4
        val _columnIndexOfTotalValue: Int = 5
        val _columnIndexOfTaxableValue: Int = 6
        // The three tax amounts are summed independently, so a group can hold both IGST and
        // CGST/SGST totals if its lines differ.
        val _columnIndexOfIgst: Int = 7
        val _columnIndexOfCgst: Int = 8
        val _columnIndexOfSgst: Int = 9
        val _columnIndexOfCessAmount: Int = 10
        val _result: MutableList<Gstr1HsnRow> = mutableListOf()
        while (_stmt.step()) {
          var _item: Gstr1HsnRow?
          val _tmpHsnCode: String
          _tmpHsnCode = _stmt.getText(_columnIndexOfHsnCode)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpBaseUom: String
          _tmpBaseUom = _stmt.getText(_columnIndexOfBaseUom)
          val _tmpRate: Double
          _tmpRate = _stmt.getDouble(_columnIndexOfRate)
          val _tmpTotalQuantity: Double
          _tmpTotalQuantity = _stmt.getDouble(_columnIndexOfTotalQuantity)
          val _tmpTotalValue: Double
          _tmpTotalValue = _stmt.getDouble(_columnIndexOfTotalValue)
          val _tmpTaxableValue: Double
          _tmpTaxableValue = _stmt.getDouble(_columnIndexOfTaxableValue)
          val _tmpIgst: Double
          _tmpIgst = _stmt.getDouble(_columnIndexOfIgst)
          val _tmpCgst: Double
          _tmpCgst = _stmt.getDouble(_columnIndexOfCgst)
          val _tmpSgst: Double
          _tmpSgst = _stmt.getDouble(_columnIndexOfSgst)
          val _tmpCessAmount: Double
          _tmpCessAmount = _stmt.getDouble(_columnIndexOfCessAmount)
          // Arguments are positional and must follow Gstr1HsnRow's constructor order.
          _item =
              Gstr1HsnRow(_tmpHsnCode,_tmpDescription,_tmpBaseUom,_tmpRate,_tmpTotalQuantity,_tmpTotalValue,_tmpTaxableValue,_tmpIgst,_tmpCgst,_tmpSgst,_tmpCessAmount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the smallest and largest invoiceNumber and the number of SALES invoices in the window,
   * across all parties and including both endpoints.
   */
  public override suspend fun invoiceSeriesInRange(startDate: Long, endDate: Long): Gstr1DocRow? {
    // There is no GROUP BY here, so the aggregate query yields exactly one row even when no
    // invoice matches; in that case MIN and MAX are NULL and COUNT is 0.
    val _sql: String = """
        |
        |        SELECT MIN(invoiceNumber) AS firstNumber, MAX(invoiceNumber) AS lastNumber,
        |               COUNT(*) AS count
        |        FROM invoices
        |        WHERE type = 'SALES' AND timestamp BETWEEN ? AND ?
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, startDate)
        _argIndex = 2
        _stmt.bindLong(_argIndex, endDate)
        val _columnIndexOfFirstNumber: Int = 0
        val _columnIndexOfLastNumber: Int = 1
        val _columnIndexOfCount: Int = 2
        val _result: Gstr1DocRow?
        if (_stmt.step()) {
          val _tmpFirstNumber: String
          // NULL numbers are mapped to an empty string so that the non-null String fields can
          // still be filled.
          _tmpFirstNumber = if (_stmt.isNull(_columnIndexOfFirstNumber)) "" else _stmt.getText(_columnIndexOfFirstNumber)
          val _tmpLastNumber: String
          _tmpLastNumber = if (_stmt.isNull(_columnIndexOfLastNumber)) "" else _stmt.getText(_columnIndexOfLastNumber)
          val _tmpCount: Int
          // COUNT is read as a Long and narrowed to Int.
          _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
          _result = Gstr1DocRow(_tmpFirstNumber,_tmpLastNumber,_tmpCount)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sums the taxableAmount of SALES item lines whose taxPercent is exactly 0.0 within the window,
   * for all parties. COALESCE turns the NULL sum of an empty match into 0.0.
   */
  public override suspend fun nilRatedValue(startDate: Long, endDate: Long): Double {
    val _sql: String = """
        |
        |        SELECT COALESCE(SUM(ii.taxableAmount), 0.0)
        |        FROM invoice_items ii
        |        JOIN invoices i ON i.id = ii.invoiceId
        |        WHERE i.type = 'SALES' AND ii.taxPercent = 0.0
        |          AND i.timestamp BETWEEN ? AND ?
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, startDate)
        _argIndex = 2
        _stmt.bindLong(_argIndex, endDate)
        val _result: Double
        // The single aggregate row always exists, so this reads column 0 directly; the 0.0
        // fallback below only covers a missing row.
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

  public companion object {
    /**
     * Returns an empty list; this class creates its DistroTypeConverters itself in the field
     * initializer rather than taking one from outside.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
