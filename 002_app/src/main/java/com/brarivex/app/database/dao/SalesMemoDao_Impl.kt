/*
 * Reads sales memos and their lines from the invoices, invoice_items, batches, items and parties
 * tables through a RoomDatabase. A memo is an invoices row with type 'SALES_MEMO'. One whose
 * sourceMemoId is null is an original issue, and rows whose sourceMemoId points at it are its
 * return memos. Quantities are compared in base units as quantity * uomConversion, and return
 * quantities are negated. For example, a return line of -3 with uomConversion 12 counts as 36
 * returned. Flow methods re-run their query whenever a watched table changes, while suspend
 * methods run once. Every method prepares its statement, binds arguments from index 1, maps each
 * row, and closes the statement in a finally block.
 */
package com.brarivex.app.database.dao

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.brarivex.app.contracts.enums.GstRate
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.ItemCondition
import com.brarivex.app.contracts.enums.ReturnReason
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.converter.DistroTypeConverters
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.InvoiceItemEntity

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Holds one database and one instance of each converter class. Every query method shares these
 * fields and keeps no other state between calls.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class SalesMemoDao_Impl(
  __db: RoomDatabase,
) : SalesMemoDao() {
  /**
   * Connection source for every query below. The init block assigns it from the constructor
   * argument.
   */
  private val __db: RoomDatabase

  /**
   * Converts text columns into SyncStatus, Uom and GstRate values in the mapping loops below.
   */
  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  /**
   * Converts text columns into InvoiceType, ItemCondition and ReturnReason values. It is used only
   * by getMemo and getMemoLines.
   */
  private val __distroTypeConverters: DistroTypeConverters = DistroTypeConverters()
  init {
    this.__db = __db
  }

  /**
   * Emits original memos whose timestamp lies in the inclusive range [startDate, endDate], newest
   * first, each with party details and return data. The return memo is LEFT JOINed, so a memo with
   * no return gives one row with null return fields. A memo with two return memos gives two rows,
   * one per return. If startDate is greater than endDate, the list is empty.
   */
  public override fun observeMemosInRange(startDate: Long, endDate: Long): Flow<List<SalesMemoRow>> {
    // The inner JOIN on parties drops any memo whose partyId has no party row. issuedBase adds
    // quantity * uomConversion over the memo's own lines. returnedBase adds the same over the
    // joined return memo's lines and negates the sum. When there is no return memo, that subquery
    // sees no rows, SUM yields NULL, and COALESCE turns it into 0. The ti join fetches the invoice
    // number that the return memo was converted into.
    val _sql: String = """
        |
        |        SELECT m.id AS id, m.invoiceNumber AS invoiceNumber, m.timestamp AS timestamp,
        |               m.partyId AS partyId, p.name AS partyName, p.phone AS partyPhone,
        |               m.grandTotal AS grandTotal, m.syncStatus AS syncStatus,
        |               (SELECT COALESCE(SUM(mi.quantity * mi.uomConversion), 0)
        |                  FROM invoice_items mi WHERE mi.invoiceId = m.id) AS issuedBase,
        |               c.id AS returnId, c.invoiceNumber AS returnNumber, c.timestamp AS returnTimestamp,
        |               (SELECT COALESCE(-SUM(ci.quantity * ci.uomConversion), 0)
        |                  FROM invoice_items ci WHERE ci.invoiceId = c.id) AS returnedBase,
        |               c.convertedToInvoiceId AS convertedToInvoiceId,
        |               ti.invoiceNumber AS convertedToInvoiceNumber
        |        FROM invoices m
        |        JOIN parties p ON p.id = m.partyId
        |        LEFT JOIN invoices c ON c.type = 'SALES_MEMO' AND c.sourceMemoId = m.id
        |        LEFT JOIN invoices ti ON ti.id = c.convertedToInvoiceId
        |        WHERE m.type = 'SALES_MEMO' AND m.sourceMemoId IS NULL
        |          AND m.timestamp BETWEEN ? AND ?
        |        ORDER BY m.timestamp DESC
        |        
        """.trimMargin()
    // The flow watches invoice_items, invoices and parties, which are all the tables the query
    // reads. Any write to one of them re-runs the query and emits a fresh list. The false argument
    // means the query is not wrapped in a transaction.
    return createFlow(__db, false, arrayOf("invoice_items", "invoices", "parties")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The first placeholder takes startDate and the second takes endDate, in the order they
        // appear in BETWEEN.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, startDate)
        _argIndex = 2
        _stmt.bindLong(_argIndex, endDate)
        // These indexes are fixed by the order of the SELECT list rather than looked up by name.
        // Reordering or inserting a column in the SQL requires renumbering them.
        val _columnIndexOfId: Int = 0
        val _columnIndexOfInvoiceNumber: Int = 1
        val _columnIndexOfTimestamp: Int = 2
        val _columnIndexOfPartyId: Int = 3
        val _columnIndexOfPartyName: Int = 4
        val _columnIndexOfPartyPhone: Int = 5
        val _columnIndexOfGrandTotal: Int = 6
        val _columnIndexOfSyncStatus: Int = 7
        val _columnIndexOfIssuedBase: Int = 8
        val _columnIndexOfReturnId: Int = 9
        val _columnIndexOfReturnNumber: Int = 10
        val _columnIndexOfReturnTimestamp: Int = 11
        val _columnIndexOfReturnedBase: Int = 12
        val _columnIndexOfConvertedToInvoiceId: Int = 13
        val _columnIndexOfConvertedToInvoiceNumber: Int = 14
        val _result: MutableList<SalesMemoRow> = mutableListOf()
        // Each step advances to the next result row. When no memo matches, the loop never runs and
        // an empty list is emitted.
        while (_stmt.step()) {
          val _item: SalesMemoRow
          val _tmpId: String
          // Columns from the memo and the inner-joined party are read without null checks.
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpInvoiceNumber: String
          _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpPartyId: String
          _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
          val _tmpPartyName: String
          _tmpPartyName = _stmt.getText(_columnIndexOfPartyName)
          val _tmpPartyPhone: String
          _tmpPartyPhone = _stmt.getText(_columnIndexOfPartyPhone)
          val _tmpGrandTotal: Double
          _tmpGrandTotal = _stmt.getDouble(_columnIndexOfGrandTotal)
          val _tmpSyncStatus: SyncStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfSyncStatus)
          // The stored text is turned into SyncStatus by the status converter.
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp)
          val _tmpIssuedBase: Int
          // getLong is narrowed with toInt, which keeps only the low 32 bits if the sum exceeds
          // the Int range.
          _tmpIssuedBase = _stmt.getLong(_columnIndexOfIssuedBase).toInt()
          val _tmpReturnId: String?
          if (_stmt.isNull(_columnIndexOfReturnId)) {
            _tmpReturnId = null
          } else {
            _tmpReturnId = _stmt.getText(_columnIndexOfReturnId)
          }
          val _tmpReturnNumber: String?
          if (_stmt.isNull(_columnIndexOfReturnNumber)) {
            _tmpReturnNumber = null
          } else {
            _tmpReturnNumber = _stmt.getText(_columnIndexOfReturnNumber)
          }
          val _tmpReturnTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfReturnTimestamp)) {
            _tmpReturnTimestamp = null
          } else {
            _tmpReturnTimestamp = _stmt.getLong(_columnIndexOfReturnTimestamp)
          }
          val _tmpReturnedBase: Int?
          if (_stmt.isNull(_columnIndexOfReturnedBase)) {
            _tmpReturnedBase = null
          } else {
            _tmpReturnedBase = _stmt.getLong(_columnIndexOfReturnedBase).toInt()
          }
          val _tmpConvertedToInvoiceId: String?
          if (_stmt.isNull(_columnIndexOfConvertedToInvoiceId)) {
            _tmpConvertedToInvoiceId = null
          } else {
            _tmpConvertedToInvoiceId = _stmt.getText(_columnIndexOfConvertedToInvoiceId)
          }
          val _tmpConvertedToInvoiceNumber: String?
          if (_stmt.isNull(_columnIndexOfConvertedToInvoiceNumber)) {
            _tmpConvertedToInvoiceNumber = null
          } else {
            _tmpConvertedToInvoiceNumber = _stmt.getText(_columnIndexOfConvertedToInvoiceNumber)
          }
          // Arguments are positional and must follow the constructor order of SalesMemoRow.
          _item =
              SalesMemoRow(_tmpId,_tmpInvoiceNumber,_tmpTimestamp,_tmpPartyId,_tmpPartyName,_tmpPartyPhone,_tmpGrandTotal,_tmpSyncStatus,_tmpIssuedBase,_tmpReturnId,_tmpReturnNumber,_tmpReturnTimestamp,_tmpReturnedBase,_tmpConvertedToInvoiceId,_tmpConvertedToInvoiceNumber)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed in finally, so a converter failure or read error while mapping
        // does not leave it open.
        _stmt.close()
      }
    }
  }

  /**
   * Emits the party's original memos that are still open, oldest first, with one row per memo. A
   * memo is excluded once any of its return memos has a convertedToInvoiceId. It is also excluded
   * once the returned base quantity reaches the issued base quantity. Return columns other than
   * returnedBase are selected as literal NULL.
   */
  public override fun observeLiveMemosForParty(partyId: String): Flow<List<SalesMemoRow>> {
    // Here returnedBase is summed across all return memos of m through a subquery instead of a
    // join, so multiple returns do not duplicate the memo row. For example, issuing 10 units at
    // uomConversion 12 gives 120. Returns of -2 and -3 at uomConversion 12 give 60, and since 120
    // > 60 the memo is listed. Returns totalling 120 would hide it. A memo with no lines has 0 >
    // 0, which is false, so it is never listed.
    val _sql: String = """
        |
        |        SELECT m.id AS id, m.invoiceNumber AS invoiceNumber, m.timestamp AS timestamp,
        |               m.partyId AS partyId, p.name AS partyName, p.phone AS partyPhone,
        |               m.grandTotal AS grandTotal, m.syncStatus AS syncStatus,
        |               (SELECT COALESCE(SUM(mi.quantity * mi.uomConversion), 0)
        |                  FROM invoice_items mi WHERE mi.invoiceId = m.id) AS issuedBase,
        |               NULL AS returnId, NULL AS returnNumber, NULL AS returnTimestamp,
        |               (SELECT COALESCE(-SUM(ri.quantity * ri.uomConversion), 0)
        |                  FROM invoice_items ri
        |                  JOIN invoices r ON r.id = ri.invoiceId
        |                  WHERE r.type = 'SALES_MEMO' AND r.sourceMemoId = m.id) AS returnedBase,
        |               NULL AS convertedToInvoiceId, NULL AS convertedToInvoiceNumber
        |        FROM invoices m
        |        JOIN parties p ON p.id = m.partyId
        |        WHERE m.type = 'SALES_MEMO' AND m.sourceMemoId IS NULL
        |          AND m.partyId = ?
        |          AND NOT EXISTS (
        |              SELECT 1 FROM invoices c
        |              WHERE c.type = 'SALES_MEMO' AND c.sourceMemoId = m.id
        |                AND c.convertedToInvoiceId IS NOT NULL
        |          )
        |          AND (SELECT COALESCE(SUM(mi.quantity * mi.uomConversion), 0)
        |                 FROM invoice_items mi WHERE mi.invoiceId = m.id)
        |              > (SELECT COALESCE(-SUM(ri.quantity * ri.uomConversion), 0)
        |                   FROM invoice_items ri
        |                   JOIN invoices r ON r.id = ri.invoiceId
        |                   WHERE r.type = 'SALES_MEMO' AND r.sourceMemoId = m.id)
        |        ORDER BY m.timestamp ASC
        |        
        """.trimMargin()
    // The flow watches the same three tables as observeMemosInRange. A new return or a conversion
    // can drop a memo from the emitted list on the next emission.
    return createFlow(__db, false, arrayOf("invoice_items", "invoices", "parties")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The only placeholder is m.partyId, so memos of other parties are never returned.
        _stmt.bindText(_argIndex, partyId)
        val _columnIndexOfId: Int = 0
        val _columnIndexOfInvoiceNumber: Int = 1
        val _columnIndexOfTimestamp: Int = 2
        val _columnIndexOfPartyId: Int = 3
        val _columnIndexOfPartyName: Int = 4
        val _columnIndexOfPartyPhone: Int = 5
        val _columnIndexOfGrandTotal: Int = 6
        val _columnIndexOfSyncStatus: Int = 7
        val _columnIndexOfIssuedBase: Int = 8
        // In this query, columns 9, 10, 11, 13 and 14 are always NULL. The null checks below
        // therefore yield null for those fields on every row.
        val _columnIndexOfReturnId: Int = 9
        val _columnIndexOfReturnNumber: Int = 10
        val _columnIndexOfReturnTimestamp: Int = 11
        val _columnIndexOfReturnedBase: Int = 12
        val _columnIndexOfConvertedToInvoiceId: Int = 13
        val _columnIndexOfConvertedToInvoiceNumber: Int = 14
        val _result: MutableList<SalesMemoRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: SalesMemoRow
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpInvoiceNumber: String
          _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpPartyId: String
          _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
          val _tmpPartyName: String
          _tmpPartyName = _stmt.getText(_columnIndexOfPartyName)
          val _tmpPartyPhone: String
          _tmpPartyPhone = _stmt.getText(_columnIndexOfPartyPhone)
          val _tmpGrandTotal: Double
          _tmpGrandTotal = _stmt.getDouble(_columnIndexOfGrandTotal)
          val _tmpSyncStatus: SyncStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp)
          val _tmpIssuedBase: Int
          _tmpIssuedBase = _stmt.getLong(_columnIndexOfIssuedBase).toInt()
          val _tmpReturnId: String?
          if (_stmt.isNull(_columnIndexOfReturnId)) {
            _tmpReturnId = null
          } else {
            _tmpReturnId = _stmt.getText(_columnIndexOfReturnId)
          }
          val _tmpReturnNumber: String?
          if (_stmt.isNull(_columnIndexOfReturnNumber)) {
            _tmpReturnNumber = null
          } else {
            _tmpReturnNumber = _stmt.getText(_columnIndexOfReturnNumber)
          }
          val _tmpReturnTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfReturnTimestamp)) {
            _tmpReturnTimestamp = null
          } else {
            _tmpReturnTimestamp = _stmt.getLong(_columnIndexOfReturnTimestamp)
          }
          val _tmpReturnedBase: Int?
          if (_stmt.isNull(_columnIndexOfReturnedBase)) {
            // COALESCE in the returnedBase subquery keeps this value at 0 or above instead of
            // null.
            _tmpReturnedBase = null
          } else {
            _tmpReturnedBase = _stmt.getLong(_columnIndexOfReturnedBase).toInt()
          }
          val _tmpConvertedToInvoiceId: String?
          if (_stmt.isNull(_columnIndexOfConvertedToInvoiceId)) {
            _tmpConvertedToInvoiceId = null
          } else {
            _tmpConvertedToInvoiceId = _stmt.getText(_columnIndexOfConvertedToInvoiceId)
          }
          val _tmpConvertedToInvoiceNumber: String?
          if (_stmt.isNull(_columnIndexOfConvertedToInvoiceNumber)) {
            _tmpConvertedToInvoiceNumber = null
          } else {
            _tmpConvertedToInvoiceNumber = _stmt.getText(_columnIndexOfConvertedToInvoiceNumber)
          }
          _item =
              SalesMemoRow(_tmpId,_tmpInvoiceNumber,_tmpTimestamp,_tmpPartyId,_tmpPartyName,_tmpPartyPhone,_tmpGrandTotal,_tmpSyncStatus,_tmpIssuedBase,_tmpReturnId,_tmpReturnNumber,_tmpReturnTimestamp,_tmpReturnedBase,_tmpConvertedToInvoiceId,_tmpConvertedToInvoiceNumber)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Loads a single invoice row by id, restricted to type 'SALES_MEMO'. It returns null if the id
   * is missing or belongs to another invoice type. Both originals and return memos match, because
   * sourceMemoId is not filtered.
   */
  public override suspend fun getMemo(memoId: String): InvoiceEntity? {
    val _sql: String = "SELECT * FROM invoices WHERE id = ? AND type = 'SALES_MEMO' LIMIT 1"
    // The first flag marks the connection as read-only, and the second says no transaction is
    // opened around the query.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, memoId)
        // SELECT * gives no fixed column order, so each index is looked up by name. A lookup
        // throws if the table lacks that column.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPartyId: Int = getColumnIndexOrThrow(_stmt, "partyId")
        val _columnIndexOfInvoiceNumber: Int = getColumnIndexOrThrow(_stmt, "invoiceNumber")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfSubTotal: Int = getColumnIndexOrThrow(_stmt, "subTotal")
        val _columnIndexOfCashDiscount: Int = getColumnIndexOrThrow(_stmt, "cashDiscount")
        val _columnIndexOfTotalCgst: Int = getColumnIndexOrThrow(_stmt, "totalCgst")
        val _columnIndexOfTotalSgst: Int = getColumnIndexOrThrow(_stmt, "totalSgst")
        val _columnIndexOfTotalIgst: Int = getColumnIndexOrThrow(_stmt, "totalIgst")
        val _columnIndexOfTaxTotal: Int = getColumnIndexOrThrow(_stmt, "taxTotal")
        val _columnIndexOfGrandTotal: Int = getColumnIndexOrThrow(_stmt, "grandTotal")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfSchemeRebate: Int = getColumnIndexOrThrow(_stmt, "schemeRebate")
        val _columnIndexOfOriginalInvoiceId: Int = getColumnIndexOrThrow(_stmt, "originalInvoiceId")
        val _columnIndexOfOriginalInvoiceNumber: Int = getColumnIndexOrThrow(_stmt, "originalInvoiceNumber")
        val _columnIndexOfOriginalInvoiceDate: Int = getColumnIndexOrThrow(_stmt, "originalInvoiceDate")
        val _columnIndexOfRequiresDelivery: Int = getColumnIndexOrThrow(_stmt, "requiresDelivery")
        val _columnIndexOfSourceMemoId: Int = getColumnIndexOrThrow(_stmt, "sourceMemoId")
        val _columnIndexOfConvertedToInvoiceId: Int = getColumnIndexOrThrow(_stmt, "convertedToInvoiceId")
        val _columnIndexOfSyncFailureReason: Int = getColumnIndexOrThrow(_stmt, "syncFailureReason")
        val _result: InvoiceEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPartyId: String
          _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
          val _tmpInvoiceNumber: String
          _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpType: InvoiceType
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfType)
          // The type column is converted through the type converter. Every other enum in this
          // method goes through the status converter.
          _tmpType = __distroTypeConverters.toInvoiceType(_tmp)
          val _tmpSubTotal: Double
          _tmpSubTotal = _stmt.getDouble(_columnIndexOfSubTotal)
          val _tmpCashDiscount: Double
          _tmpCashDiscount = _stmt.getDouble(_columnIndexOfCashDiscount)
          val _tmpTotalCgst: Double
          _tmpTotalCgst = _stmt.getDouble(_columnIndexOfTotalCgst)
          val _tmpTotalSgst: Double
          _tmpTotalSgst = _stmt.getDouble(_columnIndexOfTotalSgst)
          val _tmpTotalIgst: Double
          _tmpTotalIgst = _stmt.getDouble(_columnIndexOfTotalIgst)
          val _tmpTaxTotal: Double
          _tmpTaxTotal = _stmt.getDouble(_columnIndexOfTaxTotal)
          val _tmpGrandTotal: Double
          _tmpGrandTotal = _stmt.getDouble(_columnIndexOfGrandTotal)
          val _tmpSyncStatus: SyncStatus
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
          val _tmpSchemeRebate: Double
          _tmpSchemeRebate = _stmt.getDouble(_columnIndexOfSchemeRebate)
          val _tmpOriginalInvoiceId: String?
          if (_stmt.isNull(_columnIndexOfOriginalInvoiceId)) {
            _tmpOriginalInvoiceId = null
          } else {
            _tmpOriginalInvoiceId = _stmt.getText(_columnIndexOfOriginalInvoiceId)
          }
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
          val _tmpRequiresDelivery: Boolean
          val _tmp_2: Int
          // requiresDelivery is stored as an integer: 0 maps to false and any other value to true.
          _tmp_2 = _stmt.getLong(_columnIndexOfRequiresDelivery).toInt()
          _tmpRequiresDelivery = _tmp_2 != 0
          val _tmpSourceMemoId: String?
          if (_stmt.isNull(_columnIndexOfSourceMemoId)) {
            _tmpSourceMemoId = null
          } else {
            _tmpSourceMemoId = _stmt.getText(_columnIndexOfSourceMemoId)
          }
          val _tmpConvertedToInvoiceId: String?
          if (_stmt.isNull(_columnIndexOfConvertedToInvoiceId)) {
            _tmpConvertedToInvoiceId = null
          } else {
            _tmpConvertedToInvoiceId = _stmt.getText(_columnIndexOfConvertedToInvoiceId)
          }
          val _tmpSyncFailureReason: String?
          if (_stmt.isNull(_columnIndexOfSyncFailureReason)) {
            _tmpSyncFailureReason = null
          } else {
            _tmpSyncFailureReason = _stmt.getText(_columnIndexOfSyncFailureReason)
          }
          // Arguments are positional and must follow the constructor order of InvoiceEntity.
          _result =
              InvoiceEntity(_tmpId,_tmpPartyId,_tmpInvoiceNumber,_tmpTimestamp,_tmpType,_tmpSubTotal,_tmpCashDiscount,_tmpTotalCgst,_tmpTotalSgst,_tmpTotalIgst,_tmpTaxTotal,_tmpGrandTotal,_tmpSyncStatus,_tmpSchemeRebate,_tmpOriginalInvoiceId,_tmpOriginalInvoiceNumber,_tmpOriginalInvoiceDate,_tmpRequiresDelivery,_tmpSourceMemoId,_tmpConvertedToInvoiceId,_tmpSyncFailureReason)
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
   * Returns every line whose invoiceId matches, with no check on the invoice's type. The query has
   * no ORDER BY, so the list order is whatever SQLite produces. An unknown id gives an empty list.
   */
  public override suspend fun getMemoLines(invoiceId: String): List<InvoiceItemEntity> {
    val _sql: String = "SELECT * FROM invoice_items WHERE invoiceId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, invoiceId)
        // Columns are looked up by name because of SELECT *, and a missing column throws before
        // any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfInvoiceId: Int = getColumnIndexOrThrow(_stmt, "invoiceId")
        val _columnIndexOfBatchId: Int = getColumnIndexOrThrow(_stmt, "batchId")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfRate: Int = getColumnIndexOrThrow(_stmt, "rate")
        val _columnIndexOfDiscountPercentage: Int = getColumnIndexOrThrow(_stmt, "discountPercentage")
        val _columnIndexOfDiscountAmount: Int = getColumnIndexOrThrow(_stmt, "discountAmount")
        val _columnIndexOfTaxableAmount: Int = getColumnIndexOrThrow(_stmt, "taxableAmount")
        val _columnIndexOfTaxPercent: Int = getColumnIndexOrThrow(_stmt, "taxPercent")
        val _columnIndexOfCgst: Int = getColumnIndexOrThrow(_stmt, "cgst")
        val _columnIndexOfSgst: Int = getColumnIndexOrThrow(_stmt, "sgst")
        val _columnIndexOfIgst: Int = getColumnIndexOrThrow(_stmt, "igst")
        val _columnIndexOfTaxAmount: Int = getColumnIndexOrThrow(_stmt, "taxAmount")
        val _columnIndexOfLineTotal: Int = getColumnIndexOrThrow(_stmt, "lineTotal")
        val _columnIndexOfUom: Int = getColumnIndexOrThrow(_stmt, "uom")
        val _columnIndexOfMrp: Int = getColumnIndexOrThrow(_stmt, "mrp")
        val _columnIndexOfSellingPrice: Int = getColumnIndexOrThrow(_stmt, "sellingPrice")
        val _columnIndexOfSourceOrderItemId: Int = getColumnIndexOrThrow(_stmt, "sourceOrderItemId")
        val _columnIndexOfUomConversion: Int = getColumnIndexOrThrow(_stmt, "uomConversion")
        val _columnIndexOfCondition: Int = getColumnIndexOrThrow(_stmt, "condition")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfAppliedSchemeId: Int = getColumnIndexOrThrow(_stmt, "appliedSchemeId")
        val _columnIndexOfReturnReason: Int = getColumnIndexOrThrow(_stmt, "returnReason")
        val _columnIndexOfCessAmount: Int = getColumnIndexOrThrow(_stmt, "cessAmount")
        val _columnIndexOfLineOfferAmount: Int = getColumnIndexOrThrow(_stmt, "lineOfferAmount")
        val _result: MutableList<InvoiceItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: InvoiceItemEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpInvoiceId: String
          _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
          val _tmpBatchId: String
          _tmpBatchId = _stmt.getText(_columnIndexOfBatchId)
          val _tmpQuantity: Int
          // Quantity is read as a long and narrowed to Int.
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity).toInt()
          val _tmpRate: Double
          _tmpRate = _stmt.getDouble(_columnIndexOfRate)
          val _tmpDiscountPercentage: Double
          _tmpDiscountPercentage = _stmt.getDouble(_columnIndexOfDiscountPercentage)
          val _tmpDiscountAmount: Double
          _tmpDiscountAmount = _stmt.getDouble(_columnIndexOfDiscountAmount)
          val _tmpTaxableAmount: Double
          _tmpTaxableAmount = _stmt.getDouble(_columnIndexOfTaxableAmount)
          val _tmpTaxPercent: Double
          _tmpTaxPercent = _stmt.getDouble(_columnIndexOfTaxPercent)
          val _tmpCgst: Double
          _tmpCgst = _stmt.getDouble(_columnIndexOfCgst)
          val _tmpSgst: Double
          _tmpSgst = _stmt.getDouble(_columnIndexOfSgst)
          val _tmpIgst: Double
          _tmpIgst = _stmt.getDouble(_columnIndexOfIgst)
          val _tmpTaxAmount: Double
          _tmpTaxAmount = _stmt.getDouble(_columnIndexOfTaxAmount)
          val _tmpLineTotal: Double
          _tmpLineTotal = _stmt.getDouble(_columnIndexOfLineTotal)
          val _tmpUom: Uom
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfUom)
          // Unit of measure text is converted to Uom by the status converter.
          _tmpUom = __distroStatusConverters.toUom(_tmp)
          val _tmpMrp: Double
          _tmpMrp = _stmt.getDouble(_columnIndexOfMrp)
          val _tmpSellingPrice: Double
          _tmpSellingPrice = _stmt.getDouble(_columnIndexOfSellingPrice)
          val _tmpSourceOrderItemId: String?
          if (_stmt.isNull(_columnIndexOfSourceOrderItemId)) {
            _tmpSourceOrderItemId = null
          } else {
            _tmpSourceOrderItemId = _stmt.getText(_columnIndexOfSourceOrderItemId)
          }
          val _tmpUomConversion: Int
          _tmpUomConversion = _stmt.getLong(_columnIndexOfUomConversion).toInt()
          // condition may be NULL in the table. The nullable text, or null, is passed straight to
          // toItemCondition, whose result is nullable.
          val _tmpCondition: ItemCondition?
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfCondition)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfCondition)
          }
          _tmpCondition = __distroTypeConverters.toItemCondition(_tmp_1)
          val _tmpSyncStatus: SyncStatus
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_2)
          val _tmpAppliedSchemeId: String?
          if (_stmt.isNull(_columnIndexOfAppliedSchemeId)) {
            _tmpAppliedSchemeId = null
          } else {
            _tmpAppliedSchemeId = _stmt.getText(_columnIndexOfAppliedSchemeId)
          }
          // returnReason follows the same pattern: a nullable string goes to toReturnReason, which
          // yields a nullable ReturnReason.
          val _tmpReturnReason: ReturnReason?
          val _tmp_3: String?
          if (_stmt.isNull(_columnIndexOfReturnReason)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfReturnReason)
          }
          _tmpReturnReason = __distroTypeConverters.toReturnReason(_tmp_3)
          val _tmpCessAmount: Double
          _tmpCessAmount = _stmt.getDouble(_columnIndexOfCessAmount)
          val _tmpLineOfferAmount: Double
          _tmpLineOfferAmount = _stmt.getDouble(_columnIndexOfLineOfferAmount)
          // Arguments are positional and must follow the constructor order of InvoiceItemEntity.
          _item =
              InvoiceItemEntity(_tmpId,_tmpInvoiceId,_tmpBatchId,_tmpQuantity,_tmpRate,_tmpDiscountPercentage,_tmpDiscountAmount,_tmpTaxableAmount,_tmpTaxPercent,_tmpCgst,_tmpSgst,_tmpIgst,_tmpTaxAmount,_tmpLineTotal,_tmpUom,_tmpMrp,_tmpSellingPrice,_tmpSourceOrderItemId,_tmpUomConversion,_tmpCondition,_tmpSyncStatus,_tmpAppliedSchemeId,_tmpReturnReason,_tmpCessAmount,_tmpLineOfferAmount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the memo's lines with their item name, batch number, unit data and rate, sorted by
   * item name. The inner joins drop any line whose batch or item row is missing, so this list can
   * be shorter than the one from getMemoLines.
   */
  public override suspend fun getMemoLineDetails(memoId: String): List<MemoLineDetailRow> {
    val _sql: String = """
        |
        |        SELECT ii.id AS lineId, ii.batchId AS batchId, b.itemId AS itemId,
        |               i.name AS itemName, b.batchNumber AS batchNumber,
        |               ii.quantity AS quantity, ii.uom AS uom, ii.uomConversion AS uomConversion,
        |               i.baseUom AS baseUom, ii.rate AS rate
        |        FROM invoice_items ii
        |        JOIN batches b ON b.id = ii.batchId
        |        JOIN items i ON i.id = b.itemId
        |        WHERE ii.invoiceId = ?
        |        ORDER BY i.name ASC
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The single placeholder matches invoice_items.invoiceId, so any invoice id works, not
        // only a memo's.
        _stmt.bindText(_argIndex, memoId)
        val _columnIndexOfLineId: Int = 0
        val _columnIndexOfBatchId: Int = 1
        val _columnIndexOfItemId: Int = 2
        val _columnIndexOfItemName: Int = 3
        val _columnIndexOfBatchNumber: Int = 4
        val _columnIndexOfQuantity: Int = 5
        val _columnIndexOfUom: Int = 6
        val _columnIndexOfUomConversion: Int = 7
        val _columnIndexOfBaseUom: Int = 8
        val _columnIndexOfRate: Int = 9
        val _result: MutableList<MemoLineDetailRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: MemoLineDetailRow
          val _tmpLineId: String
          _tmpLineId = _stmt.getText(_columnIndexOfLineId)
          val _tmpBatchId: String
          _tmpBatchId = _stmt.getText(_columnIndexOfBatchId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpItemName: String
          _tmpItemName = _stmt.getText(_columnIndexOfItemName)
          val _tmpBatchNumber: String
          _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          val _tmpQuantity: Int
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity).toInt()
          val _tmpUom: Uom
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfUom)
          // The line's uom and the item's baseUom are both converted through toUom, with the
          // line's uomConversion read between them.
          _tmpUom = __distroStatusConverters.toUom(_tmp)
          val _tmpUomConversion: Int
          _tmpUomConversion = _stmt.getLong(_columnIndexOfUomConversion).toInt()
          val _tmpBaseUom: Uom
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfBaseUom)
          _tmpBaseUom = __distroStatusConverters.toUom(_tmp_1)
          val _tmpRate: Double
          _tmpRate = _stmt.getDouble(_columnIndexOfRate)
          _item =
              MemoLineDetailRow(_tmpLineId,_tmpBatchId,_tmpItemId,_tmpItemName,_tmpBatchNumber,_tmpQuantity,_tmpUom,_tmpUomConversion,_tmpBaseUom,_tmpRate)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sums the memo's own lines per batch in base units, giving one row per batchId. For example,
   * lines of 2 at uomConversion 12 and 5 at uomConversion 1 in the same batch give 29. Batches
   * with no lines on the memo do not appear, and a memo without lines gives an empty list.
   */
  public override suspend fun getIssuedBaseByBatch(memoId: String): List<MemoBatchQty> {
    val _sql: String = """
        |
        |        SELECT ii.batchId AS batchId,
        |               COALESCE(SUM(ii.quantity * ii.uomConversion), 0) AS baseQty
        |        FROM invoice_items ii
        |        WHERE ii.invoiceId = ?
        |        GROUP BY ii.batchId
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, memoId)
        val _columnIndexOfBatchId: Int = 0
        val _columnIndexOfBaseQty: Int = 1
        val _result: MutableList<MemoBatchQty> = mutableListOf()
        while (_stmt.step()) {
          val _item: MemoBatchQty
          val _tmpBatchId: String
          _tmpBatchId = _stmt.getText(_columnIndexOfBatchId)
          val _tmpBaseQty: Int
          _tmpBaseQty = _stmt.getLong(_columnIndexOfBaseQty).toInt()
          _item = MemoBatchQty(_tmpBatchId,_tmpBaseQty)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sums, per batch, the lines of all return memos whose sourceMemoId equals memoId, then negates
   * each sum. Matching by batchId against getIssuedBaseByBatch, a batch issued 120 and returned 36
   * has 84 left. A batch absent from this list has had nothing returned.
   */
  public override suspend fun getReturnedBaseByBatch(memoId: String): List<MemoBatchQty> {
    val _sql: String = """
        |
        |        SELECT ii.batchId AS batchId,
        |               COALESCE(-SUM(ii.quantity * ii.uomConversion), 0) AS baseQty
        |        FROM invoice_items ii
        |        JOIN invoices r ON r.id = ii.invoiceId
        |        WHERE r.type = 'SALES_MEMO' AND r.sourceMemoId = ?
        |        GROUP BY ii.batchId
        |        
        """.trimMargin()
    // The bound id is compared with r.sourceMemoId, not with the lines' own invoiceId. Passing a
    // return memo's id therefore finds nothing unless other memos point at it.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, memoId)
        val _columnIndexOfBatchId: Int = 0
        val _columnIndexOfBaseQty: Int = 1
        val _result: MutableList<MemoBatchQty> = mutableListOf()
        while (_stmt.step()) {
          val _item: MemoBatchQty
          val _tmpBatchId: String
          _tmpBatchId = _stmt.getText(_columnIndexOfBatchId)
          val _tmpBaseQty: Int
          _tmpBaseQty = _stmt.getLong(_columnIndexOfBaseQty).toInt()
          _item = MemoBatchQty(_tmpBatchId,_tmpBaseQty)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns, for each line of the invoice, the GST and cess percentages read from the items table
   * via the line's batch. These are the item's current values at query time, not values stored on
   * the line. Lines whose batch or item is missing are dropped, and the order is unspecified.
   */
  public override suspend fun getLineTaxRates(invoiceId: String): List<MemoLineTaxRow> {
    val _sql: String = """
        |
        |        SELECT ii.id AS lineId, b.itemId AS itemId,
        |               i.gstPercentage AS gstPercentage, i.cessPercentage AS cessPercentage
        |        FROM invoice_items ii
        |        JOIN batches b ON b.id = ii.batchId
        |        JOIN items i ON i.id = b.itemId
        |        WHERE ii.invoiceId = ?
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, invoiceId)
        val _columnIndexOfLineId: Int = 0
        val _columnIndexOfItemId: Int = 1
        val _columnIndexOfGstPercentage: Int = 2
        val _columnIndexOfCessPercentage: Int = 3
        val _result: MutableList<MemoLineTaxRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: MemoLineTaxRow
          val _tmpLineId: String
          _tmpLineId = _stmt.getText(_columnIndexOfLineId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpGstPercentage: GstRate
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfGstPercentage)
          // gstPercentage is read as text and converted into a GstRate by the status converter.
          _tmpGstPercentage = __distroStatusConverters.toGstRate(_tmp)
          val _tmpCessPercentage: Double
          // The cess percentage is read as a plain double with no conversion.
          _tmpCessPercentage = _stmt.getDouble(_columnIndexOfCessPercentage)
          _item = MemoLineTaxRow(_tmpLineId,_tmpItemId,_tmpGstPercentage,_tmpCessPercentage)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits, in alphabetical order, the names of parties that have at least one original memo in the
   * inclusive range. DISTINCT applies to the name, so two parties sharing a name appear once.
   */
  public override fun observePartyNamesInRange(startDate: Long, endDate: Long): Flow<List<String>> {
    val _sql: String = """
        |
        |        SELECT DISTINCT p.name FROM invoices m
        |        JOIN parties p ON p.id = m.partyId
        |        WHERE m.type = 'SALES_MEMO' AND m.sourceMemoId IS NULL
        |          AND m.timestamp BETWEEN ? AND ?
        |        ORDER BY p.name ASC
        |        
        """.trimMargin()
    // Only invoices and parties are watched, because the query reads no line data. Changes to
    // invoice_items alone do not trigger a new emission.
    return createFlow(__db, false, arrayOf("invoices", "parties")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, startDate)
        _argIndex = 2
        _stmt.bindLong(_argIndex, endDate)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          // The query selects a single column, so index 0 is read directly.
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * getRequiredConverters returns an empty list because both converter classes this DAO uses are
   * instantiated in its own fields.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
