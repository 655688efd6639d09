package com.brarivex.app.database.dao

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.converter.DistroTypeConverters

// Helpers that run prepared invoice register queries on a connection and map each result
// row to its summary or aggregate object.
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "NAME_SHADOWING")
public class InvoiceRegisterDao_Impl : InvoiceRegisterDao {
  /**
   * The converters are created once per DAO instance and shared by every row mapped here.
   */
  private val __distroTypeConverters: DistroTypeConverters = DistroTypeConverters()

  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  /**
   * Returns the first column of the first row as an Int, and 0 when the query yields no row. Any
   * further rows are ignored.
   */
  private fun observeFailedInvoiceCountQuery(sql: String, connection: SQLiteConnection): Int {
    val stmt: SQLiteStatement = connection.prepare(sql)
    try {
      var result: Int
      if (stmt.step()) {
        val _tmp: Int
        // toInt keeps only the low 32 bits, so a count above Int.MAX_VALUE wraps. For example,
        // 3_000_000_000 becomes -1_294_967_296.
        _tmp = stmt.getLong(0).toInt()
        result = _tmp
      } else {
        result = 0
      }
      return result
    } finally {
      // The statement is closed in finally, so it is released even when step, a getter or a
      // converter throws.
      stmt.close()
    }
  }

  /**
   * Maps every row into a PendingInvoiceSummary. No rows gives an empty list. The converters come
   * from the dao argument rather than from this.
   */
  private fun observePendingSyncInvoicesQuery(sql: String, dao: InvoiceRegisterDao_Impl, connection: SQLiteConnection): List<PendingInvoiceSummary> {
    val stmt: SQLiteStatement = connection.prepare(sql)
    try {
      // Column indices are fixed positions, not looked up by name. The SELECT list must keep
      // exactly this order, or values land in the wrong fields without any error.
      val _columnIndexOfId: Int = 0
      val _columnIndexOfPartyName: Int = 1
      val _columnIndexOfType: Int = 2
      val _columnIndexOfGrandTotal: Int = 3
      val _columnIndexOfTimestamp: Int = 4
      val _columnIndexOfSyncStatus: Int = 5
      val _columnIndexOfInvoiceNumber: Int = 6
      val _columnIndexOfSyncFailureReason: Int = 7
      val _result: MutableList<PendingInvoiceSummary> = mutableListOf()
      while (stmt.step()) {
        val _item: PendingInvoiceSummary
        val _tmpId: String
        _tmpId = stmt.getText(_columnIndexOfId)
        val _tmpPartyName: String
        _tmpPartyName = stmt.getText(_columnIndexOfPartyName)
        val _tmpType: InvoiceType
        val _tmp: String
        _tmp = stmt.getText(_columnIndexOfType)
        // The type column must hold text the converter accepts. A NULL here is read directly with
        // getText, without any isNull check.
        _tmpType = dao.__distroTypeConverters.toInvoiceType(_tmp)
        val _tmpGrandTotal: Double
        _tmpGrandTotal = stmt.getDouble(_columnIndexOfGrandTotal)
        val _tmpTimestamp: Long
        _tmpTimestamp = stmt.getLong(_columnIndexOfTimestamp)
        val _tmpSyncStatus: SyncStatus
        val _tmp_1: String
        _tmp_1 = stmt.getText(_columnIndexOfSyncStatus)
        _tmpSyncStatus = dao.__distroStatusConverters.toSyncStatus(_tmp_1)
        val _tmpInvoiceNumber: String
        _tmpInvoiceNumber = stmt.getText(_columnIndexOfInvoiceNumber)
        val _tmpSyncFailureReason: String?
        if (stmt.isNull(_columnIndexOfSyncFailureReason)) {
          _tmpSyncFailureReason = null
        } else {
          _tmpSyncFailureReason = stmt.getText(_columnIndexOfSyncFailureReason)
        }
        _item =
            PendingInvoiceSummary(_tmpId,_tmpPartyName,_tmpType,_tmpGrandTotal,_tmpTimestamp,_tmpSyncStatus,_tmpInvoiceNumber,_tmpSyncFailureReason)
        _result.add(_item)
      }
      return _result
    } finally {
      stmt.close()
    }
  }

  /**
   * Both dates are bound as the first and second placeholders. The range check and its
   * inclusiveness live in the SQL.
   */
  private fun getSalesByBrandQuery(
    sql: String,
    startDate: Long,
    endDate: Long,
    _connection: SQLiteConnection,
  ): List<BrandSalesAggregate> {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, startDate)
      _argIndex = 2
      _stmt.bindLong(_argIndex, endDate)
      val _columnIndexOfBrandId: Int = 0
      val _columnIndexOfBrandName: Int = 1
      val _columnIndexOfInvoiceCount: Int = 2
      val _columnIndexOfNetTaxable: Int = 3
      val _columnIndexOfNetTax: Int = 4
      val _columnIndexOfNetTotal: Int = 5
      val _result: MutableList<BrandSalesAggregate> = mutableListOf()
      while (_stmt.step()) {
        val _item: BrandSalesAggregate
        // Brand id and name are nullable, so a group whose brand is NULL still maps to a row with
        // null fields.
        val _tmpBrandId: String?
        if (_stmt.isNull(_columnIndexOfBrandId)) {
          _tmpBrandId = null
        } else {
          _tmpBrandId = _stmt.getText(_columnIndexOfBrandId)
        }
        val _tmpBrandName: String?
        if (_stmt.isNull(_columnIndexOfBrandName)) {
          _tmpBrandName = null
        } else {
          _tmpBrandName = _stmt.getText(_columnIndexOfBrandName)
        }
        val _tmpInvoiceCount: Int
        _tmpInvoiceCount = _stmt.getLong(_columnIndexOfInvoiceCount).toInt()
        val _tmpNetTaxable: Double
        _tmpNetTaxable = _stmt.getDouble(_columnIndexOfNetTaxable)
        val _tmpNetTax: Double
        _tmpNetTax = _stmt.getDouble(_columnIndexOfNetTax)
        val _tmpNetTotal: Double
        _tmpNetTotal = _stmt.getDouble(_columnIndexOfNetTotal)
        _item =
            BrandSalesAggregate(_tmpBrandId,_tmpBrandName,_tmpInvoiceCount,_tmpNetTaxable,_tmpNetTax,_tmpNetTotal)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Columns 0 to 16 must match the constructor order of ItemPerformanceAggregate. Several Long
   * columns are narrowed to Int with the same wrap-around as the count query.
   */
  private fun getItemPerformanceQuery(
    sql: String,
    startDate: Long,
    endDate: Long,
    dao: InvoiceRegisterDao_Impl,
    _connection: SQLiteConnection,
  ): List<ItemPerformanceAggregate> {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, startDate)
      _argIndex = 2
      _stmt.bindLong(_argIndex, endDate)
      val _columnIndexOfItemId: Int = 0
      val _columnIndexOfItemName: Int = 1
      val _columnIndexOfBrandName: Int = 2
      val _columnIndexOfCategoryName: Int = 3
      val _columnIndexOfCategoryId: Int = 4
      val _columnIndexOfBrandId: Int = 5
      val _columnIndexOfBaseUom: Int = 6
      val _columnIndexOfMidUom: Int = 7
      val _columnIndexOfMidConversion: Int = 8
      val _columnIndexOfTopUom: Int = 9
      val _columnIndexOfTopConversion: Int = 10
      val _columnIndexOfCreatedAtMillis: Int = 11
      val _columnIndexOfNetQtyBase: Int = 12
      val _columnIndexOfCustomerCount: Int = 13
      val _columnIndexOfNetTaxable: Int = 14
      val _columnIndexOfNetCost: Int = 15
      val _columnIndexOfStockNowBase: Int = 16
      val _result: MutableList<ItemPerformanceAggregate> = mutableListOf()
      while (_stmt.step()) {
        val _item: ItemPerformanceAggregate
        val _tmpItemId: String
        _tmpItemId = _stmt.getText(_columnIndexOfItemId)
        val _tmpItemName: String
        _tmpItemName = _stmt.getText(_columnIndexOfItemName)
        val _tmpBrandName: String?
        if (_stmt.isNull(_columnIndexOfBrandName)) {
          _tmpBrandName = null
        } else {
          _tmpBrandName = _stmt.getText(_columnIndexOfBrandName)
        }
        val _tmpCategoryName: String?
        if (_stmt.isNull(_columnIndexOfCategoryName)) {
          _tmpCategoryName = null
        } else {
          _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
        }
        val _tmpCategoryId: String?
        if (_stmt.isNull(_columnIndexOfCategoryId)) {
          _tmpCategoryId = null
        } else {
          _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
        }
        val _tmpBrandId: String?
        if (_stmt.isNull(_columnIndexOfBrandId)) {
          _tmpBrandId = null
        } else {
          _tmpBrandId = _stmt.getText(_columnIndexOfBrandId)
        }
        val _tmpBaseUom: Uom
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfBaseUom)
        // Uom values go through the status converters, not the type converters, and the base UOM
        // is required.
        _tmpBaseUom = dao.__distroStatusConverters.toUom(_tmp)
        val _tmpMidUom: Uom?
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfMidUom)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfMidUom)
        }
        // The converter only runs for a non-null mid UOM. A missing mid unit stays null and never
        // reaches toUom.
        if (_tmp_1 == null) {
          _tmpMidUom = null
        } else {
          _tmpMidUom = dao.__distroStatusConverters.toUom(_tmp_1)
        }
        val _tmpMidConversion: Int
        // SQLite returns 0 for a NULL integer column, so a NULL mid conversion reads as 0 without
        // an isNull check. The same applies to the top conversion.
        _tmpMidConversion = _stmt.getLong(_columnIndexOfMidConversion).toInt()
        val _tmpTopUom: Uom?
        val _tmp_2: String?
        if (_stmt.isNull(_columnIndexOfTopUom)) {
          _tmp_2 = null
        } else {
          _tmp_2 = _stmt.getText(_columnIndexOfTopUom)
        }
        if (_tmp_2 == null) {
          _tmpTopUom = null
        } else {
          _tmpTopUom = dao.__distroStatusConverters.toUom(_tmp_2)
        }
        val _tmpTopConversion: Int
        _tmpTopConversion = _stmt.getLong(_columnIndexOfTopConversion).toInt()
        val _tmpCreatedAtMillis: Long?
        if (_stmt.isNull(_columnIndexOfCreatedAtMillis)) {
          _tmpCreatedAtMillis = null
        } else {
          _tmpCreatedAtMillis = _stmt.getLong(_columnIndexOfCreatedAtMillis)
        }
        val _tmpNetQtyBase: Int
        // The net base quantity and current stock are narrowed from Long to Int, so values beyond
        // the Int range wrap.
        _tmpNetQtyBase = _stmt.getLong(_columnIndexOfNetQtyBase).toInt()
        val _tmpCustomerCount: Int
        _tmpCustomerCount = _stmt.getLong(_columnIndexOfCustomerCount).toInt()
        val _tmpNetTaxable: Double
        _tmpNetTaxable = _stmt.getDouble(_columnIndexOfNetTaxable)
        val _tmpNetCost: Double
        _tmpNetCost = _stmt.getDouble(_columnIndexOfNetCost)
        val _tmpStockNowBase: Int
        _tmpStockNowBase = _stmt.getLong(_columnIndexOfStockNowBase).toInt()
        _item =
            ItemPerformanceAggregate(_tmpItemId,_tmpItemName,_tmpBrandName,_tmpCategoryName,_tmpCategoryId,_tmpBrandId,_tmpBaseUom,_tmpMidUom,_tmpMidConversion,_tmpTopUom,_tmpTopConversion,_tmpCreatedAtMillis,_tmpNetQtyBase,_tmpCustomerCount,_tmpNetTaxable,_tmpNetCost,_tmpStockNowBase)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * The dates are reused for four separate range filters in one statement. The result has 18
   * columns in the order of CustomerPerformanceAggregate's constructor.
   */
  private fun getCustomerPerformanceQuery(
    sql: String,
    startDate: Long,
    endDate: Long,
    dao: InvoiceRegisterDao_Impl,
    _connection: SQLiteConnection,
  ): List<CustomerPerformanceAggregate> {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      // The SQL must hold eight placeholders taken as four start/end pairs, so the same range is
      // bound four times. Binding is 1-based and follows placeholder order, so reordering the
      // subqueries in the SQL changes which bound value each placeholder gets.
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, startDate)
      _argIndex = 2
      _stmt.bindLong(_argIndex, endDate)
      _argIndex = 3
      _stmt.bindLong(_argIndex, startDate)
      _argIndex = 4
      _stmt.bindLong(_argIndex, endDate)
      _argIndex = 5
      _stmt.bindLong(_argIndex, startDate)
      _argIndex = 6
      _stmt.bindLong(_argIndex, endDate)
      _argIndex = 7
      _stmt.bindLong(_argIndex, startDate)
      _argIndex = 8
      _stmt.bindLong(_argIndex, endDate)
      val _columnIndexOfPartyId: Int = 0
      val _columnIndexOfPartyName: Int = 1
      val _columnIndexOfPartyCode: Int = 2
      val _columnIndexOfRouteName: Int = 3
      val _columnIndexOfChannel: Int = 4
      val _columnIndexOfOutstandingNow: Int = 5
      val _columnIndexOfCreditLimit: Int = 6
      val _columnIndexOfCreatedAtMillis: Int = 7
      val _columnIndexOfBillCount: Int = 8
      val _columnIndexOfNetSales: Int = 9
      val _columnIndexOfNetCost: Int = 10
      val _columnIndexOfSchemeRebate: Int = 11
      val _columnIndexOfReturnValue: Int = 12
      val _columnIndexOfGrossSales: Int = 13
      val _columnIndexOfLastBoughtMillis: Int = 14
      val _columnIndexOfPaidAmount: Int = 15
      val _columnIndexOfWeightedAgeMillis: Int = 16
      val _columnIndexOfWrittenOff: Int = 17
      val _result: MutableList<CustomerPerformanceAggregate> = mutableListOf()
      while (_stmt.step()) {
        val _item: CustomerPerformanceAggregate
        val _tmpPartyId: String
        _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
        val _tmpPartyName: String
        _tmpPartyName = _stmt.getText(_columnIndexOfPartyName)
        val _tmpPartyCode: String?
        if (_stmt.isNull(_columnIndexOfPartyCode)) {
          _tmpPartyCode = null
        } else {
          _tmpPartyCode = _stmt.getText(_columnIndexOfPartyCode)
        }
        val _tmpRouteName: String?
        if (_stmt.isNull(_columnIndexOfRouteName)) {
          _tmpRouteName = null
        } else {
          _tmpRouteName = _stmt.getText(_columnIndexOfRouteName)
        }
        val _tmpChannel: CustomerChannel
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfChannel)
        // The channel is required text. Only the party code, route name, creation time and
        // last-bought time are treated as nullable.
        _tmpChannel = dao.__distroStatusConverters.toCustomerChannel(_tmp)
        val _tmpOutstandingNow: Double
        _tmpOutstandingNow = _stmt.getDouble(_columnIndexOfOutstandingNow)
        val _tmpCreditLimit: Double
        _tmpCreditLimit = _stmt.getDouble(_columnIndexOfCreditLimit)
        val _tmpCreatedAtMillis: Long?
        if (_stmt.isNull(_columnIndexOfCreatedAtMillis)) {
          _tmpCreatedAtMillis = null
        } else {
          _tmpCreatedAtMillis = _stmt.getLong(_columnIndexOfCreatedAtMillis)
        }
        val _tmpBillCount: Int
        _tmpBillCount = _stmt.getLong(_columnIndexOfBillCount).toInt()
        val _tmpNetSales: Double
        _tmpNetSales = _stmt.getDouble(_columnIndexOfNetSales)
        val _tmpNetCost: Double
        _tmpNetCost = _stmt.getDouble(_columnIndexOfNetCost)
        val _tmpSchemeRebate: Double
        _tmpSchemeRebate = _stmt.getDouble(_columnIndexOfSchemeRebate)
        val _tmpReturnValue: Double
        _tmpReturnValue = _stmt.getDouble(_columnIndexOfReturnValue)
        val _tmpGrossSales: Double
        _tmpGrossSales = _stmt.getDouble(_columnIndexOfGrossSales)
        // A NULL last-bought time stays null instead of becoming 0, so it is not confused with
        // epoch time zero.
        val _tmpLastBoughtMillis: Long?
        if (_stmt.isNull(_columnIndexOfLastBoughtMillis)) {
          _tmpLastBoughtMillis = null
        } else {
          _tmpLastBoughtMillis = _stmt.getLong(_columnIndexOfLastBoughtMillis)
        }
        val _tmpPaidAmount: Double
        _tmpPaidAmount = _stmt.getDouble(_columnIndexOfPaidAmount)
        val _tmpWeightedAgeMillis: Double
        // The weighted age is read as a Double, so fractional milliseconds from an averaged value
        // are kept.
        _tmpWeightedAgeMillis = _stmt.getDouble(_columnIndexOfWeightedAgeMillis)
        val _tmpWrittenOff: Double
        _tmpWrittenOff = _stmt.getDouble(_columnIndexOfWrittenOff)
        _item =
            CustomerPerformanceAggregate(_tmpPartyId,_tmpPartyName,_tmpPartyCode,_tmpRouteName,_tmpChannel,_tmpOutstandingNow,_tmpCreditLimit,_tmpCreatedAtMillis,_tmpBillCount,_tmpNetSales,_tmpNetCost,_tmpSchemeRebate,_tmpReturnValue,_tmpGrossSales,_tmpLastBoughtMillis,_tmpPaidAmount,_tmpWeightedAgeMillis,_tmpWrittenOff)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Each row maps to one HsnSummaryAggregate. The CGST, SGST and IGST columns are read separately,
   * and a NULL amount reads as 0.0.
   */
  private fun getHsnSummaryQuery(
    sql: String,
    startDate: Long,
    endDate: Long,
    dao: InvoiceRegisterDao_Impl,
    _connection: SQLiteConnection,
  ): List<HsnSummaryAggregate> {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, startDate)
      _argIndex = 2
      _stmt.bindLong(_argIndex, endDate)
      val _columnIndexOfHsnCode: Int = 0
      val _columnIndexOfTaxPercent: Int = 1
      val _columnIndexOfBaseUom: Int = 2
      val _columnIndexOfInvoiceCount: Int = 3
      val _columnIndexOfTotalQtyBase: Int = 4
      val _columnIndexOfNetTaxable: Int = 5
      val _columnIndexOfNetCgst: Int = 6
      val _columnIndexOfNetSgst: Int = 7
      val _columnIndexOfNetIgst: Int = 8
      val _result: MutableList<HsnSummaryAggregate> = mutableListOf()
      while (_stmt.step()) {
        val _item: HsnSummaryAggregate
        val _tmpHsnCode: String
        _tmpHsnCode = _stmt.getText(_columnIndexOfHsnCode)
        val _tmpTaxPercent: Double
        _tmpTaxPercent = _stmt.getDouble(_columnIndexOfTaxPercent)
        val _tmpBaseUom: Uom
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfBaseUom)
        _tmpBaseUom = dao.__distroStatusConverters.toUom(_tmp)
        val _tmpInvoiceCount: Int
        _tmpInvoiceCount = _stmt.getLong(_columnIndexOfInvoiceCount).toInt()
        val _tmpTotalQtyBase: Int
        // The total quantity in base units is narrowed to Int and wraps beyond the Int range.
        _tmpTotalQtyBase = _stmt.getLong(_columnIndexOfTotalQtyBase).toInt()
        val _tmpNetTaxable: Double
        _tmpNetTaxable = _stmt.getDouble(_columnIndexOfNetTaxable)
        val _tmpNetCgst: Double
        _tmpNetCgst = _stmt.getDouble(_columnIndexOfNetCgst)
        val _tmpNetSgst: Double
        _tmpNetSgst = _stmt.getDouble(_columnIndexOfNetSgst)
        val _tmpNetIgst: Double
        _tmpNetIgst = _stmt.getDouble(_columnIndexOfNetIgst)
        _item =
            HsnSummaryAggregate(_tmpHsnCode,_tmpTaxPercent,_tmpBaseUom,_tmpInvoiceCount,_tmpTotalQtyBase,_tmpNetTaxable,_tmpNetCgst,_tmpNetSgst,_tmpNetIgst)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }
}
