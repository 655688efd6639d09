package com.brarivex.app.database.dao

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.ItemCondition
import com.brarivex.app.contracts.enums.ReturnReason
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.converter.DistroTypeConverters
import com.brarivex.app.database.entity.InvoiceItemEntity
import com.brarivex.app.database.entity.InvoiceLineWithDetails
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "ReplacePrintlnWithLogging")
public class InvoiceRegisterDao_Impl(
  __db: RoomDatabase,
) : InvoiceRegisterDao {
  private val __db: RoomDatabase

  /**
   * Holds the converters for InvoiceType, ItemCondition and ReturnReason.
   */
  private val __distroTypeConverters: DistroTypeConverters = DistroTypeConverters()

  /**
   * Holds the converters for Uom and SyncStatus.
   */
  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  init {
    this.__db = __db
  }

  public companion object {
    /**
     * Both converters are built by this class with their no-arg constructors, so none has to be
     * supplied from outside.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }

  /**
   * Maps each row of the caller's SQL to one B2BInvoiceRow, binding the start and end dates. The
   * statement is prepared anew on every call and closed before returning.
   */
  private fun readB2BInvoices(
    sql: String,
    startDate: Long,
    endDate: Long,
    _connection: SQLiteConnection,
  ): List<B2BInvoiceRow> {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      // Placeholders are 1-based: the first one in the SQL takes startDate and the second takes
      // endDate. Writing them in the opposite order in the query inverts the range.
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, startDate)
      _argIndex = 2
      _stmt.bindLong(_argIndex, endDate)
      // Columns are read by position, so the SELECT must list exactly these eleven columns in this
      // order. Reordering the SQL would shift values into the wrong fields without raising an
      // error.
      val _columnIndexOfInvoiceId: Int = 0
      val _columnIndexOfInvoiceNumber: Int = 1
      val _columnIndexOfTimestamp: Int = 2
      val _columnIndexOfType: Int = 3
      val _columnIndexOfPartyName: Int = 4
      val _columnIndexOfGstin: Int = 5
      // SQLite reads a NULL column as 0.0 when asked for a double, so an absent amount arrives as
      // zero rather than failing.
      val _columnIndexOfTaxable: Int = 6
      val _columnIndexOfCgst: Int = 7
      val _columnIndexOfSgst: Int = 8
      val _columnIndexOfIgst: Int = 9
      val _columnIndexOfGrandTotal: Int = 10
      val _result: MutableList<B2BInvoiceRow> = mutableListOf()
      while (_stmt.step()) {
        val _item: B2BInvoiceRow
        val _tmpInvoiceId: String
        _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
        val _tmpInvoiceNumber: String
        _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
        val _tmpTimestamp: Long
        _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
        val _tmpType: InvoiceType
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfType)
        _tmpType = __distroTypeConverters.toInvoiceType(_tmp)
        val _tmpPartyName: String
        _tmpPartyName = _stmt.getText(_columnIndexOfPartyName)
        val _tmpGstin: String
        _tmpGstin = _stmt.getText(_columnIndexOfGstin)
        val _tmpTaxable: Double
        _tmpTaxable = _stmt.getDouble(_columnIndexOfTaxable)
        val _tmpCgst: Double
        _tmpCgst = _stmt.getDouble(_columnIndexOfCgst)
        val _tmpSgst: Double
        _tmpSgst = _stmt.getDouble(_columnIndexOfSgst)
        val _tmpIgst: Double
        _tmpIgst = _stmt.getDouble(_columnIndexOfIgst)
        val _tmpGrandTotal: Double
        _tmpGrandTotal = _stmt.getDouble(_columnIndexOfGrandTotal)
        _item =
            B2BInvoiceRow(_tmpInvoiceId,_tmpInvoiceNumber,_tmpTimestamp,_tmpType,_tmpPartyName,_tmpGstin,_tmpTaxable,_tmpCgst,_tmpSgst,_tmpIgst,_tmpGrandTotal)
        _result.add(_item)
      }
      // With no matching rows this is an empty list, never null.
      return _result
    } finally {
      // Closing in finally releases the statement even when stepping or a converter throws partway
      // through the rows.
      _stmt.close()
    }
  }

  /**
   * Maps each row to one B2CSAggregate. Its five columns are read by position in the order tax
   * percent, taxable, CGST, SGST, IGST.
   */
  private fun readB2CSSummary(
    sql: String,
    startDate: Long,
    endDate: Long,
    _connection: SQLiteConnection,
  ): List<B2CSAggregate> {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, startDate)
      _argIndex = 2
      _stmt.bindLong(_argIndex, endDate)
      // The SELECT must list these five columns in exactly this order.
      val _columnIndexOfTaxPercent: Int = 0
      val _columnIndexOfNetTaxable: Int = 1
      val _columnIndexOfNetCgst: Int = 2
      val _columnIndexOfNetSgst: Int = 3
      val _columnIndexOfNetIgst: Int = 4
      val _result: MutableList<B2CSAggregate> = mutableListOf()
      while (_stmt.step()) {
        val _item: B2CSAggregate
        val _tmpTaxPercent: Double
        _tmpTaxPercent = _stmt.getDouble(_columnIndexOfTaxPercent)
        val _tmpNetTaxable: Double
        _tmpNetTaxable = _stmt.getDouble(_columnIndexOfNetTaxable)
        val _tmpNetCgst: Double
        _tmpNetCgst = _stmt.getDouble(_columnIndexOfNetCgst)
        val _tmpNetSgst: Double
        _tmpNetSgst = _stmt.getDouble(_columnIndexOfNetSgst)
        val _tmpNetIgst: Double
        _tmpNetIgst = _stmt.getDouble(_columnIndexOfNetIgst)
        _item = B2CSAggregate(_tmpTaxPercent,_tmpNetTaxable,_tmpNetCgst,_tmpNetSgst,_tmpNetIgst)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reads the lines of one invoice, binding invoiceId as text to the only placeholder. Each row
   * yields an InvoiceItemEntity wrapped with its item name, batch number and HSN code.
   */
  private fun readInvoiceLinesWithDetails(
    sql: String,
    invoiceId: String,
    _connection: SQLiteConnection,
  ): List<InvoiceLineWithDetails> {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, invoiceId)
      // Columns here are looked up by name, so their order in the SELECT does not matter. A
      // renamed or missing column throws before any row is read.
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
      val _columnIndexOfItemName: Int = getColumnIndexOrThrow(_stmt, "itemName")
      val _columnIndexOfBatchNum: Int = getColumnIndexOrThrow(_stmt, "batchNum")
      val _columnIndexOfHsnCode: Int = getColumnIndexOrThrow(_stmt, "hsnCode")
      val _result: MutableList<InvoiceLineWithDetails> = mutableListOf()
      while (_stmt.step()) {
        val _item: InvoiceLineWithDetails
        // These detail columns may be NULL. Each is checked before reading, so a line still loads
        // when its details are absent.
        val _tmpItemName: String?
        if (_stmt.isNull(_columnIndexOfItemName)) {
          _tmpItemName = null
        } else {
          _tmpItemName = _stmt.getText(_columnIndexOfItemName)
        }
        val _tmpBatchNum: String?
        if (_stmt.isNull(_columnIndexOfBatchNum)) {
          _tmpBatchNum = null
        } else {
          _tmpBatchNum = _stmt.getText(_columnIndexOfBatchNum)
        }
        val _tmpHsnCode: String?
        if (_stmt.isNull(_columnIndexOfHsnCode)) {
          _tmpHsnCode = null
        } else {
          _tmpHsnCode = _stmt.getText(_columnIndexOfHsnCode)
        }
        val _tmpLine: InvoiceItemEntity
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpInvoiceId: String
        _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
        val _tmpBatchId: String
        _tmpBatchId = _stmt.getText(_columnIndexOfBatchId)
        val _tmpQuantity: Int
        // The 64-bit value is cut to its low 32 bits, so a stored 4294967297 comes back as 1.
        // Quantities must stay within Int range.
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
        // Uom and SyncStatus come from the status converters, while InvoiceType, ItemCondition and
        // ReturnReason come from the type converters. Both converter instances are needed.
        _tmpUom = __distroStatusConverters.toUom(_tmp)
        val _tmpMrp: Double
        _tmpMrp = _stmt.getDouble(_columnIndexOfMrp)
        val _tmpSellingPrice: Double
        _tmpSellingPrice = _stmt.getDouble(_columnIndexOfSellingPrice)
        // A NULL source order item id is kept as null rather than read as text.
        val _tmpSourceOrderItemId: String?
        if (_stmt.isNull(_columnIndexOfSourceOrderItemId)) {
          _tmpSourceOrderItemId = null
        } else {
          _tmpSourceOrderItemId = _stmt.getText(_columnIndexOfSourceOrderItemId)
        }
        val _tmpUomConversion: Int
        // Narrowed to Int the same way as quantity, so a conversion factor must fit in 32 bits.
        _tmpUomConversion = _stmt.getLong(_columnIndexOfUomConversion).toInt()
        val _tmpCondition: ItemCondition
        // A NULL condition is passed on as null, and toItemCondition has to turn it into a
        // non-null ItemCondition.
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
        val _tmpReturnReason: ReturnReason?
        val _tmp_3: String?
        if (_stmt.isNull(_columnIndexOfReturnReason)) {
          _tmp_3 = null
        } else {
          _tmp_3 = _stmt.getText(_columnIndexOfReturnReason)
        }
        // Unlike condition, a NULL reason stays null on the line.
        _tmpReturnReason = __distroTypeConverters.toReturnReason(_tmp_3)
        val _tmpCessAmount: Double
        _tmpCessAmount = _stmt.getDouble(_columnIndexOfCessAmount)
        val _tmpLineOfferAmount: Double
        _tmpLineOfferAmount = _stmt.getDouble(_columnIndexOfLineOfferAmount)
        _tmpLine =
            InvoiceItemEntity(_tmpId,_tmpInvoiceId,_tmpBatchId,_tmpQuantity,_tmpRate,_tmpDiscountPercentage,_tmpDiscountAmount,_tmpTaxableAmount,_tmpTaxPercent,_tmpCgst,_tmpSgst,_tmpIgst,_tmpTaxAmount,_tmpLineTotal,_tmpUom,_tmpMrp,_tmpSellingPrice,_tmpSourceOrderItemId,_tmpUomConversion,_tmpCondition,_tmpSyncStatus,_tmpAppliedSchemeId,_tmpReturnReason,_tmpCessAmount,_tmpLineOfferAmount)
        _item =
            InvoiceLineWithDetails(_tmpLine,_tmpItemName,_tmpBatchNum,_tmpHsnCode)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Maps each row to one InvoiceCostAggregate with seven positional columns, binding the start and
   * end dates.
   */
  private fun readSalesAttributionInRange(
    sql: String,
    startDate: Long,
    endDate: Long,
    _connection: SQLiteConnection,
  ): List<InvoiceCostAggregate> {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, startDate)
      _argIndex = 2
      _stmt.bindLong(_argIndex, endDate)
      // Positions 0 to 6 must match the SELECT order exactly.
      val _columnIndexOfInvoiceId: Int = 0
      val _columnIndexOfTimestamp: Int = 1
      val _columnIndexOfType: Int = 2
      val _columnIndexOfSalesmanId: Int = 3
      val _columnIndexOfTaxableAmount: Int = 4
      val _columnIndexOfLineTotal: Int = 5
      val _columnIndexOfCostAmount: Int = 6
      val _result: MutableList<InvoiceCostAggregate> = mutableListOf()
      while (_stmt.step()) {
        val _item: InvoiceCostAggregate
        val _tmpInvoiceId: String
        _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
        val _tmpTimestamp: Long
        _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
        val _tmpType: InvoiceType
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfType)
        _tmpType = __distroTypeConverters.toInvoiceType(_tmp)
        // A NULL salesman id is kept as null, so unattributed invoices still appear in the result.
        val _tmpSalesmanId: String?
        if (_stmt.isNull(_columnIndexOfSalesmanId)) {
          _tmpSalesmanId = null
        } else {
          _tmpSalesmanId = _stmt.getText(_columnIndexOfSalesmanId)
        }
        val _tmpTaxableAmount: Double
        _tmpTaxableAmount = _stmt.getDouble(_columnIndexOfTaxableAmount)
        val _tmpLineTotal: Double
        _tmpLineTotal = _stmt.getDouble(_columnIndexOfLineTotal)
        val _tmpCostAmount: Double
        _tmpCostAmount = _stmt.getDouble(_columnIndexOfCostAmount)
        _item =
            InvoiceCostAggregate(_tmpInvoiceId,_tmpTimestamp,_tmpType,_tmpSalesmanId,_tmpTaxableAmount,_tmpLineTotal,_tmpCostAmount)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Maps each row to an item id with its net inward and net sales counts, both narrowed to Int.
   */
  private fun readStockMovementInRange(
    sql: String,
    startDate: Long,
    endDate: Long,
    _connection: SQLiteConnection,
  ): List<StockMovementAggregate> {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, startDate)
      _argIndex = 2
      _stmt.bindLong(_argIndex, endDate)
      val _columnIndexOfItemId: Int = 0
      val _columnIndexOfNetInwardBase: Int = 1
      val _columnIndexOfNetSalesBase: Int = 2
      val _result: MutableList<StockMovementAggregate> = mutableListOf()
      while (_stmt.step()) {
        val _item: StockMovementAggregate
        val _tmpItemId: String
        _tmpItemId = _stmt.getText(_columnIndexOfItemId)
        val _tmpNetInwardBase: Int
        // Sums above Int.MAX_VALUE wrap when narrowed, so 2147483648 reads as -2147483648.
        _tmpNetInwardBase = _stmt.getLong(_columnIndexOfNetInwardBase).toInt()
        val _tmpNetSalesBase: Int
        _tmpNetSalesBase = _stmt.getLong(_columnIndexOfNetSalesBase).toInt()
        _item = StockMovementAggregate(_tmpItemId,_tmpNetInwardBase,_tmpNetSalesBase)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Maps each row to an item id and its net count, narrowed to Int.
   */
  private fun readInvoiceNetMovementAfter(
    sql: String,
    afterDate: Long,
    _connection: SQLiteConnection,
  ): List<ItemNetMovement> {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      var _argIndex: Int = 1
      // Only the first placeholder is bound, so the SQL is expected to hold a single parameter,
      // afterDate.
      _stmt.bindLong(_argIndex, afterDate)
      val _columnIndexOfItemId: Int = 0
      val _columnIndexOfNetBase: Int = 1
      val _result: MutableList<ItemNetMovement> = mutableListOf()
      while (_stmt.step()) {
        val _item: ItemNetMovement
        val _tmpItemId: String
        _tmpItemId = _stmt.getText(_columnIndexOfItemId)
        val _tmpNetBase: Int
        _tmpNetBase = _stmt.getLong(_columnIndexOfNetBase).toInt()
        _item = ItemNetMovement(_tmpItemId,_tmpNetBase)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }
}
