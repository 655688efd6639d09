/*
 * Reads the bookkeeping tables into entity objects for the BookExportDao contract, and wraps the
 * base class's snapshot so that it runs inside one database transaction. Each table read prepares
 * a SELECT statement on a read-only connection and looks up column positions by name once. It then
 * steps through the rows, turns stored text into enum or domain values through two shared
 * converter instances, and closes the statement in a finally block. The company read returns one
 * entity or null. Every other read returns a list, which is empty when its table has no rows.
 */
package com.brarivex.app.database.dao

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.brarivex.app.bookexport.BookSnapshot
import com.brarivex.app.contracts.enums.AllocationKind
import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.EmployeeRole
import com.brarivex.app.contracts.enums.ExpenseCategory
import com.brarivex.app.contracts.enums.GstRate
import com.brarivex.app.contracts.enums.GstRegistrationType
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.OrderStatus
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.contracts.enums.ReturnReason
import com.brarivex.app.contracts.enums.StockAdjustmentReason
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.contracts.enums.WriteOffReason
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.converter.DistroTypeConverters
import com.brarivex.app.database.entity.AdjustmentEntity
import com.brarivex.app.database.entity.BatchEntity
import com.brarivex.app.database.entity.BrandEntity
import com.brarivex.app.database.entity.CategoryEntity
import com.brarivex.app.database.entity.CollectionEntity
import com.brarivex.app.database.entity.CompanyEntity
import com.brarivex.app.database.entity.EmployeeEntity
import com.brarivex.app.database.entity.ExpenseEntity
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.InvoiceItemEntity
import com.brarivex.app.database.entity.ItemEntity
import com.brarivex.app.database.entity.OrderEntity
import com.brarivex.app.database.entity.OrderItemEntity
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.PaymentAllocationEntity
import com.brarivex.app.database.entity.PriceTierEntity
import com.brarivex.app.database.entity.RouteEntity
import com.brarivex.app.database.entity.SupplierPaymentEntity
import kotlin.reflect.KClass

/**
 * Silences compiler warnings for the whole class, such as unchecked casts and uses of deprecated
 * or removed APIs. This has no effect at runtime.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class BookExportDao_Impl(
  __db: RoomDatabase,
) : BookExportDao() {
  /**
   * Database handle that every read and the snapshot transaction go through. It is set once in the
   * init block and never reassigned, so every method works against the same RoomDatabase instance
   * that was passed to the constructor.
   */
  private val __db: RoomDatabase

  /**
   * One converter instance is created per DAO and shared by every read. It turns stored text into
   * state, invoice type, item condition, return reason, payment mode, allocation kind, write-off
   * reason, expense category, stock adjustment reason and employee role values. The methods keep
   * no per-call state of their own in this object.
   */
  private val __distroTypeConverters: DistroTypeConverters = DistroTypeConverters()

  /**
   * The second shared converter handles sync status, party type, GST registration type, customer
   * channel, GST rate, unit of measure, rebate mode, order status and beat days. Both converter
   * fields are plain properties created at construction, so they exist before any read can run.
   */
  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  /**
   * Copies the constructor parameter into the backing field. The field has the same name, so it
   * must be assigned through this.__db; a bare __db here would refer to the parameter.
   */
  init {
    this.__db = __db
  }

  // Runs the base snapshot inside a single transaction.
  public override suspend fun snapshot(): BookSnapshot = performInTransactionSuspending(__db) {
    // Calls the abstract class's own snapshot body rather than this override. Calling snapshot()
    // without the super qualifier would recurse back into this method and open nested transactions
    // without end. Any database reads the base body makes while this block runs happen while the
    // transaction is open.
    super@BookExportDao_Impl.snapshot()
  }

  /**
   * Returns the first row of the companies table as an entity, or null when the table is empty.
   * All 23 columns are mapped into the CompanyEntity constructor in a fixed positional order.
   */
  public override suspend fun company(): CompanyEntity? {
    // LIMIT 1 stops after one row. There is no ORDER BY, so if several company rows exist, the row
    // returned is whichever one SQLite yields first.
    val _sql: String = "SELECT * FROM companies LIMIT 1"
    // The two flags ask for a read-only connection and no transaction of this call's own. The
    // lambda runs with that connection, and its last expression becomes the method's return value.
    // The read is therefore never wrapped in a separate transaction, even when it is called on its
    // own outside snapshot().
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The try/finally makes sure the prepared statement is closed on every path. That includes a
      // missing column, a converter that throws and a normal return. Without it, a failure would
      // leave the statement open on the connection.
      try {
        // Column positions are resolved by name before the first step, because SELECT * does not
        // fix column order in code. getColumnIndexOrThrow fails straight away if a name such as
        // invoiceNumberPrefix is missing from the table, so a schema that does not match the
        // entity shows up before any row is mapped.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfAddressLine1: Int = getColumnIndexOrThrow(_stmt, "addressLine1")
        val _columnIndexOfAddressLine2: Int = getColumnIndexOrThrow(_stmt, "addressLine2")
        val _columnIndexOfGstin: Int = getColumnIndexOrThrow(_stmt, "gstin")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfFssaiNumber: Int = getColumnIndexOrThrow(_stmt, "fssaiNumber")
        val _columnIndexOfBankName: Int = getColumnIndexOrThrow(_stmt, "bankName")
        val _columnIndexOfAccountNumber: Int = getColumnIndexOrThrow(_stmt, "accountNumber")
        val _columnIndexOfIfscCode: Int = getColumnIndexOrThrow(_stmt, "ifscCode")
        val _columnIndexOfAuthorisedSignatory: Int = getColumnIndexOrThrow(_stmt, "authorisedSignatory")
        val _columnIndexOfDeclaration: Int = getColumnIndexOrThrow(_stmt, "declaration")
        val _columnIndexOfPrintSettings: Int = getColumnIndexOrThrow(_stmt, "printSettings")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfTradeLicenseNumber: Int = getColumnIndexOrThrow(_stmt, "tradeLicenseNumber")
        val _columnIndexOfDrugLicenseNumber: Int = getColumnIndexOrThrow(_stmt, "drugLicenseNumber")
        val _columnIndexOfLockDateMillis: Int = getColumnIndexOrThrow(_stmt, "lockDateMillis")
        val _columnIndexOfTermsAcceptedVersion: Int = getColumnIndexOrThrow(_stmt, "termsAcceptedVersion")
        val _columnIndexOfTermsAcceptedAt: Int = getColumnIndexOrThrow(_stmt, "termsAcceptedAt")
        val _columnIndexOfTermsAcceptedBy: Int = getColumnIndexOrThrow(_stmt, "termsAcceptedBy")
        val _columnIndexOfInvoiceNumberPrefix: Int = getColumnIndexOrThrow(_stmt, "invoiceNumberPrefix")
        val _result: CompanyEntity?
        if (_stmt.step()) {
          val _tmpId: String
          // Columns that the entity declares as non-null String are read with getText and no null
          // check. Only the columns whose entity fields are nullable get an isNull test first.
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpAddressLine1: String
          _tmpAddressLine1 = _stmt.getText(_columnIndexOfAddressLine1)
          val _tmpAddressLine2: String
          _tmpAddressLine2 = _stmt.getText(_columnIndexOfAddressLine2)
          val _tmpGstin: String
          _tmpGstin = _stmt.getText(_columnIndexOfGstin)
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfState)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfState)
          }
          // toIndianState takes the possibly null text and produces the entity's state value. The
          // result type comes from the converter's return type and is not written out here.
          val _tmpState = __distroTypeConverters.toIndianState(_tmp)
          val _tmpFssaiNumber: String
          _tmpFssaiNumber = _stmt.getText(_columnIndexOfFssaiNumber)
          val _tmpBankName: String
          _tmpBankName = _stmt.getText(_columnIndexOfBankName)
          val _tmpAccountNumber: String
          _tmpAccountNumber = _stmt.getText(_columnIndexOfAccountNumber)
          val _tmpIfscCode: String
          _tmpIfscCode = _stmt.getText(_columnIndexOfIfscCode)
          val _tmpAuthorisedSignatory: String
          _tmpAuthorisedSignatory = _stmt.getText(_columnIndexOfAuthorisedSignatory)
          val _tmpDeclaration: String
          _tmpDeclaration = _stmt.getText(_columnIndexOfDeclaration)
          val _tmpPrintSettings: String
          _tmpPrintSettings = _stmt.getText(_columnIndexOfPrintSettings)
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfSyncStatus)
          // Sync status is stored as text and always passes through the status converter. The
          // column is read as non-null, so the converter always receives a String.
          val _tmpSyncStatus: SyncStatus = __distroStatusConverters.toSyncStatus(_tmp_2)
          val _tmpTradeLicenseNumber: String
          _tmpTradeLicenseNumber = _stmt.getText(_columnIndexOfTradeLicenseNumber)
          val _tmpDrugLicenseNumber: String
          _tmpDrugLicenseNumber = _stmt.getText(_columnIndexOfDrugLicenseNumber)
          val _tmpLockDateMillis: Long?
          if (_stmt.isNull(_columnIndexOfLockDateMillis)) {
            _tmpLockDateMillis = null
          } else {
            _tmpLockDateMillis = _stmt.getLong(_columnIndexOfLockDateMillis)
          }
          val _tmpTermsAcceptedVersion: String?
          if (_stmt.isNull(_columnIndexOfTermsAcceptedVersion)) {
            _tmpTermsAcceptedVersion = null
          } else {
            _tmpTermsAcceptedVersion = _stmt.getText(_columnIndexOfTermsAcceptedVersion)
          }
          val _tmpTermsAcceptedAt: Long?
          if (_stmt.isNull(_columnIndexOfTermsAcceptedAt)) {
            _tmpTermsAcceptedAt = null
          } else {
            _tmpTermsAcceptedAt = _stmt.getLong(_columnIndexOfTermsAcceptedAt)
          }
          val _tmpTermsAcceptedBy: String?
          if (_stmt.isNull(_columnIndexOfTermsAcceptedBy)) {
            _tmpTermsAcceptedBy = null
          } else {
            _tmpTermsAcceptedBy = _stmt.getText(_columnIndexOfTermsAcceptedBy)
          }
          val _tmpInvoiceNumberPrefix: String
          _tmpInvoiceNumberPrefix = _stmt.getText(_columnIndexOfInvoiceNumberPrefix)
          // Arguments are passed by position, so they must follow the CompanyEntity constructor's
          // parameter order exactly. If two same-typed String fields were swapped here or in the
          // constructor, values would land in the wrong fields with no compile error.
          _result = CompanyEntity(_tmpId,_tmpName,_tmpPhone,_tmpEmail,_tmpAddressLine1,_tmpAddressLine2,_tmpGstin,_tmpState,_tmpFssaiNumber,_tmpBankName,_tmpAccountNumber,_tmpIfscCode,_tmpAuthorisedSignatory,_tmpDeclaration,_tmpPrintSettings,_tmpSyncStatus,_tmpTradeLicenseNumber,_tmpDrugLicenseNumber,_tmpLockDateMillis,_tmpTermsAcceptedVersion,_tmpTermsAcceptedAt,_tmpTermsAcceptedBy,_tmpInvoiceNumberPrefix)
        } else {
          // An empty companies table yields null rather than an exception, so callers must handle
          // the case where no company has been set up.
          _result = null
        }
        _result
      } finally {
        // Closing the statement here releases it before the connection is handed back. The mapped
        // result has already been built from the row values by this point.
        _stmt.close()
      }
    }
  }

  /**
   * Returns every party row in the order SQLite yields it, with no filtering on isActive. Inactive
   * parties are included alongside active ones, and an empty table gives an empty list.
   */
  public override suspend fun parties(): List<PartyEntity> {
    val _sql: String = "SELECT * FROM parties"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfRouteId: Int = getColumnIndexOrThrow(_stmt, "routeId")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfGstRegistrationType: Int = getColumnIndexOrThrow(_stmt, "gstRegistrationType")
        val _columnIndexOfGstin: Int = getColumnIndexOrThrow(_stmt, "gstin")
        val _columnIndexOfCreditLimit: Int = getColumnIndexOrThrow(_stmt, "creditLimit")
        val _columnIndexOfOpeningBalance: Int = getColumnIndexOrThrow(_stmt, "openingBalance")
        val _columnIndexOfPendingBalance: Int = getColumnIndexOrThrow(_stmt, "pendingBalance")
        val _columnIndexOfPanNumber: Int = getColumnIndexOrThrow(_stmt, "panNumber")
        val _columnIndexOfDlNumber: Int = getColumnIndexOrThrow(_stmt, "dlNumber")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfChannel: Int = getColumnIndexOrThrow(_stmt, "channel")
        val _columnIndexOfFssaiNumber: Int = getColumnIndexOrThrow(_stmt, "fssaiNumber")
        val _columnIndexOfTradeLicenseNumber: Int = getColumnIndexOrThrow(_stmt, "tradeLicenseNumber")
        val _columnIndexOfBeatSequence: Int = getColumnIndexOrThrow(_stmt, "beatSequence")
        val _columnIndexOfCreatedByEmployeeId: Int = getColumnIndexOrThrow(_stmt, "createdByEmployeeId")
        val _columnIndexOfCreatedAtMillis: Int = getColumnIndexOrThrow(_stmt, "createdAtMillis")
        val _columnIndexOfPartyCode: Int = getColumnIndexOrThrow(_stmt, "partyCode")
        val _columnIndexOfQuietAfterDays: Int = getColumnIndexOrThrow(_stmt, "quietAfterDays")
        // A fresh mutable list is built for each call and returned through the List type. Callers
        // get their own list, and each row is added once in step order.
        val _result: MutableList<PartyEntity> = mutableListOf()
        // step() moves to the next row and returns false after the last one, so the loop body runs
        // once per row. With zero rows the body never runs and the list stays empty.
        while (_stmt.step()) {
          val _item: PartyEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfType)
          // Party type text goes through the status converter, and the column is read without a
          // null check.
          val _tmpType: PartyType = __distroStatusConverters.toPartyType(_tmp)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpRouteId: String?
          if (_stmt.isNull(_columnIndexOfRouteId)) {
            _tmpRouteId = null
          } else {
            _tmpRouteId = _stmt.getText(_columnIndexOfRouteId)
          }
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfState)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfState)
          }
          val _tmpState = __distroTypeConverters.toIndianState(_tmp_2)
          val _tmp_4: String
          _tmp_4 = _stmt.getText(_columnIndexOfGstRegistrationType)
          // GST registration type is stored as text and converted to the GstRegistrationType enum.
          // The GSTIN itself stays a plain String next to it.
          val _tmpGstRegistrationType: GstRegistrationType = __distroStatusConverters.toGstRegistrationType(_tmp_4)
          val _tmpGstin: String
          _tmpGstin = _stmt.getText(_columnIndexOfGstin)
          val _tmpCreditLimit: Double
          // Credit limit and the two balances are read as Doubles straight from the stored REAL
          // values, with no rounding or scaling applied here.
          _tmpCreditLimit = _stmt.getDouble(_columnIndexOfCreditLimit)
          val _tmpOpeningBalance: Double
          _tmpOpeningBalance = _stmt.getDouble(_columnIndexOfOpeningBalance)
          val _tmpPendingBalance: Double
          _tmpPendingBalance = _stmt.getDouble(_columnIndexOfPendingBalance)
          val _tmpPanNumber: String
          _tmpPanNumber = _stmt.getText(_columnIndexOfPanNumber)
          val _tmpDlNumber: String
          _tmpDlNumber = _stmt.getText(_columnIndexOfDlNumber)
          val _tmpIsActive: Boolean
          val _tmp_6: Int
          // Booleans are stored as integers and read as Long, then cut to Int and compared with
          // zero. Stored 1 gives true, 0 gives false, and any other non-zero value such as 2 also
          // gives true.
          _tmp_6 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_6 != 0
          val _tmp_7: String
          _tmp_7 = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpSyncStatus: SyncStatus = __distroStatusConverters.toSyncStatus(_tmp_7)
          val _tmp_9: String
          _tmp_9 = _stmt.getText(_columnIndexOfChannel)
          val _tmpChannel: CustomerChannel = __distroStatusConverters.toCustomerChannel(_tmp_9)
          val _tmpFssaiNumber: String
          _tmpFssaiNumber = _stmt.getText(_columnIndexOfFssaiNumber)
          val _tmpTradeLicenseNumber: String
          _tmpTradeLicenseNumber = _stmt.getText(_columnIndexOfTradeLicenseNumber)
          val _tmpBeatSequence: Int
          // getLong(...).toInt() keeps only the low 32 bits. Stored 7 becomes 7, but 3000000000
          // would become -1294967296, because Kotlin's Long-to-Int conversion wraps instead of
          // failing. The same rule applies to every Int column in this class.
          _tmpBeatSequence = _stmt.getLong(_columnIndexOfBeatSequence).toInt()
          val _tmpCreatedByEmployeeId: String?
          if (_stmt.isNull(_columnIndexOfCreatedByEmployeeId)) {
            _tmpCreatedByEmployeeId = null
          } else {
            _tmpCreatedByEmployeeId = _stmt.getText(_columnIndexOfCreatedByEmployeeId)
          }
          val _tmpCreatedAtMillis: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAtMillis)) {
            _tmpCreatedAtMillis = null
          } else {
            _tmpCreatedAtMillis = _stmt.getLong(_columnIndexOfCreatedAtMillis)
          }
          val _tmpPartyCode: String?
          if (_stmt.isNull(_columnIndexOfPartyCode)) {
            _tmpPartyCode = null
          } else {
            _tmpPartyCode = _stmt.getText(_columnIndexOfPartyCode)
          }
          val _tmpQuietAfterDays: Int?
          if (_stmt.isNull(_columnIndexOfQuietAfterDays)) {
            _tmpQuietAfterDays = null
          } else {
            // Quiet-after days is null when the column is NULL. Otherwise it is the stored integer
            // cut to Int, so 30 reads as 30.
            _tmpQuietAfterDays = _stmt.getLong(_columnIndexOfQuietAfterDays).toInt()
          }
          // The party constructor takes 24 positional arguments. Their order must match
          // PartyEntity's parameters.
          _item = PartyEntity(_tmpId,_tmpType,_tmpName,_tmpPhone,_tmpRouteId,_tmpAddress,_tmpState,_tmpGstRegistrationType,_tmpGstin,_tmpCreditLimit,_tmpOpeningBalance,_tmpPendingBalance,_tmpPanNumber,_tmpDlNumber,_tmpIsActive,_tmpSyncStatus,_tmpChannel,_tmpFssaiNumber,_tmpTradeLicenseNumber,_tmpBeatSequence,_tmpCreatedByEmployeeId,_tmpCreatedAtMillis,_tmpPartyCode,_tmpQuietAfterDays)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every item row with its tax rate, units of measure and conversions, expiry settings
   * and pricing links. Inactive items are included, and an empty table gives an empty list.
   */
  public override suspend fun items(): List<ItemEntity> {
    val _sql: String = "SELECT * FROM items"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfHsnCode: Int = getColumnIndexOrThrow(_stmt, "hsnCode")
        val _columnIndexOfBarcode: Int = getColumnIndexOrThrow(_stmt, "barcode")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfGstPercentage: Int = getColumnIndexOrThrow(_stmt, "gstPercentage")
        val _columnIndexOfBaseUom: Int = getColumnIndexOrThrow(_stmt, "baseUom")
        val _columnIndexOfMidUom: Int = getColumnIndexOrThrow(_stmt, "midUom")
        val _columnIndexOfMidConversion: Int = getColumnIndexOrThrow(_stmt, "midConversion")
        val _columnIndexOfTopUom: Int = getColumnIndexOrThrow(_stmt, "topUom")
        val _columnIndexOfTopConversion: Int = getColumnIndexOrThrow(_stmt, "topConversion")
        val _columnIndexOfLowStockLimit: Int = getColumnIndexOrThrow(_stmt, "lowStockLimit")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfSellableExpiryBufferDays: Int = getColumnIndexOrThrow(_stmt, "sellableExpiryBufferDays")
        val _columnIndexOfExpiryAlertDays: Int = getColumnIndexOrThrow(_stmt, "expiryAlertDays")
        val _columnIndexOfBrandId: Int = getColumnIndexOrThrow(_stmt, "brandId")
        val _columnIndexOfMrpPerBase: Int = getColumnIndexOrThrow(_stmt, "mrpPerBase")
        val _columnIndexOfPriceTierId: Int = getColumnIndexOrThrow(_stmt, "priceTierId")
        val _columnIndexOfCessPercentage: Int = getColumnIndexOrThrow(_stmt, "cessPercentage")
        val _columnIndexOfCreatedAtMillis: Int = getColumnIndexOrThrow(_stmt, "createdAtMillis")
        val _result: MutableList<ItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ItemEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpHsnCode: String
          _tmpHsnCode = _stmt.getText(_columnIndexOfHsnCode)
          val _tmpBarcode: String
          _tmpBarcode = _stmt.getText(_columnIndexOfBarcode)
          val _tmpCategoryId: String?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          }
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfGstPercentage)
          // GST percentage is stored as text, not as a number, and mapped to GstRate through the
          // status converter. The cess percentage further down, by contrast, is read as a plain
          // Double.
          val _tmpGstPercentage: GstRate = __distroStatusConverters.toGstRate(_tmp)
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfBaseUom)
          val _tmpBaseUom: Uom = __distroStatusConverters.toUom(_tmp_2)
          // The middle and top units of measure are optional. A NULL column skips the converter
          // entirely and yields a null Uom, while any stored text is converted with toUom.
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfMidUom)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfMidUom)
          }
          val _tmpMidUom: Uom?
          _tmpMidUom = if (_tmp_4 == null) {
            null
          } else {
            __distroStatusConverters.toUom(_tmp_4)
          }
          val _tmpMidConversion: Int
          // The middle conversion is read as a non-null Int even when the middle unit is null, so
          // a conversion value can exist with no unit next to it. This mapping does not tie the
          // two together.
          _tmpMidConversion = _stmt.getLong(_columnIndexOfMidConversion).toInt()
          val _tmp_6: String?
          if (_stmt.isNull(_columnIndexOfTopUom)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfTopUom)
          }
          val _tmpTopUom: Uom?
          _tmpTopUom = if (_tmp_6 == null) {
            null
          } else {
            __distroStatusConverters.toUom(_tmp_6)
          }
          val _tmpTopConversion: Int
          _tmpTopConversion = _stmt.getLong(_columnIndexOfTopConversion).toInt()
          val _tmpLowStockLimit: Int
          _tmpLowStockLimit = _stmt.getLong(_columnIndexOfLowStockLimit).toInt()
          val _tmpIsActive: Boolean
          val _tmp_8: Int
          _tmp_8 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_8 != 0
          val _tmp_9: String
          _tmp_9 = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpSyncStatus: SyncStatus = __distroStatusConverters.toSyncStatus(_tmp_9)
          val _tmpSellableExpiryBufferDays: Int
          // Sellable expiry buffer days and expiry alert days are both non-null Int columns and
          // are cut to Int like the other integer columns.
          _tmpSellableExpiryBufferDays = _stmt.getLong(_columnIndexOfSellableExpiryBufferDays).toInt()
          val _tmpExpiryAlertDays: Int
          _tmpExpiryAlertDays = _stmt.getLong(_columnIndexOfExpiryAlertDays).toInt()
          val _tmpBrandId: String?
          if (_stmt.isNull(_columnIndexOfBrandId)) {
            _tmpBrandId = null
          } else {
            _tmpBrandId = _stmt.getText(_columnIndexOfBrandId)
          }
          val _tmpMrpPerBase: Double
          // MRP per base unit is read as a Double, and brand and price tier links are nullable
          // ids. An item with no tier gives a null priceTierId.
          _tmpMrpPerBase = _stmt.getDouble(_columnIndexOfMrpPerBase)
          val _tmpPriceTierId: String?
          if (_stmt.isNull(_columnIndexOfPriceTierId)) {
            _tmpPriceTierId = null
          } else {
            _tmpPriceTierId = _stmt.getText(_columnIndexOfPriceTierId)
          }
          val _tmpCessPercentage: Double
          _tmpCessPercentage = _stmt.getDouble(_columnIndexOfCessPercentage)
          val _tmpCreatedAtMillis: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAtMillis)) {
            _tmpCreatedAtMillis = null
          } else {
            _tmpCreatedAtMillis = _stmt.getLong(_columnIndexOfCreatedAtMillis)
          }
          _item = ItemEntity(_tmpId,_tmpName,_tmpHsnCode,_tmpBarcode,_tmpCategoryId,_tmpGstPercentage,_tmpBaseUom,_tmpMidUom,_tmpMidConversion,_tmpTopUom,_tmpTopConversion,_tmpLowStockLimit,_tmpIsActive,_tmpSyncStatus,_tmpSellableExpiryBufferDays,_tmpExpiryAlertDays,_tmpBrandId,_tmpMrpPerBase,_tmpPriceTierId,_tmpCessPercentage,_tmpCreatedAtMillis)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every category row with its active flag and sync status. Inactive categories are
   * included, and an empty table gives an empty list.
   */
  public override suspend fun categories(): List<CategoryEntity> {
    val _sql: String = "SELECT * FROM categories"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<CategoryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CategoryEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpIsActive: Boolean
          val _tmp: Int
          // The active flag is stored as an integer, and any non-zero value reads as true.
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpSyncStatus: SyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
          _item = CategoryEntity(_tmpId,_tmpName,_tmpIsActive,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Brands are read the same way as categories: id, name, active flag and sync status, with no
   * filtering.
   */
  public override suspend fun brands(): List<BrandEntity> {
    val _sql: String = "SELECT * FROM brands"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<BrandEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: BrandEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpIsActive: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpSyncStatus: SyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
          _item = BrandEntity(_tmpId,_tmpName,_tmpIsActive,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every price tier row, including its margin and scheme values and the rebate mode that
   * goes with each. Unlike the other reads, this one throws if a mode cannot be resolved.
   */
  public override suspend fun priceTiers(): List<PriceTierEntity> {
    val _sql: String = "SELECT * FROM price_tiers"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfMarginValue: Int = getColumnIndexOrThrow(_stmt, "marginValue")
        val _columnIndexOfRetailSchemeValue: Int = getColumnIndexOrThrow(_stmt, "retailSchemeValue")
        val _columnIndexOfWholesaleSchemeValue: Int = getColumnIndexOrThrow(_stmt, "wholesaleSchemeValue")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfRetailSchemeMode: Int = getColumnIndexOrThrow(_stmt, "retailSchemeMode")
        val _columnIndexOfWholesaleSchemeMode: Int = getColumnIndexOrThrow(_stmt, "wholesaleSchemeMode")
        val _columnIndexOfMarginMode: Int = getColumnIndexOrThrow(_stmt, "marginMode")
        val _result: MutableList<PriceTierEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PriceTierEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpMarginValue: Double
          _tmpMarginValue = _stmt.getDouble(_columnIndexOfMarginValue)
          val _tmpRetailSchemeValue: Double
          _tmpRetailSchemeValue = _stmt.getDouble(_columnIndexOfRetailSchemeValue)
          val _tmpWholesaleSchemeValue: Double
          _tmpWholesaleSchemeValue = _stmt.getDouble(_columnIndexOfWholesaleSchemeValue)
          val _tmpIsActive: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpSyncStatus: SyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
          // Each rebate mode column is first read as nullable text, and the NULL case passes null
          // to toRebateMode instead of skipping the call. The converter therefore decides what a
          // missing mode turns into.
          val _tmp_3: String?
          if (_stmt.isNull(_columnIndexOfRetailSchemeMode)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfRetailSchemeMode)
          }
          val _tmpRetailSchemeMode: RebateMode
          val _tmp_4: RebateMode? = __distroStatusConverters.toRebateMode(_tmp_3)
          // If toRebateMode returns null, error() throws an IllegalStateException. That stops the
          // whole priceTiers call, and no partial list is returned. The finally block still closes
          // the statement.
          if (_tmp_4 == null) {
            error("Expected NON-NULL 'com.brarivex.app.contracts.enums.RebateMode', but it was NULL.")
          } else {
            _tmpRetailSchemeMode = _tmp_4
          }
          val _tmp_5: String?
          if (_stmt.isNull(_columnIndexOfWholesaleSchemeMode)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getText(_columnIndexOfWholesaleSchemeMode)
          }
          val _tmpWholesaleSchemeMode: RebateMode
          val _tmp_6: RebateMode? = __distroStatusConverters.toRebateMode(_tmp_5)
          // The wholesale scheme mode uses the same rule as the retail mode: a null from the
          // converter aborts the read.
          if (_tmp_6 == null) {
            error("Expected NON-NULL 'com.brarivex.app.contracts.enums.RebateMode', but it was NULL.")
          } else {
            _tmpWholesaleSchemeMode = _tmp_6
          }
          val _tmp_7: String?
          if (_stmt.isNull(_columnIndexOfMarginMode)) {
            _tmp_7 = null
          } else {
            _tmp_7 = _stmt.getText(_columnIndexOfMarginMode)
          }
          val _tmpMarginMode: RebateMode
          val _tmp_8: RebateMode? = __distroStatusConverters.toRebateMode(_tmp_7)
          // The margin mode uses the same rule again, so a null from the converter aborts the
          // read. All three modes must resolve for a tier row to be built.
          if (_tmp_8 == null) {
            error("Expected NON-NULL 'com.brarivex.app.contracts.enums.RebateMode', but it was NULL.")
          } else {
            _tmpMarginMode = _tmp_8
          }
          // The tier constructor takes the three values first, then the flags, then the three
          // modes. They are passed by position in that order.
          _item = PriceTierEntity(_tmpId,_tmpName,_tmpMarginValue,_tmpRetailSchemeValue,_tmpWholesaleSchemeValue,_tmpIsActive,_tmpSyncStatus,_tmpRetailSchemeMode,_tmpWholesaleSchemeMode,_tmpMarginMode)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every batch row with its stock counts and per-base prices. Inactive batches and
   * opening-stock batches are both included.
   */
  public override suspend fun batches(): List<BatchEntity> {
    val _sql: String = "SELECT * FROM batches"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfBatchNumber: Int = getColumnIndexOrThrow(_stmt, "batchNumber")
        val _columnIndexOfExpiryDate: Int = getColumnIndexOrThrow(_stmt, "expiryDate")
        val _columnIndexOfOpeningStockBase: Int = getColumnIndexOrThrow(_stmt, "openingStockBase")
        val _columnIndexOfCurrentStockBase: Int = getColumnIndexOrThrow(_stmt, "currentStockBase")
        val _columnIndexOfPurchasePricePerBase: Int = getColumnIndexOrThrow(_stmt, "purchasePricePerBase")
        val _columnIndexOfMrpPerBase: Int = getColumnIndexOrThrow(_stmt, "mrpPerBase")
        val _columnIndexOfIsOpeningStock: Int = getColumnIndexOrThrow(_stmt, "isOpeningStock")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<BatchEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: BatchEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpBatchNumber: String
          _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          val _tmpExpiryDate: Long
          // Expiry date is a non-null Long. A batch row always carries an expiry value here, and
          // there is no null case to handle.
          _tmpExpiryDate = _stmt.getLong(_columnIndexOfExpiryDate)
          val _tmpOpeningStockBase: Int
          // Opening and current stock in base units are both cut from Long to Int, so counts above
          // Int range would wrap as described for the party columns.
          _tmpOpeningStockBase = _stmt.getLong(_columnIndexOfOpeningStockBase).toInt()
          val _tmpCurrentStockBase: Int
          _tmpCurrentStockBase = _stmt.getLong(_columnIndexOfCurrentStockBase).toInt()
          val _tmpPurchasePricePerBase: Double
          _tmpPurchasePricePerBase = _stmt.getDouble(_columnIndexOfPurchasePricePerBase)
          val _tmpMrpPerBase: Double
          _tmpMrpPerBase = _stmt.getDouble(_columnIndexOfMrpPerBase)
          val _tmpIsOpeningStock: Boolean
          val _tmp: Int
          // The opening-stock flag uses the same integer-to-boolean rule as isActive: zero is
          // false, and anything else is true.
          _tmp = _stmt.getLong(_columnIndexOfIsOpeningStock).toInt()
          _tmpIsOpeningStock = _tmp != 0
          val _tmpIsActive: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_1 != 0
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpSyncStatus: SyncStatus = __distroStatusConverters.toSyncStatus(_tmp_2)
          _item = BatchEntity(_tmpId,_tmpItemId,_tmpBatchNumber,_tmpExpiryDate,_tmpOpeningStockBase,_tmpCurrentStockBase,_tmpPurchasePricePerBase,_tmpMrpPerBase,_tmpIsOpeningStock,_tmpIsActive,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every invoice row with its totals, tax split and links to related invoices and memos.
   * No filter is applied on type or sync status.
   */
  public override suspend fun invoices(): List<InvoiceEntity> {
    val _sql: String = "SELECT * FROM invoices"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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
        val _result: MutableList<InvoiceEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: InvoiceEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPartyId: String
          _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
          val _tmpInvoiceNumber: String
          _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfType)
          // Invoice type is converted by the type converter instance, not the status one, even
          // though it is also stored as text. Moving a column between the two converters changes
          // which conversion code runs.
          val _tmpType: InvoiceType = __distroTypeConverters.toInvoiceType(_tmp)
          val _tmpSubTotal: Double
          // The monetary fields, from subtotal through grand total and the scheme rebate, are read
          // as stored Doubles. No totals are recalculated or checked against one another here.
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
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpSyncStatus: SyncStatus = __distroStatusConverters.toSyncStatus(_tmp_2)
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
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfRequiresDelivery).toInt()
          // The delivery flag is stored as an integer, and any non-zero value reads as true.
          _tmpRequiresDelivery = _tmp_4 != 0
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
          _item = InvoiceEntity(_tmpId,_tmpPartyId,_tmpInvoiceNumber,_tmpTimestamp,_tmpType,_tmpSubTotal,_tmpCashDiscount,_tmpTotalCgst,_tmpTotalSgst,_tmpTotalIgst,_tmpTaxTotal,_tmpGrandTotal,_tmpSyncStatus,_tmpSchemeRebate,_tmpOriginalInvoiceId,_tmpOriginalInvoiceNumber,_tmpOriginalInvoiceDate,_tmpRequiresDelivery,_tmpSourceMemoId,_tmpConvertedToInvoiceId,_tmpSyncFailureReason)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every invoice line, with quantities, rates, discount and tax amounts, unit of measure
   * and optional return details.
   */
  public override suspend fun invoiceItems(): List<InvoiceItemEntity> {
    val _sql: String = "SELECT * FROM invoice_items"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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
          // The line quantity is an integer cut to Int. Fractional quantities cannot be
          // represented in this field.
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
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfUom)
          // The line's unit of measure is non-null text converted with toUom. This differs from
          // items, where the middle and top units may be null.
          val _tmpUom: Uom = __distroStatusConverters.toUom(_tmp)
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
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfCondition)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfCondition)
          }
          // The condition text is read as nullable, and the NULL case is passed through to
          // toItemCondition. The converter decides the value for lines that have no condition.
          val _tmpCondition = __distroTypeConverters.toItemCondition(_tmp_2)
          val _tmp_4: String
          _tmp_4 = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpSyncStatus: SyncStatus = __distroStatusConverters.toSyncStatus(_tmp_4)
          val _tmpAppliedSchemeId: String?
          if (_stmt.isNull(_columnIndexOfAppliedSchemeId)) {
            _tmpAppliedSchemeId = null
          } else {
            _tmpAppliedSchemeId = _stmt.getText(_columnIndexOfAppliedSchemeId)
          }
          val _tmpReturnReason: ReturnReason?
          val _tmp_6: String?
          if (_stmt.isNull(_columnIndexOfReturnReason)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfReturnReason)
          }
          // The return reason works the same way: nullable text goes to toReturnReason, which
          // yields a nullable ReturnReason. Lines that are not returns can carry null here.
          _tmpReturnReason = __distroTypeConverters.toReturnReason(_tmp_6)
          val _tmpCessAmount: Double
          _tmpCessAmount = _stmt.getDouble(_columnIndexOfCessAmount)
          val _tmpLineOfferAmount: Double
          _tmpLineOfferAmount = _stmt.getDouble(_columnIndexOfLineOfferAmount)
          // The line constructor takes 25 positional arguments. Their order must match
          // InvoiceItemEntity's parameters.
          _item = InvoiceItemEntity(_tmpId,_tmpInvoiceId,_tmpBatchId,_tmpQuantity,_tmpRate,_tmpDiscountPercentage,_tmpDiscountAmount,_tmpTaxableAmount,_tmpTaxPercent,_tmpCgst,_tmpSgst,_tmpIgst,_tmpTaxAmount,_tmpLineTotal,_tmpUom,_tmpMrp,_tmpSellingPrice,_tmpSourceOrderItemId,_tmpUomConversion,_tmpCondition,_tmpSyncStatus,_tmpAppliedSchemeId,_tmpReturnReason,_tmpCessAmount,_tmpLineOfferAmount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every collection row, including handed-over state, proof references and links to a
   * reversed collection or invoice.
   */
  public override suspend fun collections(): List<CollectionEntity> {
    val _sql: String = "SELECT * FROM collections"
    return performSuspending(__db, true, false) { _connection ->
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
        val _columnIndexOfReversedCollectionId: Int = getColumnIndexOrThrow(_stmt, "reversedCollectionId")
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
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfPaymentMode)
          // Payment mode text is converted by the type converter instance. Supplier payments and
          // expenses below use the same toPaymentMode call.
          val _tmpPaymentMode: PaymentMode = __distroTypeConverters.toPaymentMode(_tmp)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpIsHandedOver: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsHandedOver).toInt()
          // The handed-over flag is stored as an integer, and any non-zero value reads as true.
          _tmpIsHandedOver = _tmp_2 != 0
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
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpSyncStatus: SyncStatus = __distroStatusConverters.toSyncStatus(_tmp_3)
          _item = CollectionEntity(_tmpId,_tmpEmployeeId,_tmpPartyId,_tmpAmount,_tmpPaymentMode,_tmpTimestamp,_tmpIsHandedOver,_tmpNotes,_tmpProofImagePath,_tmpReferenceNumber,_tmpReversedCollectionId,_tmpInvoiceId,_tmpProofObjectKey,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every payment allocation row, linking a party and invoice to an optional collection,
   * with its kind, amount and optional write-off reason.
   */
  public override suspend fun paymentAllocations(): List<PaymentAllocationEntity> {
    val _sql: String = "SELECT * FROM payment_allocations"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPartyId: Int = getColumnIndexOrThrow(_stmt, "partyId")
        val _columnIndexOfInvoiceId: Int = getColumnIndexOrThrow(_stmt, "invoiceId")
        val _columnIndexOfCollectionId: Int = getColumnIndexOrThrow(_stmt, "collectionId")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfEmployeeId: Int = getColumnIndexOrThrow(_stmt, "employeeId")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfWriteOffReason: Int = getColumnIndexOrThrow(_stmt, "writeOffReason")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<PaymentAllocationEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PaymentAllocationEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPartyId: String
          _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
          val _tmpInvoiceId: String
          _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
          val _tmpCollectionId: String?
          if (_stmt.isNull(_columnIndexOfCollectionId)) {
            _tmpCollectionId = null
          } else {
            _tmpCollectionId = _stmt.getText(_columnIndexOfCollectionId)
          }
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfKind)
          // Allocation kind is non-null text mapped to AllocationKind through the type converter.
          val _tmpKind: AllocationKind = __distroTypeConverters.toAllocationKind(_tmp)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpEmployeeId: String
          _tmpEmployeeId = _stmt.getText(_columnIndexOfEmployeeId)
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpWriteOffReason: WriteOffReason?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfWriteOffReason)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfWriteOffReason)
          }
          // The write-off reason text may be null, and that null is passed to toWriteOffReason,
          // which yields a nullable WriteOffReason. Allocations that are not write-offs can carry
          // null here.
          _tmpWriteOffReason = __distroTypeConverters.toWriteOffReason(_tmp_2)
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpSyncStatus: SyncStatus = __distroStatusConverters.toSyncStatus(_tmp_3)
          _item = PaymentAllocationEntity(_tmpId,_tmpPartyId,_tmpInvoiceId,_tmpCollectionId,_tmpKind,_tmpAmount,_tmpTimestamp,_tmpEmployeeId,_tmpNotes,_tmpWriteOffReason,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every supplier payment row with its voucher number, date, amount, payment mode and
   * optional reference and remarks.
   */
  public override suspend fun supplierPayments(): List<SupplierPaymentEntity> {
    val _sql: String = "SELECT * FROM supplier_payments"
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
          // The payment date is a non-null Long and is copied as stored.
          _tmpDate = _stmt.getLong(_columnIndexOfDate)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfPaymentMode)
          val _tmpPaymentMode: PaymentMode = __distroTypeConverters.toPaymentMode(_tmp)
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
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpSyncStatus: SyncStatus = __distroStatusConverters.toSyncStatus(_tmp_2)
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
   * Returns every expense row with its category, amount, payment mode and optional payee, notes
   * and route.
   */
  public override suspend fun expenses(): List<ExpenseEntity> {
    val _sql: String = "SELECT * FROM expenses"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfCategory)
          // Expense category text is converted by the type converter instance, and the column is
          // read without a null check.
          val _tmpCategory: ExpenseCategory = __distroTypeConverters.toExpenseCategory(_tmp)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfPaymentMode)
          val _tmpPaymentMode: PaymentMode = __distroTypeConverters.toPaymentMode(_tmp_2)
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
          val _tmp_4: String
          _tmp_4 = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpSyncStatus: SyncStatus = __distroStatusConverters.toSyncStatus(_tmp_4)
          _item = ExpenseEntity(_tmpId,_tmpExpenseNumber,_tmpCategory,_tmpAmount,_tmpPaymentMode,_tmpPaidTo,_tmpNotes,_tmpRouteId,_tmpEmployeeId,_tmpTimestamp,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every stock adjustment row: the batch it touches, the signed change in base units, a
   * reason and who made it.
   */
  public override suspend fun adjustments(): List<AdjustmentEntity> {
    val _sql: String = "SELECT * FROM adjustments"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAdjustmentNumber: Int = getColumnIndexOrThrow(_stmt, "adjustmentNumber")
        val _columnIndexOfBatchId: Int = getColumnIndexOrThrow(_stmt, "batchId")
        val _columnIndexOfDeltaBase: Int = getColumnIndexOrThrow(_stmt, "deltaBase")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfEmployeeId: Int = getColumnIndexOrThrow(_stmt, "employeeId")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<AdjustmentEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: AdjustmentEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAdjustmentNumber: String
          _tmpAdjustmentNumber = _stmt.getText(_columnIndexOfAdjustmentNumber)
          val _tmpBatchId: String
          _tmpBatchId = _stmt.getText(_columnIndexOfBatchId)
          val _tmpDeltaBase: Int
          // deltaBase is signed. A stored -5 reads back as -5, because getLong keeps the sign and
          // toInt keeps it for values inside Int range.
          _tmpDeltaBase = _stmt.getLong(_columnIndexOfDeltaBase).toInt()
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfReason)
          // The adjustment reason text is mapped to StockAdjustmentReason through the type
          // converter.
          val _tmpReason: StockAdjustmentReason = __distroTypeConverters.toStockAdjustmentReason(_tmp)
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpEmployeeId: String
          _tmpEmployeeId = _stmt.getText(_columnIndexOfEmployeeId)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpSyncStatus: SyncStatus = __distroStatusConverters.toSyncStatus(_tmp_2)
          _item = AdjustmentEntity(_tmpId,_tmpAdjustmentNumber,_tmpBatchId,_tmpDeltaBase,_tmpReason,_tmpNotes,_tmpEmployeeId,_tmpTimestamp,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every order row with its status and the optional timestamps for reopening by a late
   * invoice and for over-billing.
   */
  public override suspend fun orders(): List<OrderEntity> {
    val _sql: String = "SELECT * FROM orders"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPartyId: Int = getColumnIndexOrThrow(_stmt, "partyId")
        val _columnIndexOfEmployeeId: Int = getColumnIndexOrThrow(_stmt, "employeeId")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfReopenedByLateInvoiceAt: Int = getColumnIndexOrThrow(_stmt, "reopenedByLateInvoiceAt")
        val _columnIndexOfOverBilledAt: Int = getColumnIndexOrThrow(_stmt, "overBilledAt")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<OrderEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: OrderEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPartyId: String
          _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
          val _tmpEmployeeId: String
          _tmpEmployeeId = _stmt.getText(_columnIndexOfEmployeeId)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          // Order status text goes through the status converter, and the column is read without a
          // null check.
          val _tmpStatus: OrderStatus = __distroStatusConverters.toOrderStatus(_tmp)
          val _tmpReopenedByLateInvoiceAt: Long?
          if (_stmt.isNull(_columnIndexOfReopenedByLateInvoiceAt)) {
            _tmpReopenedByLateInvoiceAt = null
          } else {
            _tmpReopenedByLateInvoiceAt = _stmt.getLong(_columnIndexOfReopenedByLateInvoiceAt)
          }
          val _tmpOverBilledAt: Long?
          if (_stmt.isNull(_columnIndexOfOverBilledAt)) {
            _tmpOverBilledAt = null
          } else {
            _tmpOverBilledAt = _stmt.getLong(_columnIndexOfOverBilledAt)
          }
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpSyncStatus: SyncStatus = __distroStatusConverters.toSyncStatus(_tmp_2)
          _item = OrderEntity(_tmpId,_tmpPartyId,_tmpEmployeeId,_tmpTimestamp,_tmpStatus,_tmpReopenedByLateInvoiceAt,_tmpOverBilledAt,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every order line with its quantity, rate, unit, conversion and the base quantity
   * fulfilled so far.
   */
  public override suspend fun orderItems(): List<OrderItemEntity> {
    val _sql: String = "SELECT * FROM order_items"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfRate: Int = getColumnIndexOrThrow(_stmt, "rate")
        val _columnIndexOfUom: Int = getColumnIndexOrThrow(_stmt, "uom")
        val _columnIndexOfUomConversion: Int = getColumnIndexOrThrow(_stmt, "uomConversion")
        val _columnIndexOfFulfilledBaseQty: Int = getColumnIndexOrThrow(_stmt, "fulfilledBaseQty")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<OrderItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: OrderItemEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrderId: String
          _tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpQuantity: Int
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity).toInt()
          val _tmpRate: Double
          _tmpRate = _stmt.getDouble(_columnIndexOfRate)
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfUom)
          val _tmpUom: Uom = __distroStatusConverters.toUom(_tmp)
          val _tmpUomConversion: Int
          _tmpUomConversion = _stmt.getLong(_columnIndexOfUomConversion).toInt()
          val _tmpFulfilledBaseQty: Int
          // Fulfilled base quantity is an integer cut to Int and is copied as stored. Nothing here
          // compares it with the ordered quantity.
          _tmpFulfilledBaseQty = _stmt.getLong(_columnIndexOfFulfilledBaseQty).toInt()
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpSyncStatus: SyncStatus = __distroStatusConverters.toSyncStatus(_tmp_2)
          _item = OrderItemEntity(_tmpId,_tmpOrderId,_tmpItemId,_tmpQuantity,_tmpRate,_tmpUom,_tmpUomConversion,_tmpFulfilledBaseQty,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every employee row, including role, active and mobile-access flags and an optional
   * lock-until time.
   */
  public override suspend fun employees(): List<EmployeeEntity> {
    val _sql: String = "SELECT * FROM employees"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfEmpCode: Int = getColumnIndexOrThrow(_stmt, "empCode")
        val _columnIndexOfPinHash: Int = getColumnIndexOrThrow(_stmt, "pinHash")
        val _columnIndexOfMobileAccess: Int = getColumnIndexOrThrow(_stmt, "mobileAccess")
        val _columnIndexOfLockedUntilMillis: Int = getColumnIndexOrThrow(_stmt, "lockedUntilMillis")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<EmployeeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: EmployeeEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfRole)
          // Role text is mapped to EmployeeRole through the type converter.
          val _tmpRole: EmployeeRole = __distroTypeConverters.toEmployeeRole(_tmp)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpIsActive: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_2 != 0
          val _tmpEmpCode: String
          _tmpEmpCode = _stmt.getText(_columnIndexOfEmpCode)
          val _tmpPinHash: String
          // The stored PIN hash text is copied into the entity as it is, with no checks or
          // transforms here.
          _tmpPinHash = _stmt.getText(_columnIndexOfPinHash)
          val _tmpMobileAccess: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfMobileAccess).toInt()
          // The mobile-access flag uses the same rule as the other boolean columns: zero is false,
          // and anything else is true.
          _tmpMobileAccess = _tmp_3 != 0
          val _tmpLockedUntilMillis: Long?
          if (_stmt.isNull(_columnIndexOfLockedUntilMillis)) {
            _tmpLockedUntilMillis = null
          } else {
            _tmpLockedUntilMillis = _stmt.getLong(_columnIndexOfLockedUntilMillis)
          }
          val _tmp_4: String
          _tmp_4 = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpSyncStatus: SyncStatus = __distroStatusConverters.toSyncStatus(_tmp_4)
          _item = EmployeeEntity(_tmpId,_tmpName,_tmpRole,_tmpPhone,_tmpIsActive,_tmpEmpCode,_tmpPinHash,_tmpMobileAccess,_tmpLockedUntilMillis,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every route row with its active flag, optional assigned employee, beat days and
   * description.
   */
  public override suspend fun routes(): List<RouteEntity> {
    val _sql: String = "SELECT * FROM routes"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfAssignedEmployeeId: Int = getColumnIndexOrThrow(_stmt, "assignedEmployeeId")
        val _columnIndexOfBeatDays: Int = getColumnIndexOrThrow(_stmt, "beatDays")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _result: MutableList<RouteEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: RouteEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpIsActive: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpSyncStatus: SyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
          val _tmpAssignedEmployeeId: String?
          if (_stmt.isNull(_columnIndexOfAssignedEmployeeId)) {
            _tmpAssignedEmployeeId = null
          } else {
            _tmpAssignedEmployeeId = _stmt.getText(_columnIndexOfAssignedEmployeeId)
          }
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfBeatDays)
          // Beat days is stored as a single non-null text value and turned into the entity's value
          // by toBeatDays. Its resulting type comes from that converter and is not spelled out
          // here.
          val _tmpBeatDays = __distroStatusConverters.toBeatDays(_tmp_3)
          val _tmpDescription: String
          // Description is read as non-null text, so every route row carries a description string.
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          _item = RouteEntity(_tmpId,_tmpName,_tmpIsActive,_tmpSyncStatus,_tmpAssignedEmployeeId,_tmpBeatDays,_tmpDescription)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Room reads this list to learn which converters must be supplied from outside when the database
   * is built.
   */
  public companion object {
    /**
     * The list is empty because both converters used here are created directly as fields, so
     * nothing has to be registered for this DAO.
     */
    public val requiredConverters: List<KClass<*>>
      get() = emptyList()
  }
}
