package com.brarivex.app.database.dao

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.converter.DistroTypeConverters
import com.brarivex.app.database.entity.CompanyEntity

/**
 * Unchecked-cast warnings are suppressed for the whole class, so a new unchecked cast added here
 * will not be flagged.
 */
@Suppress("UNCHECKED_CAST")
class MasterDataDao_Impl(
  __db: RoomDatabase,
) : MasterDataDao() {
  /**
   * The constructor argument is stored here once and the field is never reassigned.
   */
  private val __db: RoomDatabase

  /**
   * Each DAO instance owns its own converter instances, so the converters are not shared between
   * DAOs.
   */
  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  private val __distroTypeConverters: DistroTypeConverters = DistroTypeConverters()

  init {
    this.__db = __db
  }

  // Maps the first row of the company query, or returns null when there is none.
  private fun readCompany(_sql: String, _connection: SQLiteConnection): CompanyEntity? {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Every column is looked up by name before the first step, so the query must select all of
      // these columns or this throws even when no row exists.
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
      val _columnIndexOfAuthorisedSignatory: Int = getColumnIndexOrThrow(_stmt,
          "authorisedSignatory")
      val _columnIndexOfDeclaration: Int = getColumnIndexOrThrow(_stmt, "declaration")
      val _columnIndexOfPrintSettings: Int = getColumnIndexOrThrow(_stmt, "printSettings")
      val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
      val _columnIndexOfTradeLicenseNumber: Int = getColumnIndexOrThrow(_stmt, "tradeLicenseNumber")
      val _columnIndexOfDrugLicenseNumber: Int = getColumnIndexOrThrow(_stmt, "drugLicenseNumber")
      val _columnIndexOfLockDateMillis: Int = getColumnIndexOrThrow(_stmt, "lockDateMillis")
      val _columnIndexOfTermsAcceptedVersion: Int = getColumnIndexOrThrow(_stmt,
          "termsAcceptedVersion")
      val _columnIndexOfTermsAcceptedAt: Int = getColumnIndexOrThrow(_stmt, "termsAcceptedAt")
      val _columnIndexOfTermsAcceptedBy: Int = getColumnIndexOrThrow(_stmt, "termsAcceptedBy")
      val _columnIndexOfInvoiceNumberPrefix: Int = getColumnIndexOrThrow(_stmt,
          "invoiceNumberPrefix")
      val _result: CompanyEntity?
      if (_stmt.step()) {
        val _tmpId: String
        // Columns read without a null check are treated as required, so the schema has to keep
        // them NOT NULL to match the non-null entity fields.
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
        val _tmpState: IndianState?
        val _tmp: String?
        if (_stmt.isNull(_columnIndexOfState)) {
          _tmp = null
        } else {
          _tmp = _stmt.getText(_columnIndexOfState)
        }
        _tmpState = __distroTypeConverters.toIndianState(_tmp)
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
        val _tmpSyncStatus: SyncStatus
        // Sync status has no null check, so the column must always hold text that toSyncStatus can
        // turn into a SyncStatus.
        val _tmp_1: String
        _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
        _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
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
        // Arguments are passed by position, so this order must match the CompanyEntity constructor
        // exactly. Most fields are Strings, so swapping two of them still compiles and silently
        // stores values in the wrong fields.
        _result =
            CompanyEntity(_tmpId,_tmpName,_tmpPhone,_tmpEmail,_tmpAddressLine1,_tmpAddressLine2,_tmpGstin,_tmpState,_tmpFssaiNumber,_tmpBankName,_tmpAccountNumber,_tmpIfscCode,_tmpAuthorisedSignatory,_tmpDeclaration,_tmpPrintSettings,_tmpSyncStatus,_tmpTradeLicenseNumber,_tmpDrugLicenseNumber,_tmpLockDateMillis,_tmpTermsAcceptedVersion,_tmpTermsAcceptedAt,_tmpTermsAcceptedBy,_tmpInvoiceNumberPrefix)
      } else {
        _result = null
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  // Same row mapping as readCompany, used by the observed company query.
  private fun readObservedCompany(_sql: String, _connection: SQLiteConnection): CompanyEntity? {
    // The statement is prepared again on every call, so each re-run of the observed query reads
    // the current row rather than a cached one.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // This mapping duplicates readCompany column for column; a column added to one reader must
      // be added to the other as well.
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
      val _columnIndexOfAuthorisedSignatory: Int = getColumnIndexOrThrow(_stmt,
          "authorisedSignatory")
      val _columnIndexOfDeclaration: Int = getColumnIndexOrThrow(_stmt, "declaration")
      val _columnIndexOfPrintSettings: Int = getColumnIndexOrThrow(_stmt, "printSettings")
      val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
      val _columnIndexOfTradeLicenseNumber: Int = getColumnIndexOrThrow(_stmt, "tradeLicenseNumber")
      val _columnIndexOfDrugLicenseNumber: Int = getColumnIndexOrThrow(_stmt, "drugLicenseNumber")
      val _columnIndexOfLockDateMillis: Int = getColumnIndexOrThrow(_stmt, "lockDateMillis")
      val _columnIndexOfTermsAcceptedVersion: Int = getColumnIndexOrThrow(_stmt,
          "termsAcceptedVersion")
      val _columnIndexOfTermsAcceptedAt: Int = getColumnIndexOrThrow(_stmt, "termsAcceptedAt")
      val _columnIndexOfTermsAcceptedBy: Int = getColumnIndexOrThrow(_stmt, "termsAcceptedBy")
      val _columnIndexOfInvoiceNumberPrefix: Int = getColumnIndexOrThrow(_stmt,
          "invoiceNumberPrefix")
      val _result: CompanyEntity?
      if (_stmt.step()) {
        val _tmpId: String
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
        val _tmpState: IndianState?
        val _tmp: String?
        if (_stmt.isNull(_columnIndexOfState)) {
          _tmp = null
        } else {
          _tmp = _stmt.getText(_columnIndexOfState)
        }
        _tmpState = __distroTypeConverters.toIndianState(_tmp)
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
        val _tmpSyncStatus: SyncStatus
        val _tmp_1: String
        _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
        _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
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
        _result =
            CompanyEntity(_tmpId,_tmpName,_tmpPhone,_tmpEmail,_tmpAddressLine1,_tmpAddressLine2,_tmpGstin,_tmpState,_tmpFssaiNumber,_tmpBankName,_tmpAccountNumber,_tmpIfscCode,_tmpAuthorisedSignatory,_tmpDeclaration,_tmpPrintSettings,_tmpSyncStatus,_tmpTradeLicenseNumber,_tmpDrugLicenseNumber,_tmpLockDateMillis,_tmpTermsAcceptedVersion,_tmpTermsAcceptedAt,_tmpTermsAcceptedBy,_tmpInvoiceNumberPrefix)
      } else {
        _result = null
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  // Reads a single COUNT value from the first column, 0 when no row is returned.
  private fun readCompanyCount(_sql: String, _connection: SQLiteConnection): Int {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _result: Int
      if (_stmt.step()) {
        val _tmp: Int
        // toInt keeps only the low 32 bits, so a count of 2,147,483,648 would read as
        // -2,147,483,648.
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp
      } else {
        // A COUNT query always yields one row, so this 0 applies only if the SQL is changed to
        // something that can return no rows.
        _result = 0
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reads a single count from the first column and returns 0 when no row comes back. It shares the
   * 32-bit truncation of readCompanyCount.
   */
  private fun readPendingCustomerPartyCount(_sql: String, _connection: SQLiteConnection): Int {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _result: Int
      if (_stmt.step()) {
        val _tmp: Int
        // The value is read by position 0, so the count must stay the first selected column.
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp
      } else {
        _result = 0
      }
      return _result
    } finally {
      _stmt.close()
    }
  }
}
