package com.brarivex.app.database.dao

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.brarivex.app.contracts.enums.EmployeeRole
import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.converter.DistroTypeConverters
import com.brarivex.app.database.entity.CompanyEntity
import com.brarivex.app.database.entity.EmployeeEntity

// This file is one part of the MasterDataDao_Impl class. It holds the private row-reading
// helpers for the pending-sync queries of employees, companies and party counts. The
// members of the class that these helpers use are only the converter fields declared here.
@Suppress(names = ["CAST_NEVER_SUCCEEDS", "ArrayInDataClass", "LocalVariableName", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNCHECKED_CAST", "KotlinRedundantDiagnosticSuppress", "LocalVariableName", "MayBeConstant", "PrivatePropertyName", "RedundantVisibilityModifier", "RedundantUnitReturnType", "RemoveRedundantQualifierName", "UnusedImport", "UnnecessaryOptInAnnotation", "OPT_IN_USAGE", "OPT_IN_USAGE_ERROR", "USELESS_CAST", "UNUSED_ANONYMOUS_PARAMETER"])
public class MasterDataDao_Impl : MasterDataDao() {
  /**
   * One converter instance per DAO is shared by every row read; the companion helpers reach it
   * through the _dao argument, not through this.
   */
  private val __converterDistroTypeConverters: DistroTypeConverters = DistroTypeConverters()
  private val __converterDistroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  public companion object {
    // Reads every row of _sql into EmployeeEntity objects, in the order the query returns them. An
    // empty result gives an empty list, not null. The statement is closed on return and on any
    // exception.
    private fun getPendingSyncEmployeesRows(_sql: String,
      _dao: MasterDataDao_Impl, _connection: SQLiteConnection): List<EmployeeEntity> {
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are looked up by name once, before the loop, so the query may list columns in
        // any order. A column missing from the result set throws here, before any row is read.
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
          val _tmpRole: EmployeeRole
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfRole)
          // The converter decides how a stored role string maps to EmployeeRole. Its handling of
          // unknown text applies here unchanged.
          _tmpRole = _dao.__converterDistroTypeConverters.toEmployeeRole(_tmp)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpIsActive: Boolean
          val _tmp_1: Int
          // Booleans are stored as integers. Any nonzero value reads as true, so 1 and 2 both give
          // true and only 0 gives false.
          _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_1 != 0
          val _tmpEmpCode: String
          _tmpEmpCode = _stmt.getText(_columnIndexOfEmpCode)
          val _tmpPinHash: String
          _tmpPinHash = _stmt.getText(_columnIndexOfPinHash)
          val _tmpMobileAccess: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfMobileAccess).toInt()
          _tmpMobileAccess = _tmp_2 != 0
          // isNull must come first because SQLite returns 0 from getLong on a NULL column. Without
          // the check, "not locked" would turn into a lock ending at epoch 0.
          val _tmpLockedUntilMillis: Long?
          if (_stmt.isNull(_columnIndexOfLockedUntilMillis)) {
            _tmpLockedUntilMillis = null
          } else {
            _tmpLockedUntilMillis = _stmt.getLong(_columnIndexOfLockedUntilMillis)
          }
          val _tmpSyncStatus: SyncStatus
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = _dao.__converterDistroStatusConverters.toSyncStatus(_tmp_3)
          // Arguments are positional, so this order must track the EmployeeEntity constructor
          // exactly. Swapping two String fields such as phone and empCode would still compile.
          _item = EmployeeEntity(_tmpId,_tmpName,_tmpRole,_tmpPhone,_tmpIsActive,_tmpEmpCode,_tmpPinHash,_tmpMobileAccess,_tmpLockedUntilMillis,_tmpSyncStatus)
          _result.add(_item)
        }
        return _result
      } finally {
        // Closing in finally releases the prepared statement even when a converter or a column
        // lookup throws mid-loop.
        _stmt.close()
      }
    }

    // Reads a single count from column 0 of the first row. If the query returns no row, the result
    // is 0 rather than an error.
    private fun observePendingSyncCompanyCountRow(_sql: String, _connection: SQLiteConnection):
        Int {
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          // toInt keeps only the low 32 bits of the Long. For example, 4294967301 (2^32 + 5)
          // becomes 5.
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

    // Same shape as the company count reader: first row, column 0, and 0 when there is no row.
    // Keep the three count readers in step if one changes.
    private fun observePendingSyncEmployeeCountRow(_sql: String, _connection: SQLiteConnection):
        Int {
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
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

    // Same single-value reading as the other count helpers; no row yields 0.
    private fun observePendingSyncAllPartyCountRow(_sql: String, _connection: SQLiteConnection):
        Int {
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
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

    // Maps each row of _sql to a CompanyEntity. Only the state, lock date and terms columns are
    // checked for NULL; every other column is read as non-null text.
    private fun observePendingSyncCompaniesRows(_sql: String,
      _dao: MasterDataDao_Impl, _connection: SQLiteConnection): List<CompanyEntity> {
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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
        // The last four columns are looked up like the rest, so a query that omits any of them
        // throws before the first row is read.
        val _columnIndexOfLockDateMillis: Int = getColumnIndexOrThrow(_stmt, "lockDateMillis")
        val _columnIndexOfTermsAcceptedVersion: Int = getColumnIndexOrThrow(_stmt,
            "termsAcceptedVersion")
        val _columnIndexOfTermsAcceptedAt: Int = getColumnIndexOrThrow(_stmt, "termsAcceptedAt")
        val _columnIndexOfTermsAcceptedBy: Int = getColumnIndexOrThrow(_stmt, "termsAcceptedBy")
        val _columnIndexOfInvoiceNumberPrefix: Int = getColumnIndexOrThrow(_stmt,
            "invoiceNumberPrefix")
        val _result: MutableList<CompanyEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CompanyEntity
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
          val _tmpState: IndianState
          // A NULL state is passed to the converter as null, not as an empty string. What null
          // turns into is therefore the converter's choice, while the resulting IndianState is
          // non-null.
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfState)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfState)
          }
          _tmpState = _dao.__converterDistroTypeConverters.toIndianState(_tmp)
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
          _tmpSyncStatus = _dao.__converterDistroStatusConverters.toSyncStatus(_tmp_1)
          val _tmpTradeLicenseNumber: String
          _tmpTradeLicenseNumber = _stmt.getText(_columnIndexOfTradeLicenseNumber)
          val _tmpDrugLicenseNumber: String
          _tmpDrugLicenseNumber = _stmt.getText(_columnIndexOfDrugLicenseNumber)
          // NULL must stay null here, because getLong would read it as 0, a real epoch time.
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
          // The 23 arguments are positional and must follow the CompanyEntity constructor order.
          // Several adjacent String fields would swap silently if that order changed.
          _item =
              CompanyEntity(_tmpId,_tmpName,_tmpPhone,_tmpEmail,_tmpAddressLine1,_tmpAddressLine2,_tmpGstin,_tmpState,_tmpFssaiNumber,_tmpBankName,_tmpAccountNumber,_tmpIfscCode,_tmpAuthorisedSignatory,_tmpDeclaration,_tmpPrintSettings,_tmpSyncStatus,_tmpTradeLicenseNumber,_tmpDrugLicenseNumber,_tmpLockDateMillis,_tmpTermsAcceptedVersion,_tmpTermsAcceptedAt,_tmpTermsAcceptedBy,_tmpInvoiceNumberPrefix)
          _result.add(_item)
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    // Identical mapping to getPendingSyncEmployeesRows. A change to the employee columns or the
    // constructor order must be made in both readers, or the two queries will build different
    // entities from the same row.
    private fun observePendingSyncEmployeesRows(_sql: String,
      _dao: MasterDataDao_Impl, _connection: SQLiteConnection): List<EmployeeEntity> {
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
        val _columnIndexOfLockedUntilMillis: Int = getColumnIndexOrThrow(_stmt,
            "lockedUntilMillis")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: MutableList<EmployeeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: EmployeeEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpRole: EmployeeRole
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfRole)
          _tmpRole = _dao.__converterDistroTypeConverters.toEmployeeRole(_tmp)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpIsActive: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_1 != 0
          val _tmpEmpCode: String
          _tmpEmpCode = _stmt.getText(_columnIndexOfEmpCode)
          val _tmpPinHash: String
          _tmpPinHash = _stmt.getText(_columnIndexOfPinHash)
          val _tmpMobileAccess: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfMobileAccess).toInt()
          _tmpMobileAccess = _tmp_2 != 0
          val _tmpLockedUntilMillis: Long?
          if (_stmt.isNull(_columnIndexOfLockedUntilMillis)) {
            _tmpLockedUntilMillis = null
          } else {
            _tmpLockedUntilMillis = _stmt.getLong(_columnIndexOfLockedUntilMillis)
          }
          val _tmpSyncStatus: SyncStatus
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = _dao.__converterDistroStatusConverters.toSyncStatus(_tmp_3)
          _item = EmployeeEntity(_tmpId,_tmpName,_tmpRole,_tmpPhone,_tmpIsActive,_tmpEmpCode,_tmpPinHash,_tmpMobileAccess,_tmpLockedUntilMillis,_tmpSyncStatus)
          _result.add(_item)
        }
        return _result
      } finally {
        _stmt.close()
      }
    }
  }
}
