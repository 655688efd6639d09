/*
 * Reads and writes the parties, employees, companies and pending_beat_sequences tables through
 * Room's SQLite driver API. Writes go through adapters built once in init: a strict UPDATE for
 * parties, and insert-then-update upsert pairs for every table, with enums bound as text through
 * the two converter fields. Reads prepare a statement on a connection Room lends out, resolve
 * column positions by name, map each row into an entity and close the statement in finally.
 * One-shot methods run through performSuspending and observed ones through createFlow, which
 * re-runs the block whenever a listed table is written. The transactional methods run the base
 * class logic inside one transaction.
 */
package com.brarivex.app.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.EmployeeRole
import com.brarivex.app.contracts.enums.GstRegistrationType
import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.converter.DistroTypeConverters
import com.brarivex.app.database.entity.CompanyEntity
import com.brarivex.app.database.entity.EmployeeEntity
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.PendingBeatSequenceEntity
import com.brarivex.app.repository.MutationResult
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS",
    "LocalVariableName", "REDUNDANT_NULLABLE", "RemoveRedundantQualifierName", "REDUNDANT_PROJECTION",
    "FunctionName", "NAME_SHADOWING", "DEPRECATION", "REMOVAL"])
/**
 * Receives the RoomDatabase that every performSuspending, performInTransactionSuspending and
 * createFlow call in this class runs against. The abstract MasterDataDao supplies the bodies of
 * the transactional methods this class wraps and declares the protected hooks it fills in, such as
 * updateParty and updateMobileAccess.
 */
public class MasterDataDao_Impl(
  __db: RoomDatabase,
) : MasterDataDao() {
  /**
   * Assigned in init and passed to Room's helpers on every call, so each method borrows a
   * connection for its own block rather than holding one open between calls.
   */
  private val __db: RoomDatabase

  /**
   * Strict party update used only by updateParty. UPDATE OR ABORT makes a constraint failure throw
   * and undo just this statement. Because of the WHERE id clause, a party whose id is not in the
   * table changes no rows instead of being inserted.
   */
  private val __updateAdapterOfPartyEntity: EntityDeleteOrUpdateAdapter<PartyEntity>

  /**
   * Converts PartyType, GstRegistrationType, SyncStatus and CustomerChannel to and from the text
   * kept in their columns. One instance serves all adapters and row readers; the companion helpers
   * reach it through the DAO instance they are handed.
   */
  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  /**
   * Converts IndianState and EmployeeRole. fromIndianState may return null, which the binders
   * store as SQL NULL, and toIndianState is given null whenever the state column is NULL.
   */
  private val __distroTypeConverters: DistroTypeConverters = DistroTypeConverters()

  /**
   * Party upsert. The insert half runs first; when it fails on a primary key conflict for id, Room
   * runs the update half with the same entity. As a result insertParty and insertParties overwrite
   * an existing party in full rather than rejecting it.
   */
  private val __upsertAdapterOfPartyEntity: EntityUpsertAdapter<PartyEntity>

  /**
   * Employee upsert built the same way and keyed on id. When the row already exists every column
   * is replaced, pinHash and lockedUntilMillis included, so the caller must pass complete
   * entities.
   */
  private val __upsertAdapterOfEmployeeEntity: EntityUpsertAdapter<EmployeeEntity>

  /**
   * Upsert for the one-column pending_beat_sequences table, used only by markBeatSequencesPending.
   */
  private val __upsertAdapterOfPendingBeatSequenceEntity:
      EntityUpsertAdapter<PendingBeatSequenceEntity>

  /**
   * Company upsert keyed on id, used by upsertCompany and upsertCompanies. When it falls back to
   * an update, all 23 columns take the entity's values.
   */
  private val __upsertAdapterOfCompanyEntity: EntityUpsertAdapter<CompanyEntity>
  init {
    // The database is stored first. The adapters built below only touch the two converter fields,
    // and those are already set because their initialisers are declared above this init block and
    // run in declaration order.
    this.__db = __db
    this.__updateAdapterOfPartyEntity = object : EntityDeleteOrUpdateAdapter<PartyEntity>() {
      // Placeholders 1 to 24 follow the column order of the SET list and placeholder 25 is the
      // WHERE id. bind must fill them in exactly this order, or values land in the wrong columns
      // without any error.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `parties` SET `id` = ?,`type` = ?,`name` = ?,`phone` = ?,`routeId` = ?,`address` = ?,`state` = ?,`gstRegistrationType` = ?,`gstin` = ?,`creditLimit` = ?,`openingBalance` = ?,`pendingBalance` = ?,`panNumber` = ?,`dlNumber` = ?,`isActive` = ?,`syncStatus` = ?,`channel` = ?,`fssaiNumber` = ?,`tradeLicenseNumber` = ?,`beatSequence` = ?,`createdByEmployeeId` = ?,`createdAtMillis` = ?,`partyCode` = ?,`quietAfterDays` = ? WHERE `id` = ?"

      // Fills all 25 placeholders. Non-null fields are bound directly, nullable ones get bindNull
      // when absent, enums go through the converters, and the Boolean isActive becomes 1 or 0.
      protected override fun bind(statement: SQLiteStatement, entity: PartyEntity) {
        statement.bindText(1, entity.id)
        // type is stored as the converter's text. That same text is what the readers turn back
        // with toPartyType and what getActivePartiesByType binds when filtering.
        val _tmp: String = __distroStatusConverters.fromPartyType(entity.type)
        statement.bindText(2, _tmp)
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.phone)
        // routeId may be absent. A NULL here is exactly what observeUnroutedCustomers selects with
        // routeId IS NULL, and what observeShopCountByRoute leaves out.
        val _tmpRouteId: String? = entity.routeId
        if (_tmpRouteId == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpRouteId)
        }
        statement.bindText(6, entity.address)
        // A null state is passed to the converter, and anything it returns as null becomes NULL in
        // column 7. Those rows are the ones getPartiesMissingState lists.
        val _tmp_1: IndianState? = entity.state
        val _tmp_2: String? = __distroTypeConverters.fromIndianState(_tmp_1)
        if (_tmp_2 == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp_2)
        }
        val _tmp_3: String = __distroStatusConverters.fromGstRegistrationType(entity.gstRegistrationType)
        statement.bindText(8, _tmp_3)
        statement.bindText(9, entity.gstin)
        // creditLimit, openingBalance and pendingBalance are stored as SQLite REAL values, that is
        // 64-bit doubles, so amounts carry binary rounding.
        statement.bindDouble(10, entity.creditLimit)
        statement.bindDouble(11, entity.openingBalance)
        statement.bindDouble(12, entity.pendingBalance)
        statement.bindText(13, entity.panNumber)
        statement.bindText(14, entity.dlNumber)
        // SQLite has no Boolean type. true is stored as 1 and false as 0, which matches the
        // isActive = 1 and isActive = 0 filters used by the queries below.
        val _tmp_4: Int = if (entity.isActive) 1 else 0
        statement.bindLong(15, _tmp_4.toLong())
        // syncStatus is written exactly as the entity holds it. This update does not force
        // PENDING, unlike the single-column writes further down, so the caller decides whether the
        // change is queued for sync.
        val _tmp_5: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(16, _tmp_5)
        val _tmp_6: String = __distroStatusConverters.fromCustomerChannel(entity.channel)
        statement.bindText(17, _tmp_6)
        statement.bindText(18, entity.fssaiNumber)
        statement.bindText(19, entity.tradeLicenseNumber)
        // beatSequence is widened to Long for bindLong. The route listing treats any value of 0 or
        // below as unsequenced and places it last.
        statement.bindLong(20, entity.beatSequence.toLong())
        val _tmpCreatedByEmployeeId: String? = entity.createdByEmployeeId
        if (_tmpCreatedByEmployeeId == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmpCreatedByEmployeeId)
        }
        val _tmpCreatedAtMillis: Long? = entity.createdAtMillis
        if (_tmpCreatedAtMillis == null) {
          statement.bindNull(22)
        } else {
          statement.bindLong(22, _tmpCreatedAtMillis)
        }
        val _tmpPartyCode: String? = entity.partyCode
        if (_tmpPartyCode == null) {
          statement.bindNull(23)
        } else {
          statement.bindText(23, _tmpPartyCode)
        }
        val _tmpQuietAfterDays: Int? = entity.quietAfterDays
        if (_tmpQuietAfterDays == null) {
          statement.bindNull(24)
        } else {
          statement.bindLong(24, _tmpQuietAfterDays.toLong())
        }
        // The WHERE key reuses entity.id. Placeholder 1 therefore sets id to the value it already
        // has, and the row keeps its key.
        statement.bindText(25, entity.id)
      }
    }
    // Insert half: a plain INSERT with no conflict clause. An existing id raises a constraint
    // error, which is the signal the upsert catches before running the update half below.
    this.__upsertAdapterOfPartyEntity = EntityUpsertAdapter<PartyEntity>(object :
        EntityInsertAdapter<PartyEntity>() {
      // 24 columns and 24 placeholders. Unlike the update there is no trailing WHERE slot, so this
      // binder stops at 24.
      protected override fun createQuery(): String =
          "INSERT INTO `parties` (`id`,`type`,`name`,`phone`,`routeId`,`address`,`state`,`gstRegistrationType`,`gstin`,`creditLimit`,`openingBalance`,`pendingBalance`,`panNumber`,`dlNumber`,`isActive`,`syncStatus`,`channel`,`fssaiNumber`,`tradeLicenseNumber`,`beatSequence`,`createdByEmployeeId`,`createdAtMillis`,`partyCode`,`quietAfterDays`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds slots 1 to 24 the same way as the strict update. Any change to a column's binding
      // has to be made in all three party binders, or inserts and updates will store different
      // text for the same value.
      protected override fun bind(statement: SQLiteStatement, entity: PartyEntity) {
        statement.bindText(1, entity.id)
        val _tmp: String = __distroStatusConverters.fromPartyType(entity.type)
        statement.bindText(2, _tmp)
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.phone)
        val _tmpRouteId: String? = entity.routeId
        if (_tmpRouteId == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpRouteId)
        }
        statement.bindText(6, entity.address)
        val _tmp_1: IndianState? = entity.state
        val _tmp_2: String? = __distroTypeConverters.fromIndianState(_tmp_1)
        if (_tmp_2 == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp_2)
        }
        val _tmp_3: String = __distroStatusConverters.fromGstRegistrationType(entity.gstRegistrationType)
        statement.bindText(8, _tmp_3)
        statement.bindText(9, entity.gstin)
        statement.bindDouble(10, entity.creditLimit)
        statement.bindDouble(11, entity.openingBalance)
        statement.bindDouble(12, entity.pendingBalance)
        statement.bindText(13, entity.panNumber)
        statement.bindText(14, entity.dlNumber)
        val _tmp_4: Int = if (entity.isActive) 1 else 0
        statement.bindLong(15, _tmp_4.toLong())
        val _tmp_5: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(16, _tmp_5)
        val _tmp_6: String = __distroStatusConverters.fromCustomerChannel(entity.channel)
        statement.bindText(17, _tmp_6)
        statement.bindText(18, entity.fssaiNumber)
        statement.bindText(19, entity.tradeLicenseNumber)
        statement.bindLong(20, entity.beatSequence.toLong())
        val _tmpCreatedByEmployeeId: String? = entity.createdByEmployeeId
        if (_tmpCreatedByEmployeeId == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmpCreatedByEmployeeId)
        }
        val _tmpCreatedAtMillis: Long? = entity.createdAtMillis
        if (_tmpCreatedAtMillis == null) {
          statement.bindNull(22)
        } else {
          statement.bindLong(22, _tmpCreatedAtMillis)
        }
        val _tmpPartyCode: String? = entity.partyCode
        if (_tmpPartyCode == null) {
          statement.bindNull(23)
        } else {
          statement.bindText(23, _tmpPartyCode)
        }
        val _tmpQuietAfterDays: Int? = entity.quietAfterDays
        if (_tmpQuietAfterDays == null) {
          statement.bindNull(24)
        } else {
          statement.bindLong(24, _tmpQuietAfterDays.toLong())
        }
      }
    },
        object : EntityDeleteOrUpdateAdapter<PartyEntity>() {
      // Update half of the upsert: a plain UPDATE rather than OR ABORT, matched on id. It runs
      // only after the insert half has failed on that id.
      protected override fun createQuery(): String =
          "UPDATE `parties` SET `id` = ?,`type` = ?,`name` = ?,`phone` = ?,`routeId` = ?,`address` = ?,`state` = ?,`gstRegistrationType` = ?,`gstin` = ?,`creditLimit` = ?,`openingBalance` = ?,`pendingBalance` = ?,`panNumber` = ?,`dlNumber` = ?,`isActive` = ?,`syncStatus` = ?,`channel` = ?,`fssaiNumber` = ?,`tradeLicenseNumber` = ?,`beatSequence` = ?,`createdByEmployeeId` = ?,`createdAtMillis` = ?,`partyCode` = ?,`quietAfterDays` = ? WHERE `id` = ?"

      // Identical bindings to the strict update, ending with the id again at slot 25 so the update
      // targets the very row whose insert conflicted.
      protected override fun bind(statement: SQLiteStatement, entity: PartyEntity) {
        statement.bindText(1, entity.id)
        val _tmp: String = __distroStatusConverters.fromPartyType(entity.type)
        statement.bindText(2, _tmp)
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.phone)
        val _tmpRouteId: String? = entity.routeId
        if (_tmpRouteId == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpRouteId)
        }
        statement.bindText(6, entity.address)
        val _tmp_1: IndianState? = entity.state
        val _tmp_2: String? = __distroTypeConverters.fromIndianState(_tmp_1)
        if (_tmp_2 == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp_2)
        }
        val _tmp_3: String = __distroStatusConverters.fromGstRegistrationType(entity.gstRegistrationType)
        statement.bindText(8, _tmp_3)
        statement.bindText(9, entity.gstin)
        statement.bindDouble(10, entity.creditLimit)
        statement.bindDouble(11, entity.openingBalance)
        statement.bindDouble(12, entity.pendingBalance)
        statement.bindText(13, entity.panNumber)
        statement.bindText(14, entity.dlNumber)
        val _tmp_4: Int = if (entity.isActive) 1 else 0
        statement.bindLong(15, _tmp_4.toLong())
        val _tmp_5: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(16, _tmp_5)
        val _tmp_6: String = __distroStatusConverters.fromCustomerChannel(entity.channel)
        statement.bindText(17, _tmp_6)
        statement.bindText(18, entity.fssaiNumber)
        statement.bindText(19, entity.tradeLicenseNumber)
        statement.bindLong(20, entity.beatSequence.toLong())
        val _tmpCreatedByEmployeeId: String? = entity.createdByEmployeeId
        if (_tmpCreatedByEmployeeId == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmpCreatedByEmployeeId)
        }
        val _tmpCreatedAtMillis: Long? = entity.createdAtMillis
        if (_tmpCreatedAtMillis == null) {
          statement.bindNull(22)
        } else {
          statement.bindLong(22, _tmpCreatedAtMillis)
        }
        val _tmpPartyCode: String? = entity.partyCode
        if (_tmpPartyCode == null) {
          statement.bindNull(23)
        } else {
          statement.bindText(23, _tmpPartyCode)
        }
        val _tmpQuietAfterDays: Int? = entity.quietAfterDays
        if (_tmpQuietAfterDays == null) {
          statement.bindNull(24)
        } else {
          statement.bindLong(24, _tmpQuietAfterDays.toLong())
        }
        statement.bindText(25, entity.id)
      }
    })
    // Employee upsert pair. The insert has 10 columns; the update repeats the same 10 and adds an
    // 11th placeholder for the WHERE id.
    this.__upsertAdapterOfEmployeeEntity = EntityUpsertAdapter<EmployeeEntity>(object :
        EntityInsertAdapter<EmployeeEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `employees` (`id`,`name`,`role`,`phone`,`isActive`,`empCode`,`pinHash`,`mobileAccess`,`lockedUntilMillis`,`syncStatus`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      // role goes through the type converter and syncStatus through the status converter, while
      // isActive and mobileAccess are each stored as 1 or 0.
      protected override fun bind(statement: SQLiteStatement, entity: EmployeeEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        val _tmp: String = __distroTypeConverters.fromEmployeeRole(entity.role)
        statement.bindText(3, _tmp)
        statement.bindText(4, entity.phone)
        val _tmp_1: Int = if (entity.isActive) 1 else 0
        statement.bindLong(5, _tmp_1.toLong())
        statement.bindText(6, entity.empCode)
        statement.bindText(7, entity.pinHash)
        val _tmp_2: Int = if (entity.mobileAccess) 1 else 0
        statement.bindLong(8, _tmp_2.toLong())
        // lockedUntilMillis is nullable. A null is stored as SQL NULL and read back as null by
        // every employee reader below.
        val _tmpLockedUntilMillis: Long? = entity.lockedUntilMillis
        if (_tmpLockedUntilMillis == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpLockedUntilMillis)
        }
        val _tmp_3: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(10, _tmp_3)
      }
    },
        object : EntityDeleteOrUpdateAdapter<EmployeeEntity>() {
      protected override fun createQuery(): String =
          "UPDATE `employees` SET `id` = ?,`name` = ?,`role` = ?,`phone` = ?,`isActive` = ?,`empCode` = ?,`pinHash` = ?,`mobileAccess` = ?,`lockedUntilMillis` = ?,`syncStatus` = ? WHERE `id` = ?"

      // Binds slots 1 to 10 in the insert's order, then the id at 11 for the WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: EmployeeEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        val _tmp: String = __distroTypeConverters.fromEmployeeRole(entity.role)
        statement.bindText(3, _tmp)
        statement.bindText(4, entity.phone)
        val _tmp_1: Int = if (entity.isActive) 1 else 0
        statement.bindLong(5, _tmp_1.toLong())
        statement.bindText(6, entity.empCode)
        statement.bindText(7, entity.pinHash)
        val _tmp_2: Int = if (entity.mobileAccess) 1 else 0
        statement.bindLong(8, _tmp_2.toLong())
        val _tmpLockedUntilMillis: Long? = entity.lockedUntilMillis
        if (_tmpLockedUntilMillis == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpLockedUntilMillis)
        }
        val _tmp_3: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(10, _tmp_3)
        statement.bindText(11, entity.id)
      }
    })
    // Pending beat sequences are keyed on partyId; an insert conflict on that key leaves the one
    // mark for the party in place.
    this.__upsertAdapterOfPendingBeatSequenceEntity =
        EntityUpsertAdapter<PendingBeatSequenceEntity>(PendingBeatSequenceEntityInsertAdapter(),
        PendingBeatSequenceEntityDeleteOrUpdateAdapter())
    // Company upsert pair over 23 columns, keyed on id like the other tables.
    this.__upsertAdapterOfCompanyEntity = EntityUpsertAdapter<CompanyEntity>(object :
        EntityInsertAdapter<CompanyEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `companies` (`id`,`name`,`phone`,`email`,`addressLine1`,`addressLine2`,`gstin`,`state`,`fssaiNumber`,`bankName`,`accountNumber`,`ifscCode`,`authorisedSignatory`,`declaration`,`printSettings`,`syncStatus`,`tradeLicenseNumber`,`drugLicenseNumber`,`lockDateMillis`,`termsAcceptedVersion`,`termsAcceptedAt`,`termsAcceptedBy`,`invoiceNumberPrefix`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // state is the only enum column and the only one that may be null through its converter.
      // lockDateMillis and the three termsAccepted fields are nullable too, while the text fields,
      // invoiceNumberPrefix included, are always bound as text.
      protected override fun bind(statement: SQLiteStatement, entity: CompanyEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.phone)
        statement.bindText(4, entity.email)
        statement.bindText(5, entity.addressLine1)
        statement.bindText(6, entity.addressLine2)
        statement.bindText(7, entity.gstin)
        val _tmp: IndianState? = entity.state
        val _tmp_1: String? = __distroTypeConverters.fromIndianState(_tmp)
        if (_tmp_1 == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmp_1)
        }
        statement.bindText(9, entity.fssaiNumber)
        statement.bindText(10, entity.bankName)
        statement.bindText(11, entity.accountNumber)
        statement.bindText(12, entity.ifscCode)
        statement.bindText(13, entity.authorisedSignatory)
        statement.bindText(14, entity.declaration)
        statement.bindText(15, entity.printSettings)
        val _tmp_2: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(16, _tmp_2)
        statement.bindText(17, entity.tradeLicenseNumber)
        statement.bindText(18, entity.drugLicenseNumber)
        // lockDateMillis is optional; null becomes SQL NULL and the readers map NULL back to null.
        val _tmpLockDateMillis: Long? = entity.lockDateMillis
        if (_tmpLockDateMillis == null) {
          statement.bindNull(19)
        } else {
          statement.bindLong(19, _tmpLockDateMillis)
        }
        val _tmpTermsAcceptedVersion: String? = entity.termsAcceptedVersion
        if (_tmpTermsAcceptedVersion == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmpTermsAcceptedVersion)
        }
        val _tmpTermsAcceptedAt: Long? = entity.termsAcceptedAt
        if (_tmpTermsAcceptedAt == null) {
          statement.bindNull(21)
        } else {
          statement.bindLong(21, _tmpTermsAcceptedAt)
        }
        val _tmpTermsAcceptedBy: String? = entity.termsAcceptedBy
        if (_tmpTermsAcceptedBy == null) {
          statement.bindNull(22)
        } else {
          statement.bindText(22, _tmpTermsAcceptedBy)
        }
        // invoiceNumberPrefix is the last column, slot 23. In the update binder it is followed by
        // the id at slot 24.
        statement.bindText(23, entity.invoiceNumberPrefix)
      }
    },
        object : EntityDeleteOrUpdateAdapter<CompanyEntity>() {
      // Same 23 SET columns as the insert, with slot 24 as the WHERE id.
      protected override fun createQuery(): String =
          "UPDATE `companies` SET `id` = ?,`name` = ?,`phone` = ?,`email` = ?,`addressLine1` = ?,`addressLine2` = ?,`gstin` = ?,`state` = ?,`fssaiNumber` = ?,`bankName` = ?,`accountNumber` = ?,`ifscCode` = ?,`authorisedSignatory` = ?,`declaration` = ?,`printSettings` = ?,`syncStatus` = ?,`tradeLicenseNumber` = ?,`drugLicenseNumber` = ?,`lockDateMillis` = ?,`termsAcceptedVersion` = ?,`termsAcceptedAt` = ?,`termsAcceptedBy` = ?,`invoiceNumberPrefix` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: CompanyEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.phone)
        statement.bindText(4, entity.email)
        statement.bindText(5, entity.addressLine1)
        statement.bindText(6, entity.addressLine2)
        statement.bindText(7, entity.gstin)
        val _tmp: IndianState? = entity.state
        val _tmp_1: String? = __distroTypeConverters.fromIndianState(_tmp)
        if (_tmp_1 == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmp_1)
        }
        statement.bindText(9, entity.fssaiNumber)
        statement.bindText(10, entity.bankName)
        statement.bindText(11, entity.accountNumber)
        statement.bindText(12, entity.ifscCode)
        statement.bindText(13, entity.authorisedSignatory)
        statement.bindText(14, entity.declaration)
        statement.bindText(15, entity.printSettings)
        val _tmp_2: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(16, _tmp_2)
        statement.bindText(17, entity.tradeLicenseNumber)
        statement.bindText(18, entity.drugLicenseNumber)
        val _tmpLockDateMillis: Long? = entity.lockDateMillis
        if (_tmpLockDateMillis == null) {
          statement.bindNull(19)
        } else {
          statement.bindLong(19, _tmpLockDateMillis)
        }
        val _tmpTermsAcceptedVersion: String? = entity.termsAcceptedVersion
        if (_tmpTermsAcceptedVersion == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmpTermsAcceptedVersion)
        }
        val _tmpTermsAcceptedAt: Long? = entity.termsAcceptedAt
        if (_tmpTermsAcceptedAt == null) {
          statement.bindNull(21)
        } else {
          statement.bindLong(21, _tmpTermsAcceptedAt)
        }
        val _tmpTermsAcceptedBy: String? = entity.termsAcceptedBy
        if (_tmpTermsAcceptedBy == null) {
          statement.bindNull(22)
        } else {
          statement.bindText(22, _tmpTermsAcceptedBy)
        }
        statement.bindText(23, entity.invoiceNumberPrefix)
        // Reuses entity.id as the WHERE key, so an upsert never moves a company to another id.
        statement.bindText(24, entity.id)
      }
    })
  }

  /**
   * Insert half of the pending beat sequence upsert. Only the partyId column exists, so a row is
   * fully described by the party it marks.
   */
  private class PendingBeatSequenceEntityInsertAdapter :
      EntityInsertAdapter<PendingBeatSequenceEntity>() {
    /**
     * One placeholder for the single partyId column.
     */
    protected override fun createQuery(): String =
        "INSERT INTO `pending_beat_sequences` (`partyId`) VALUES (?)"

    protected override fun bind(statement: SQLiteStatement, entity: PendingBeatSequenceEntity) {
      // A mark carries nothing but the party id. The current sequence number is read from parties
      // later, by getPendingBeatSequences.
      statement.bindText(1, entity.partyId)
    }
  }

  /**
   * Update half of the pending-mark upsert. It runs only after the insert has hit a conflict on
   * partyId.
   */
  private class PendingBeatSequenceEntityDeleteOrUpdateAdapter :
      EntityDeleteOrUpdateAdapter<PendingBeatSequenceEntity>() {
    /**
     * Update half of the upsert. SET and WHERE both use partyId, so the row stays as it was.
     */
    protected override fun createQuery(): String =
        "UPDATE `pending_beat_sequences` SET `partyId` = ? WHERE `partyId` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: PendingBeatSequenceEntity) {
      statement.bindText(1, entity.partyId)
      // Second parameter is the WHERE key. It reuses entity.partyId, so this update cannot move a
      // mark to another party.
      statement.bindText(2, entity.partyId)
    }
  }

  /**
   * Runs updatePartyLambda on a writable connection inside a transaction. It is protected, so only
   * MasterDataDao and this class call it, and the changed-row count is not passed back.
   */
  protected override suspend fun updateParty(party: PartyEntity): Unit = performSuspending(__db, false, true) { _connection ->
    updatePartyLambda(party, _connection)
  }

  // The base implementation runs inside a single database transaction.
  override public suspend fun updatePartyIfEditable(party: PartyEntity): MutationResult = performInTransactionSuspending(__db) {
    // super@MasterDataDao_Impl calls the base class body, not this override, so there is no
    // recursion. The DAO methods that body calls join this transaction and commit or roll back
    // with it.
    super@MasterDataDao_Impl.updatePartyIfEditable(party)
  }

  /**
   * Runs the base setMobileAccessIfEditable inside one transaction. Every read and write it makes
   * commits together, and a thrown exception rolls all of them back.
   */
  override public suspend fun setMobileAccessIfEditable(id: String, enabled: Boolean): MutationResult = performInTransactionSuspending(__db) {
    super@MasterDataDao_Impl.setMobileAccessIfEditable(id, enabled)
  }

  /**
   * Wraps the base renumberBeat in one transaction, so a renumbering that touches many parties is
   * applied whole or not at all.
   */
  override public suspend fun renumberBeat(orderedPartyIds: List<String>): Unit = performInTransactionSuspending(__db) {
    super@MasterDataDao_Impl.renumberBeat(orderedPartyIds)
  }

  /**
   * Same wrapping for renumberBeatFromMobile. The two renumber entry points share the transaction
   * rule but each keeps its own base logic.
   */
  override public suspend fun renumberBeatFromMobile(orderedPartyIds: List<String>): Unit = performInTransactionSuspending(__db) {
    super@MasterDataDao_Impl.renumberBeatFromMobile(orderedPartyIds)
  }

  /**
   * Runs the base insertCompaniesReplacingLocal inside one transaction, so all of its writes land
   * together or, on an exception, none do. Observers of companies are only notified after the
   * commit, so they see the final state.
   */
  override public suspend fun insertCompaniesReplacingLocal(companies: List<CompanyEntity>): Unit = performInTransactionSuspending(__db) {
    super@MasterDataDao_Impl.insertCompaniesReplacingLocal(companies)
  }

  /**
   * Observes every employee, active or not, ordered by name. The flow re-runs on each write to
   * employees and emits a fresh list each time.
   */
  override public fun getAllEmployees(): Flow<List<EmployeeEntity>> {
    val _sql: String = "SELECT * FROM employees ORDER BY name ASC"
    // The false argument means the read is not wrapped in a transaction. The tables array is what
    // Room watches to decide when to run the block again.
    return createFlow(__db, false, arrayOf("employees")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up by name once per run. Because the query is SELECT *, a
        // renamed or missing column makes this throw before any row is read.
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
        // step returns false after the last row, so an empty table yields an empty list rather
        // than null.
        while (_stmt.step()) {
          val _item: EmployeeEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfRole)
          val _tmpRole: EmployeeRole
          // The role text is turned back into EmployeeRole by the same converter that wrote it on
          // insert.
          _tmpRole = __distroTypeConverters.toEmployeeRole(_tmp)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpIsActive: Boolean
          val _tmp_1: Int
          // The stored 1 or 0 is read as a Long, and any non-zero value counts as true.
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
          // getLong cannot report NULL, so isNull decides first whether lockedUntilMillis is null.
          val _tmpLockedUntilMillis: Long?
          if (_stmt.isNull(_columnIndexOfLockedUntilMillis)) {
            _tmpLockedUntilMillis = null
          } else {
            _tmpLockedUntilMillis = _stmt.getLong(_columnIndexOfLockedUntilMillis)
          }
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpSyncStatus: SyncStatus
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_3)
          // The constructor is called positionally, so the argument order must follow
          // EmployeeEntity's parameter order.
          _item =
              EmployeeEntity(_tmpId,_tmpName,_tmpRole,_tmpPhone,_tmpIsActive,_tmpEmpCode,_tmpPinHash,_tmpMobileAccess,_tmpLockedUntilMillis,_tmpSyncStatus)
          _result.add(_item)
        }
        // The list is the lambda's value, and createFlow emits it to collectors.
        _result
      } finally {
        // Closing in finally releases the prepared statement even when a converter throws partway
        // through the rows.
        _stmt.close()
      }
    }
  }

  /**
   * Lists active salesmen only, ordered by name. Rows with isActive 0 or any other role text are
   * left out.
   */
  override public fun getAllActiveSalesmen(): Flow<List<EmployeeEntity>> {
    // The role is compared with the literal text SALESMAN. This query therefore matches only when
    // fromEmployeeRole stores exactly that text for the salesman role.
    val _sql: String = "SELECT * FROM employees WHERE isActive = 1 AND role = 'SALESMAN' ORDER BY name ASC"
    // Watches employees, so deactivating an employee or changing a role re-emits the list.
    return createFlow(__db, false, arrayOf("employees")) { _connection ->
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
          val _tmpRole: EmployeeRole
          _tmpRole = __distroTypeConverters.toEmployeeRole(_tmp)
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
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpSyncStatus: SyncStatus
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_3)
          _item =
              EmployeeEntity(_tmpId,_tmpName,_tmpRole,_tmpPhone,_tmpIsActive,_tmpEmpCode,_tmpPinHash,_tmpMobileAccess,_tmpLockedUntilMillis,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Observes active parties of every type in no stated order. The row mapping is done by
   * getAllPartiesOnConnection.
   */
  override public fun getAllParties(): Flow<List<PartyEntity>> {
    val _sql: String = "SELECT * FROM parties WHERE isActive = 1"
    // The DAO itself is passed so the helper can reach the shared converter fields.
    return createFlow(__db, false, arrayOf("parties")) { _connection ->
      getAllPartiesOnConnection(_sql, this, _connection)
    }
  }

  /**
   * Counts active customers per route. Parties without a route are excluded, and a route with no
   * active customers produces no row at all rather than a zero.
   */
  override public fun observeShopCountByRoute(): Flow<List<RouteShopCount>> {
    // Example: route R1 with active customers A and B, and route R2 whose only customer C is
    // inactive, give the single row (R1, 2).
    val _sql: String = "SELECT routeId AS routeId, COUNT(*) AS shopCount FROM parties WHERE isActive = 1 AND type = 'CUSTOMER' AND routeId IS NOT NULL GROUP BY routeId"
    return createFlow(__db, false, arrayOf("parties")) { _connection ->
      observeShopCountByRouteOnConnection(_sql, _connection)
    }
  }

  /**
   * Observes the customers on one route in visit order. Deactivated parties and non-customer types
   * are left out.
   */
  override public fun observeCustomersOnRoute(routeId: String): Flow<List<PartyEntity>> {
    // Example: sequences 3, 0, 1 and -1 come out as 1, 3, -1, 0. The CASE sends values of 0 or
    // below to the end, and among those the order is beatSequence, then name.
    val _sql: String = "SELECT * FROM parties WHERE isActive = 1 AND type = 'CUSTOMER' AND routeId = ? ORDER BY CASE WHEN beatSequence <= 0 THEN 1 ELSE 0 END, beatSequence ASC, name ASC"
    return createFlow(__db, false, arrayOf("parties")) { _connection ->
      observeCustomersOnRouteOnConnection(_sql, routeId, this, _connection)
    }
  }

  // DAO queries and updates for parties, companies and employees, including their sync status
  // and beat sequences.
  public override fun observeNewShopsByEmployee(startMs: Long, endMs: Long): Flow<List<NewShopCount>> {
    // For each employee, shopCount counts the customers they created in the window, and
    // orderedCount counts how many of those have at least one order not marked CANCELLED. EXISTS
    // counts a shop once however many orders it has. Example: three shops, one with two live
    // orders and one with only cancelled orders, give shopCount 3 and orderedCount 1.
    val _sql: String =
        "SELECT p.createdByEmployeeId AS employeeId, COUNT(*) AS shopCount, SUM(CASE WHEN EXISTS(  SELECT 1 FROM orders o WHERE o.partyId = p.id AND o.status != 'CANCELLED') THEN 1 ELSE 0 END) AS orderedCount FROM parties p WHERE p.type = 'CUSTOMER' AND p.createdByEmployeeId IS NOT NULL AND p.createdAtMillis >= ? AND p.createdAtMillis <= ? GROUP BY p.createdByEmployeeId"
    // Watches orders as well as parties, so a new or cancelled order updates orderedCount even
    // when no party changes.
    return createFlow(__db, false, arrayOf("orders", "parties")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Both window ends are inclusive: startMs fills the >= placeholder and endMs the <= one.
        var _argIndex: Int = 1
        // A party with a NULL createdAtMillis fails both comparisons and is never counted.
        _stmt.bindLong(_argIndex, startMs)
        _argIndex = 2
        _stmt.bindLong(_argIndex, endMs)
        // Positions are fixed at 0, 1 and 2 because the SELECT names exactly these three columns
        // in this order.
        val _columnIndexOfEmployeeId: Int = 0
        val _columnIndexOfShopCount: Int = 1
        val _columnIndexOfOrderedCount: Int = 2
        val _result: MutableList<NewShopCount> = mutableListOf()
        while (_stmt.step()) {
          val _item: NewShopCount
          // COUNT and SUM come back as 64-bit integers and are narrowed with toInt. employeeId is
          // read as non-null text because the WHERE clause excludes NULL creators.
          _item = NewShopCount(
              employeeId = _stmt.getText(_columnIndexOfEmployeeId),
              shopCount = _stmt.getLong(_columnIndexOfShopCount).toInt(),
              orderedCount = _stmt.getLong(_columnIndexOfOrderedCount).toInt()
          )
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Observes parties with isActive 0, of every type and in no stated order. This is the complement
   * of getAllParties.
   */
  public override fun getDeactivatedParties(): Flow<List<PartyEntity>> {
    val _sql: String = "SELECT * FROM parties WHERE isActive = 0"
    return createFlow(__db, false, arrayOf("parties")) { _connection ->
      getDeactivatedParties(_sql, this, _connection)
      
    }
  }

  /**
   * One-shot lookup by primary key. Deactivated parties are included, and the result is null when
   * no row has this id.
   */
  public override suspend fun getPartyById(id: String): PartyEntity? {
    val _sql: String = "SELECT * FROM parties WHERE id = ?"
    // The arguments true, false ask for a read-only connection with no transaction. The write
    // methods below pass false, true instead.
    return performSuspending(__db, true, false) { _connection ->
      getPartyById(_sql, id, this, _connection)
      
    }
  }

  /**
   * Reads only the name column. The result is null when the id is unknown.
   */
  public override suspend fun getPartyNameById(partyId: String): String? {
    val _sql: String = "SELECT name FROM parties WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      getPartyNameById(_sql, partyId, _connection)
      
    }
  }

  /**
   * Observes active parties of one type. The type is converted to its stored text before binding,
   * so the comparison uses the same text the adapters wrote.
   */
  public override fun getActivePartiesByType(type: PartyType): Flow<List<PartyEntity>> {
    val _sql: String = "SELECT * FROM parties WHERE type = ? AND isActive = 1"
    return createFlow(__db, false, arrayOf("parties")) { _connection ->
      getActivePartiesByTypeLambda(_sql, this, type, _connection)
      
    }
  }

  /**
   * Observes parties, active or not, whose state column is NULL, ordered by type text and then by
   * name.
   */
  public override fun getPartiesMissingState(): Flow<List<PartyEntity>> {
    val _sql: String = "SELECT * FROM parties WHERE state IS NULL ORDER BY type ASC, name ASC"
    return createFlow(__db, false, arrayOf("parties")) { _connection ->
      getPartiesMissingStateLambda(_sql, this, _connection)
      
    }
  }

  /**
   * Reads one company row. With no rows it returns null; with several, the query has no ORDER BY,
   * so SQL does not define which one comes back.
   */
  public override suspend fun getCompany(): CompanyEntity? {
    val _sql: String = "SELECT * FROM companies LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      readCompany(_sql, _connection)
      
    }
  }

  /**
   * Observed form of getCompany. It emits null while the table is empty and emits again after any
   * write to companies.
   */
  public override fun observeCompany(): Flow<CompanyEntity?> {
    val _sql: String = "SELECT * FROM companies LIMIT 1"
    return createFlow(__db, false, arrayOf("companies")) { _connection ->
      readObservedCompany(_sql, _connection)
      
    }
  }

  /**
   * COUNT(*) always yields one row, so the result is 0 for an empty table.
   */
  public override suspend fun countCompanies(): Int {
    val _sql: String = "SELECT COUNT(*) FROM companies"
    return performSuspending(__db, true, false) { _connection ->
      readCompanyCount(_sql, _connection)
      
    }
  }

  /**
   * Counts only PENDING customers. FAILED rows and other party types are not included, unlike
   * observePendingSyncAllPartyCount, which counts both statuses across all types.
   */
  public override fun observePendingCustomerPartyCount(): Flow<Int> {
    val _sql: String =
        "SELECT COUNT(*) FROM parties WHERE syncStatus = 'PENDING' AND type = 'CUSTOMER'"
    return createFlow(__db, false, arrayOf("parties")) { _connection ->
      readPendingCustomerPartyCount(_sql, _connection)
      
    }
  }

  /**
   * Reads PENDING parties of every type, active or not. FAILED ones are excluded here, whereas
   * observePendingSyncAllParties includes them.
   */
  public override suspend fun getPendingSyncAllParties(): List<PartyEntity> {
    val _sql: String = "SELECT * FROM parties WHERE syncStatus = 'PENDING'"
    return performSuspending(__db, true, false) { _connection ->
      readPendingSyncAllParties(_sql, this, _connection)
      
    }
  }

  /**
   * Reads companies whose status is exactly PENDING. Rows marked FAILED or IN_PROGRESS are
   * skipped.
   */
  public override suspend fun getPendingSyncCompanies(): List<CompanyEntity> {
    val _sql: String = "SELECT * FROM companies WHERE syncStatus = 'PENDING'"
    return performSuspending(__db, true, false) { _connection ->
      readPendingSyncCompanies(_sql, this, _connection)
      
    }
  }

  /**
   * Reads PENDING employees. The row mapping lives in the companion helper, which receives this
   * DAO to reach the converters.
   */
  public override suspend fun getPendingSyncEmployees(): List<EmployeeEntity> {
    val _sql: String = "SELECT * FROM employees WHERE syncStatus = 'PENDING'"
    return performSuspending(__db, true, false) { _connection ->
      getPendingSyncEmployeesRows(_sql, this, _connection)
      
    }
  }

  /**
   * Counts PENDING and FAILED companies together, so rows whose push failed still show as
   * outstanding.
   */
  public override fun observePendingSyncCompanyCount(): Flow<Int> {
    val _sql: String =
        "SELECT COUNT(*) FROM companies WHERE syncStatus IN ('PENDING', 'FAILED')"
    return createFlow(__db, false, arrayOf("companies")) { _connection ->
      observePendingSyncCompanyCountRow(_sql, _connection)
      
    }
  }

  /**
   * Counts employees in PENDING or FAILED. A row in IN_PROGRESS is counted by neither this nor the
   * list below.
   */
  public override fun observePendingSyncEmployeeCount(): Flow<Int> {
    val _sql: String =
        "SELECT COUNT(*) FROM employees WHERE syncStatus IN ('PENDING', 'FAILED')"
    return createFlow(__db, false, arrayOf("employees")) { _connection ->
      observePendingSyncEmployeeCountRow(_sql, _connection)
      
    }
  }

  /**
   * Counts parties of all types in PENDING or FAILED, active and deactivated alike.
   */
  public override fun observePendingSyncAllPartyCount(): Flow<Int> {
    val _sql: String =
        "SELECT COUNT(*) FROM parties WHERE syncStatus IN ('PENDING', 'FAILED')"
    return createFlow(__db, false, arrayOf("parties")) { _connection ->
      observePendingSyncAllPartyCountRow(_sql, _connection)
      
    }
  }

  /**
   * Lists PENDING and FAILED companies sorted by name, re-emitted on every company write.
   */
  public override fun observePendingSyncCompanies(): Flow<List<CompanyEntity>> {
    val _sql: String =
        "SELECT * FROM companies WHERE syncStatus IN ('PENDING', 'FAILED') ORDER BY name ASC"
    return createFlow(__db, false, arrayOf("companies")) { _connection ->
      observePendingSyncCompaniesRows(_sql, this, _connection)
      
    }
  }

  /**
   * Lists PENDING and FAILED employees sorted by name, re-emitted on every employee write.
   */
  public override fun observePendingSyncEmployees(): Flow<List<EmployeeEntity>> {
    val _sql: String =
        "SELECT * FROM employees WHERE syncStatus IN ('PENDING', 'FAILED') ORDER BY name ASC"
    return createFlow(__db, false, arrayOf("employees")) { _connection ->
      observePendingSyncEmployeesRows(_sql, this, _connection)
      
    }
  }

  /**
   * Lists PENDING and FAILED parties of every type sorted by name. It watches parties only.
   */
  public override fun observePendingSyncAllParties(): Flow<List<PartyEntity>> {
    val _sql: String =
        "SELECT * FROM parties WHERE syncStatus IN ('PENDING', 'FAILED') ORDER BY name ASC"
    return createFlow(__db, false, arrayOf("parties")) { _connection ->
      observePendingSyncAllPartiesBlock(_sql, _connection)
      
    }
  }

  /**
   * Soft delete. The row stays with isActive 0 and is set to PENDING, so it shows up in the
   * pending-sync queries. An unknown id changes nothing and raises no error.
   */
  public override suspend fun deactivateParty(partyId: String) {
    val _sql: String = "UPDATE parties SET isActive = 0, syncStatus = 'PENDING' WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      deactivatePartyBlock(_sql, partyId, _connection)
      
    }
  }

  /**
   * Soft delete for employees, following the same rules: the row remains, isActive becomes 0 and
   * syncStatus becomes PENDING.
   */
  public override suspend fun deactivateEmployee(id: String) {
    val _sql: String = "UPDATE employees SET isActive = 0, syncStatus = 'PENDING' WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      deactivateEmployeeBlock(_sql, id, _connection)
      
    }
  }

  /**
   * Stores mobileAccess as 1 or 0 and marks the employee PENDING. It is protected, so code outside
   * MasterDataDao and its subclasses cannot call it directly.
   */
  protected override suspend fun updateMobileAccess(id: String, enabled: Boolean) {
    val _sql: String =
        "UPDATE employees SET mobileAccess = ?, syncStatus = 'PENDING' WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      updateMobileAccessBlock(_sql, enabled, id, _connection)
      
    }
  }

  /**
   * Sets one party's sequence and marks it PENDING, so the party appears in the pending-sync
   * queries.
   */
  public override suspend fun setBeatSequence(partyId: String, sequence: Int) {
    val _sql: String =
        "UPDATE parties SET beatSequence = ?, syncStatus = 'PENDING' WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      setBeatSequenceBlock(_sql, sequence, partyId, _connection)
      
    }
  }

  /**
   * Sets the sequence without touching syncStatus, so the party keeps whatever sync state it had.
   * Marks in pending_beat_sequences are kept separately and are not touched here.
   */
  public override suspend fun setBeatSequenceOnly(partyId: String, sequence: Int) {
    val _sql: String = "UPDATE parties SET beatSequence = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      setBeatSequenceOnlyBlock(_sql, sequence, partyId, _connection)
      
    }
  }

  /**
   * Removes the pending marks for the given parties. Example: ids [p1, p2] build DELETE FROM
   * pending_beat_sequences WHERE partyId IN (?,?). With an empty list the SQL ends in IN (), which
   * SQLite accepts and which matches no row, so nothing is deleted.
   */
  public override suspend fun clearPendingBeatSequences(partyIds: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM pending_beat_sequences WHERE partyId IN (")
    val _inputSize: Int = partyIds.size
    // appendPlaceholders writes one ? per element, comma separated, so the number of values bound
    // in the block must equal partyIds.size.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // The SQL is built before the connection is taken, because its shape depends only on the list
    // size.
    return performSuspending(__db, false, true) { _connection ->
      clearPendingBeatSequencesBlock(_sql, partyIds, _connection)
      
    }
  }

  /**
   * Moves parties to a route and marks them PENDING. Example: ids [a, b] give UPDATE parties SET
   * routeId = ?, syncStatus = 'PENDING' WHERE id IN (?,?), with the route at slot 1, a at 2 and b
   * at 3.
   */
  public override suspend fun assignPartiesToRoute(partyIds: List<String>, routeId: String) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE parties SET routeId = ")
    _stringBuilder.append("?")
    _stringBuilder.append(", syncStatus = 'PENDING' WHERE id IN (")
    val _inputSize: Int = partyIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      assignPartiesToRouteBlock(_sql, routeId, partyIds, _connection)
      
    }
  }

  /**
   * Keeps only the listed companies. With an empty keepIds the clause becomes NOT IN (), which
   * SQLite treats as true for every row, so every company is deleted.
   */
  public override suspend fun deleteCompaniesExcept(keepIds: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM companies WHERE id NOT IN (")
    val _inputSize: Int = keepIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      deleteCompaniesExceptBlock(_sql, keepIds, _connection)
      
    }
  }

  /**
   * Sets one status on many parties. The status text takes placeholder 1 and the ids follow from
   * 2; an empty ids list gives IN () and updates no row.
   */
  public override suspend fun markPartySyncStatus(ids: List<String>, status: SyncStatus) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE parties SET syncStatus = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      markPartySyncStatusBlock(_sql, status, ids, _connection)
      
    }
  }

  /**
   * Moves every party still marked IN_PROGRESS back to PENDING, so the pending queries return it
   * again.
   */
  public override suspend fun resetInProgressParties() {
    val _sql: String =
        "UPDATE parties SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'"
    return performSuspending(__db, false, true) { _connection ->
      resetInProgressPartiesBlock(_sql, _connection)
      
    }
  }

  /**
   * Company counterpart of markPartySyncStatus: status at slot 1, ids from slot 2, and no row
   * touched for an empty list.
   */
  public override suspend fun markCompanySyncStatus(ids: List<String>, status: SyncStatus) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE companies SET syncStatus = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      markCompanySyncStatusBlock(_sql, status, ids, _connection)
      
    }
  }

  /**
   * Returns every company stuck in IN_PROGRESS to PENDING in one statement.
   */
  public override suspend fun resetInProgressCompanies() {
    val _sql: String =
        "UPDATE companies SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'"
    return performSuspending(__db, false, true) { _connection ->
      resetInProgressCompaniesBlock(_sql, _connection)
      
    }
  }

  /**
   * Employee counterpart of the status marking, built and bound the same way as for parties and
   * companies.
   */
  public override suspend fun markEmployeeSyncStatus(ids: List<String>, status: SyncStatus) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE employees SET syncStatus = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      markEmployeeSyncStatusBlock(_sql, status, ids, _connection)
      
    }
  }

  /**
   * Returns every employee stuck in IN_PROGRESS to PENDING in one statement.
   */
  public override suspend fun resetInProgressEmployees() {
    val _sql: String =
        "UPDATE employees SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'"
    return performSuspending(__db, false, true) { _connection ->
      resetInProgressEmployeesBlock(_sql, _connection)
      
    }
  }

  /**
   * Runs the strict update. handle returns the number of changed rows, which is dropped here, so a
   * missing id ends silently.
   */
  private fun updatePartyLambda(
    party: PartyEntity,
    _connection: SQLiteConnection,
  ) {
    __updateAdapterOfPartyEntity.handle(_connection, party)
    
  }
  /**
   * Despite the name, an existing id is overwritten through the upsert fallback rather than
   * rejected.
   */
  override suspend fun insertParty(party: PartyEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfPartyEntity.upsert(_connection, party)
  }

  /**
   * Each party in the list is upserted in turn inside one transaction, so a failure partway
   * through rolls back the earlier ones.
   */
  override suspend fun insertParties(parties: List<PartyEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfPartyEntity.upsert(_connection, parties)
  }

  /**
   * Upserts one employee. An existing id is replaced column for column, including pinHash.
   */
  override suspend fun insertEmployee(employee: EmployeeEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfEmployeeEntity.upsert(_connection, employee)
  }

  /**
   * Upserts a list of employees in one transaction. A later element with the same id as an earlier
   * one overwrites it.
   */
  override suspend fun insertEmployees(employees: List<EmployeeEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfEmployeeEntity.upsert(_connection, employees)
  }

  /**
   * All marks are written in one transaction. Duplicate party ids in rows end up as a single mark
   * each.
   */
  override suspend fun markBeatSequencesPending(rows: List<PendingBeatSequenceEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfPendingBeatSequenceEntity.upsert(_connection, rows)
  }

  /**
   * Upserts one company keyed on id.
   */
  override suspend fun upsertCompany(company: CompanyEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfCompanyEntity.upsert(_connection, company)
  }

  /**
   * Upserts a list of companies in one transaction. Companies not in the list are left alone;
   * removing them is done by deleteCompaniesExcept.
   */
  override suspend fun upsertCompanies(companies: List<CompanyEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfCompanyEntity.upsert(_connection, companies)
  }

  /**
   * LIMIT 1 stops after the first match. The result is null both when no row exists and when the
   * column is NULL.
   */
  override suspend fun getPartySyncStatus(id: String): SyncStatus? {
    val _sql: String = "SELECT syncStatus FROM parties WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _result: SyncStatus?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          if (_tmp == null) {
            _result = null
          } else {
            // Only non-null text reaches the converter.
            _result = __distroStatusConverters.toSyncStatus(_tmp)
          }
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
   * COUNT(*) always gives one row, so the else branch returning 0 is reached only if no row comes
   * back at all.
   */
  override suspend fun countEmployees(): Int {
    val _sql: String = "SELECT COUNT(*) FROM employees"
    return performSuspending(__db, true, false) { _connection ->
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
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot version of getAllEmployees with the same SQL and mapping. It reads once and does not
   * watch the table.
   */
  override suspend fun getAllEmployeesOnce(): List<EmployeeEntity> {
    val _sql: String = "SELECT * FROM employees ORDER BY name ASC"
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
          val _tmpRole: EmployeeRole
          _tmpRole = __distroTypeConverters.toEmployeeRole(_tmp)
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
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpSyncStatus: SyncStatus
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_3)
          _item =
              EmployeeEntity(_tmpId,_tmpName,_tmpRole,_tmpPhone,_tmpIsActive,_tmpEmpCode,_tmpPinHash,_tmpMobileAccess,_tmpLockedUntilMillis,_tmpSyncStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads one employee by id with LIMIT 1, returning null when there is no match.
   */
  override suspend fun getEmployeeById(id: String): EmployeeEntity? {
    val _sql: String = "SELECT * FROM employees WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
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
        // A single step is enough: the query is limited to one row, and no row gives null.
        val _result: EmployeeEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfRole)
          val _tmpRole: EmployeeRole
          _tmpRole = __distroTypeConverters.toEmployeeRole(_tmp)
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
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpSyncStatus: SyncStatus
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_3)
          _result =
              EmployeeEntity(_tmpId,_tmpName,_tmpRole,_tmpPhone,_tmpIsActive,_tmpEmpCode,_tmpPinHash,_tmpMobileAccess,_tmpLockedUntilMillis,_tmpSyncStatus)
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
   * Follows the same null rules as getPartySyncStatus. The query has no LIMIT, but only the first
   * row is read.
   */
  override suspend fun getEmployeeSyncStatus(id: String): SyncStatus? {
    val _sql: String = "SELECT syncStatus FROM employees WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _result: SyncStatus?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          if (_tmp == null) {
            _result = null
          } else {
            _result = __distroStatusConverters.toSyncStatus(_tmp)
          }
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /*
   * Generated DAO implementation. Holds the connection-level query helpers that
   * read party rows and route shop counts from a prepared statement.
   */

  @Suppress("UNCHECKED_CAST")
  private fun getAllPartiesOnConnection(_sql: String,
    _dao: MasterDataDao_Impl, _connection: SQLiteConnection): List<PartyEntity> {
    // Prepares whatever SQL the caller passes and maps every row to a PartyEntity, so any
    // filtering lives in the caller's SQL.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // All 24 column positions are fixed before stepping, so each row read indexes by number
      // instead of searching names.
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
      val _result: MutableList<PartyEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: PartyEntity
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpType: PartyType
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfType)
        // _dao is this same DAO, so _dao.__distroStatusConverters is the shared converter field.
        _tmpType = _dao.__distroStatusConverters.toPartyType(_tmp)
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpPhone: String
        _tmpPhone = _stmt.getText(_columnIndexOfPhone)
        // Each nullable column is tested with isNull before reading, because getText and getLong
        // have no null result.
        val _tmpRouteId: String?
        if (_stmt.isNull(_columnIndexOfRouteId)) {
          _tmpRouteId = null
        } else {
          _tmpRouteId = _stmt.getText(_columnIndexOfRouteId)
        }
        val _tmpAddress: String
        _tmpAddress = _stmt.getText(_columnIndexOfAddress)
        val _tmpState: IndianState?
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfState)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfState)
        }
        // The converter is given the raw nullable text and decides the IndianState, null included.
        _tmpState = _dao.__distroTypeConverters.toIndianState(_tmp_1)
        val _tmpGstRegistrationType: GstRegistrationType
        val _tmp_2: String
        _tmp_2 = _stmt.getText(_columnIndexOfGstRegistrationType)
        _tmpGstRegistrationType = _dao.__distroStatusConverters.toGstRegistrationType(_tmp_2)
        val _tmpGstin: String
        _tmpGstin = _stmt.getText(_columnIndexOfGstin)
        val _tmpCreditLimit: Double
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
        val _tmp_3: Int
        _tmp_3 = _stmt.getLong(_columnIndexOfIsActive).toInt()
        _tmpIsActive = _tmp_3 != 0
        val _tmpSyncStatus: SyncStatus
        val _tmp_4: String
        _tmp_4 = _stmt.getText(_columnIndexOfSyncStatus)
        _tmpSyncStatus = _dao.__distroStatusConverters.toSyncStatus(_tmp_4)
        val _tmpChannel: CustomerChannel
        val _tmp_5: String
        _tmp_5 = _stmt.getText(_columnIndexOfChannel)
        _tmpChannel = _dao.__distroStatusConverters.toCustomerChannel(_tmp_5)
        val _tmpFssaiNumber: String
        _tmpFssaiNumber = _stmt.getText(_columnIndexOfFssaiNumber)
        val _tmpTradeLicenseNumber: String
        _tmpTradeLicenseNumber = _stmt.getText(_columnIndexOfTradeLicenseNumber)
        val _tmpBeatSequence: Int
        // beatSequence is stored as INTEGER, read as Long and narrowed to Int.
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
          _tmpQuietAfterDays = _stmt.getLong(_columnIndexOfQuietAfterDays).toInt()
        }
        // The arguments are positional and must follow PartyEntity's constructor order, which
        // matches the column list in the adapters.
        _item = PartyEntity(_tmpId,_tmpType,_tmpName,_tmpPhone,_tmpRouteId,_tmpAddress,_tmpState,_tmpGstRegistrationType,_tmpGstin,_tmpCreditLimit,_tmpOpeningBalance,_tmpPendingBalance,_tmpPanNumber,_tmpDlNumber,_tmpIsActive,_tmpSyncStatus,_tmpChannel,_tmpFssaiNumber,_tmpTradeLicenseNumber,_tmpBeatSequence,_tmpCreatedByEmployeeId,_tmpCreatedAtMillis,_tmpPartyCode,_tmpQuietAfterDays)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Maps GROUP BY rows to RouteShopCount. Positions 0 and 1 come from the SELECT aliases routeId
   * and shopCount.
   */
  @Suppress("UNCHECKED_CAST")
  private fun observeShopCountByRouteOnConnection(_sql: String, _connection: SQLiteConnection):
      List<RouteShopCount> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfRouteId: Int = 0
      val _columnIndexOfShopCount: Int = 1
      val _result: MutableList<RouteShopCount> = mutableListOf()
      while (_stmt.step()) {
        val _item: RouteShopCount
        val _tmpRouteId: String
        // routeId is read as non-null text; the query guarantees this with routeId IS NOT NULL.
        _tmpRouteId = _stmt.getText(_columnIndexOfRouteId)
        val _tmpShopCount: Int
        _tmpShopCount = _stmt.getLong(_columnIndexOfShopCount).toInt()
        _item = RouteShopCount(_tmpRouteId,_tmpShopCount)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Binds the route id to the single placeholder before reading. Rows arrive in beatSequence order
   * and are added to the list in that order.
   */
  @Suppress("UNCHECKED_CAST")
  private fun observeCustomersOnRouteOnConnection(_sql: String, routeId: String,
    _dao: MasterDataDao_Impl, _connection: SQLiteConnection): List<PartyEntity> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, routeId)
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
      val _result: MutableList<PartyEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: PartyEntity
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpType: PartyType
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfType)
        _tmpType = _dao.__distroStatusConverters.toPartyType(_tmp)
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
        val _tmpState: IndianState?
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfState)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfState)
        }
        _tmpState = _dao.__distroTypeConverters.toIndianState(_tmp_1)
        val _tmpGstRegistrationType: GstRegistrationType
        val _tmp_2: String
        _tmp_2 = _stmt.getText(_columnIndexOfGstRegistrationType)
        _tmpGstRegistrationType = _dao.__distroStatusConverters.toGstRegistrationType(_tmp_2)
        val _tmpGstin: String
        _tmpGstin = _stmt.getText(_columnIndexOfGstin)
        val _tmpCreditLimit: Double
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
        val _tmp_3: Int
        _tmp_3 = _stmt.getLong(_columnIndexOfIsActive).toInt()
        _tmpIsActive = _tmp_3 != 0
        val _tmpSyncStatus: SyncStatus
        val _tmp_4: String
        _tmp_4 = _stmt.getText(_columnIndexOfSyncStatus)
        _tmpSyncStatus = _dao.__distroStatusConverters.toSyncStatus(_tmp_4)
        val _tmpChannel: CustomerChannel
        val _tmp_5: String
        _tmp_5 = _stmt.getText(_columnIndexOfChannel)
        _tmpChannel = _dao.__distroStatusConverters.toCustomerChannel(_tmp_5)
        val _tmpFssaiNumber: String
        _tmpFssaiNumber = _stmt.getText(_columnIndexOfFssaiNumber)
        val _tmpTradeLicenseNumber: String
        _tmpTradeLicenseNumber = _stmt.getText(_columnIndexOfTradeLicenseNumber)
        val _tmpBeatSequence: Int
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
          _tmpQuietAfterDays = _stmt.getLong(_columnIndexOfQuietAfterDays).toInt()
        }
        _item = PartyEntity(_tmpId,_tmpType,_tmpName,_tmpPhone,_tmpRouteId,_tmpAddress,_tmpState,_tmpGstRegistrationType,_tmpGstin,_tmpCreditLimit,_tmpOpeningBalance,_tmpPendingBalance,_tmpPanNumber,_tmpDlNumber,_tmpIsActive,_tmpSyncStatus,_tmpChannel,_tmpFssaiNumber,_tmpTradeLicenseNumber,_tmpBeatSequence,_tmpCreatedByEmployeeId,_tmpCreatedAtMillis,_tmpPartyCode,_tmpQuietAfterDays)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }
  /*
   * This excerpt of the master data DAO implementation holds the helpers that run
   * raw SQLite statements and map result rows to party, beat sequence and new shop
   * records for the queries in this part of the class.
   */
  public override fun observeUnroutedCustomers(): Flow<List<PartyEntity>> {
    // Only active customers with a NULL routeId are returned, sorted by name.
    val sql: String = "SELECT * FROM parties WHERE isActive = 1 AND type = 'CUSTOMER' AND routeId IS NULL ORDER BY name ASC"
    // Watches only parties. Giving one of these customers a route through assignPartiesToRoute
    // removes it from the next emission.
    return createFlow(__db, false, arrayOf("parties")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfRouteId: Int = getColumnIndexOrThrow(_stmt, "routeId")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfGstRegistrationType: Int = getColumnIndexOrThrow(_stmt,
            "gstRegistrationType")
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
        val _columnIndexOfTradeLicenseNumber: Int = getColumnIndexOrThrow(_stmt,
            "tradeLicenseNumber")
        val _columnIndexOfBeatSequence: Int = getColumnIndexOrThrow(_stmt, "beatSequence")
        val _columnIndexOfCreatedByEmployeeId: Int = getColumnIndexOrThrow(_stmt,
            "createdByEmployeeId")
        val _columnIndexOfCreatedAtMillis: Int = getColumnIndexOrThrow(_stmt, "createdAtMillis")
        val _columnIndexOfPartyCode: Int = getColumnIndexOrThrow(_stmt, "partyCode")
        val _columnIndexOfQuietAfterDays: Int = getColumnIndexOrThrow(_stmt, "quietAfterDays")
        val _result: MutableList<PartyEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PartyEntity
          // Named arguments are used here, so this mapping does not depend on constructor order,
          // unlike the positional helpers.
          _item = PartyEntity(
              id = _stmt.getText(_columnIndexOfId),
              type = __distroStatusConverters.toPartyType(_stmt.getText(_columnIndexOfType)),
              name = _stmt.getText(_columnIndexOfName),
              phone = _stmt.getText(_columnIndexOfPhone),
              routeId = if (_stmt.isNull(_columnIndexOfRouteId)) null else _stmt.getText(_columnIndexOfRouteId),
              address = _stmt.getText(_columnIndexOfAddress),
              state = __distroTypeConverters.toIndianState(if (_stmt.isNull(_columnIndexOfState)) null else _stmt.getText(_columnIndexOfState)),
              gstRegistrationType = __distroStatusConverters.toGstRegistrationType(_stmt.getText(_columnIndexOfGstRegistrationType)),
              gstin = _stmt.getText(_columnIndexOfGstin),
              creditLimit = _stmt.getDouble(_columnIndexOfCreditLimit),
              openingBalance = _stmt.getDouble(_columnIndexOfOpeningBalance),
              pendingBalance = _stmt.getDouble(_columnIndexOfPendingBalance),
              panNumber = _stmt.getText(_columnIndexOfPanNumber),
              dlNumber = _stmt.getText(_columnIndexOfDlNumber),
              isActive = _stmt.getLong(_columnIndexOfIsActive).toInt() != 0,
              syncStatus = __distroStatusConverters.toSyncStatus(_stmt.getText(_columnIndexOfSyncStatus)),
              channel = __distroStatusConverters.toCustomerChannel(_stmt.getText(_columnIndexOfChannel)),
              fssaiNumber = _stmt.getText(_columnIndexOfFssaiNumber),
              tradeLicenseNumber = _stmt.getText(_columnIndexOfTradeLicenseNumber),
              beatSequence = _stmt.getLong(_columnIndexOfBeatSequence).toInt(),
              createdByEmployeeId = if (_stmt.isNull(_columnIndexOfCreatedByEmployeeId)) null else _stmt.getText(_columnIndexOfCreatedByEmployeeId),
              createdAtMillis = if (_stmt.isNull(_columnIndexOfCreatedAtMillis)) null else _stmt.getLong(_columnIndexOfCreatedAtMillis),
              partyCode = if (_stmt.isNull(_columnIndexOfPartyCode)) null else _stmt.getText(_columnIndexOfPartyCode),
              quietAfterDays = if (_stmt.isNull(_columnIndexOfQuietAfterDays)) null else _stmt.getLong(_columnIndexOfQuietAfterDays).toInt()
          )
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns each marked party with its current beatSequence from parties. The INNER JOIN drops
   * marks whose party row no longer exists.
   */
  public override suspend fun getPendingBeatSequences(): List<BeatSequenceRow> {
    val _sql: String = "SELECT p.id AS partyId, p.beatSequence AS beatSequence FROM pending_beat_sequences b INNER JOIN parties p ON p.id = b.partyId"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Positions 0 and 1 follow the SELECT aliases partyId and beatSequence.
        val _columnIndexOfPartyId: Int = 0
        val _columnIndexOfBeatSequence: Int = 1
        val _result: MutableList<BeatSequenceRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: BeatSequenceRow
          _item = BeatSequenceRow(
              partyId = _stmt.getText(_columnIndexOfPartyId),
              beatSequence = _stmt.getLong(_columnIndexOfBeatSequence).toInt()
          )
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Active customers on any route except the given one. Unrouted customers are excluded by routeId
   * IS NOT NULL, and a NULL routeId could not pass the != test anyway.
   */
  public override fun observeCustomersOnOtherRoutes(excludingRouteId: String):
      Flow<List<PartyEntity>> {
    val _sql: String = "SELECT * FROM parties WHERE isActive = 1 AND type = 'CUSTOMER' AND routeId IS NOT NULL AND routeId != ? ORDER BY name ASC"
    return createFlow(__db, false, arrayOf("parties")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _argIndex: Int = 1
        _stmt.bindText(_argIndex, excludingRouteId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfRouteId: Int = getColumnIndexOrThrow(_stmt, "routeId")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfGstRegistrationType: Int = getColumnIndexOrThrow(_stmt,
            "gstRegistrationType")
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
        val _columnIndexOfTradeLicenseNumber: Int = getColumnIndexOrThrow(_stmt,
            "tradeLicenseNumber")
        val _columnIndexOfBeatSequence: Int = getColumnIndexOrThrow(_stmt, "beatSequence")
        val _columnIndexOfCreatedByEmployeeId: Int = getColumnIndexOrThrow(_stmt,
            "createdByEmployeeId")
        val _columnIndexOfCreatedAtMillis: Int = getColumnIndexOrThrow(_stmt, "createdAtMillis")
        val _columnIndexOfPartyCode: Int = getColumnIndexOrThrow(_stmt, "partyCode")
        val _columnIndexOfQuietAfterDays: Int = getColumnIndexOrThrow(_stmt, "quietAfterDays")
        val _result: MutableList<PartyEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PartyEntity
          _item = PartyEntity(
              id = _stmt.getText(_columnIndexOfId),
              type = __distroStatusConverters.toPartyType(_stmt.getText(_columnIndexOfType)),
              name = _stmt.getText(_columnIndexOfName),
              phone = _stmt.getText(_columnIndexOfPhone),
              routeId = if (_stmt.isNull(_columnIndexOfRouteId)) null else _stmt.getText(_columnIndexOfRouteId),
              address = _stmt.getText(_columnIndexOfAddress),
              state = __distroTypeConverters.toIndianState(if (_stmt.isNull(_columnIndexOfState)) null else _stmt.getText(_columnIndexOfState)),
              gstRegistrationType = __distroStatusConverters.toGstRegistrationType(_stmt.getText(_columnIndexOfGstRegistrationType)),
              gstin = _stmt.getText(_columnIndexOfGstin),
              creditLimit = _stmt.getDouble(_columnIndexOfCreditLimit),
              openingBalance = _stmt.getDouble(_columnIndexOfOpeningBalance),
              pendingBalance = _stmt.getDouble(_columnIndexOfPendingBalance),
              panNumber = _stmt.getText(_columnIndexOfPanNumber),
              dlNumber = _stmt.getText(_columnIndexOfDlNumber),
              isActive = _stmt.getLong(_columnIndexOfIsActive).toInt() != 0,
              syncStatus = __distroStatusConverters.toSyncStatus(_stmt.getText(_columnIndexOfSyncStatus)),
              channel = __distroStatusConverters.toCustomerChannel(_stmt.getText(_columnIndexOfChannel)),
              fssaiNumber = _stmt.getText(_columnIndexOfFssaiNumber),
              tradeLicenseNumber = _stmt.getText(_columnIndexOfTradeLicenseNumber),
              beatSequence = _stmt.getLong(_columnIndexOfBeatSequence).toInt(),
              createdByEmployeeId = if (_stmt.isNull(_columnIndexOfCreatedByEmployeeId)) null else _stmt.getText(_columnIndexOfCreatedByEmployeeId),
              createdAtMillis = if (_stmt.isNull(_columnIndexOfCreatedAtMillis)) null else _stmt.getLong(_columnIndexOfCreatedAtMillis),
              partyCode = if (_stmt.isNull(_columnIndexOfPartyCode)) null else _stmt.getText(_columnIndexOfPartyCode),
              quietAfterDays = if (_stmt.isNull(_columnIndexOfQuietAfterDays)) null else _stmt.getLong(_columnIndexOfQuietAfterDays).toInt()
          )
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  // Private helpers that run party lookups on a raw connection and map result
  // rows into PartyEntity objects.
  private fun getDeactivatedParties(query: String, dao: MasterDataDao_Impl, _connection: SQLiteConnection): List<PartyEntity> {
    // This private getDeactivatedParties is told apart from the public one by its parameters. It
    // prepares whatever SQL it is given and maps every row, so the isActive = 0 filter lives only
    // in the caller.
    val _stmt: SQLiteStatement = _connection.prepare(query)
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
      val _columnIndexOfCreatedByEmployeeId: Int = getColumnIndexOrThrow(_stmt,
          "createdByEmployeeId")
      val _columnIndexOfCreatedAtMillis: Int = getColumnIndexOrThrow(_stmt, "createdAtMillis")
      val _columnIndexOfPartyCode: Int = getColumnIndexOrThrow(_stmt, "partyCode")
      val _columnIndexOfQuietAfterDays: Int = getColumnIndexOrThrow(_stmt, "quietAfterDays")
      val _result: MutableList<PartyEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: PartyEntity
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpType: PartyType
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfType)
        // Uses the converter fields of the DAO passed in, which is the DAO that called it.
        _tmpType = dao.__distroStatusConverters.toPartyType(_tmp)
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
        val _tmpState: IndianState?
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfState)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfState)
        }
        _tmpState = dao.__distroTypeConverters.toIndianState(_tmp_1)
        val _tmpGstRegistrationType: GstRegistrationType
        val _tmp_2: String
        _tmp_2 = _stmt.getText(_columnIndexOfGstRegistrationType)
        _tmpGstRegistrationType = dao.__distroStatusConverters.toGstRegistrationType(_tmp_2)
        val _tmpGstin: String
        _tmpGstin = _stmt.getText(_columnIndexOfGstin)
        val _tmpCreditLimit: Double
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
        val _tmp_3: Int
        _tmp_3 = _stmt.getLong(_columnIndexOfIsActive).toInt()
        _tmpIsActive = _tmp_3 != 0
        val _tmpSyncStatus: SyncStatus
        val _tmp_4: String
        _tmp_4 = _stmt.getText(_columnIndexOfSyncStatus)
        _tmpSyncStatus = dao.__distroStatusConverters.toSyncStatus(_tmp_4)
        val _tmpChannel: CustomerChannel
        val _tmp_5: String
        _tmp_5 = _stmt.getText(_columnIndexOfChannel)
        _tmpChannel = dao.__distroStatusConverters.toCustomerChannel(_tmp_5)
        val _tmpFssaiNumber: String
        _tmpFssaiNumber = _stmt.getText(_columnIndexOfFssaiNumber)
        val _tmpTradeLicenseNumber: String
        _tmpTradeLicenseNumber = _stmt.getText(_columnIndexOfTradeLicenseNumber)
        val _tmpBeatSequence: Int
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
          _tmpQuietAfterDays = _stmt.getLong(_columnIndexOfQuietAfterDays).toInt()
        }
        // Built positionally, in the same order as getAllPartiesOnConnection.
        _item = PartyEntity(_tmpId,_tmpType,_tmpName,_tmpPhone,_tmpRouteId,_tmpAddress,_tmpState,_tmpGstRegistrationType,_tmpGstin,_tmpCreditLimit,_tmpOpeningBalance,_tmpPendingBalance,_tmpPanNumber,_tmpDlNumber,_tmpIsActive,_tmpSyncStatus,_tmpChannel,_tmpFssaiNumber,_tmpTradeLicenseNumber,_tmpBeatSequence,_tmpCreatedByEmployeeId,_tmpCreatedAtMillis,_tmpPartyCode,_tmpQuietAfterDays)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Binds the id and maps at most one row. The caller's SQL has no LIMIT, so only the first row is
   * read.
   */
  private fun getPartyById(
    query: String,
    id: String,
    dao: MasterDataDao_Impl,
    _connection: SQLiteConnection
  ): PartyEntity? {
    val _stmt: SQLiteStatement = _connection.prepare(query)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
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
      val _columnIndexOfCreatedByEmployeeId: Int = getColumnIndexOrThrow(_stmt,
          "createdByEmployeeId")
      val _columnIndexOfCreatedAtMillis: Int = getColumnIndexOrThrow(_stmt, "createdAtMillis")
      val _columnIndexOfPartyCode: Int = getColumnIndexOrThrow(_stmt, "partyCode")
      val _columnIndexOfQuietAfterDays: Int = getColumnIndexOrThrow(_stmt, "quietAfterDays")
      // step is called once: the first row becomes the result, and no row gives null.
      val _result: PartyEntity?
      if (_stmt.step()) {
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpType: PartyType
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfType)
        _tmpType = dao.__distroStatusConverters.toPartyType(_tmp)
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
        val _tmpState: IndianState?
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfState)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfState)
        }
        _tmpState = dao.__distroTypeConverters.toIndianState(_tmp_1)
        val _tmpGstRegistrationType: GstRegistrationType
        val _tmp_2: String
        _tmp_2 = _stmt.getText(_columnIndexOfGstRegistrationType)
        _tmpGstRegistrationType = dao.__distroStatusConverters.toGstRegistrationType(_tmp_2)
        val _tmpGstin: String
        _tmpGstin = _stmt.getText(_columnIndexOfGstin)
        val _tmpCreditLimit: Double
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
        val _tmp_3: Int
        _tmp_3 = _stmt.getLong(_columnIndexOfIsActive).toInt()
        _tmpIsActive = _tmp_3 != 0
        val _tmpSyncStatus: SyncStatus
        val _tmp_4: String
        _tmp_4 = _stmt.getText(_columnIndexOfSyncStatus)
        _tmpSyncStatus = dao.__distroStatusConverters.toSyncStatus(_tmp_4)
        val _tmpChannel: CustomerChannel
        val _tmp_5: String
        _tmp_5 = _stmt.getText(_columnIndexOfChannel)
        _tmpChannel = dao.__distroStatusConverters.toCustomerChannel(_tmp_5)
        val _tmpFssaiNumber: String
        _tmpFssaiNumber = _stmt.getText(_columnIndexOfFssaiNumber)
        val _tmpTradeLicenseNumber: String
        _tmpTradeLicenseNumber = _stmt.getText(_columnIndexOfTradeLicenseNumber)
        val _tmpBeatSequence: Int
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
          _tmpQuietAfterDays = _stmt.getLong(_columnIndexOfQuietAfterDays).toInt()
        }
        _result = PartyEntity(_tmpId,_tmpType,_tmpName,_tmpPhone,_tmpRouteId,_tmpAddress,_tmpState,_tmpGstRegistrationType,_tmpGstin,_tmpCreditLimit,_tmpOpeningBalance,_tmpPendingBalance,_tmpPanNumber,_tmpDlNumber,_tmpIsActive,_tmpSyncStatus,_tmpChannel,_tmpFssaiNumber,_tmpTradeLicenseNumber,_tmpBeatSequence,_tmpCreatedByEmployeeId,_tmpCreatedAtMillis,_tmpPartyCode,_tmpQuietAfterDays)
      } else {
        _result = null
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reads column 0 of the first row. isNull is checked, so a NULL name comes back as null, the
   * same result as a missing party.
   */
  private fun getPartyNameById(query: String, partyId: String, _connection: SQLiteConnection): String? {
    val _stmt: SQLiteStatement = _connection.prepare(query)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, partyId)
      val _result: String?
      if (_stmt.step()) {
        val _tmp: String?
        if (_stmt.isNull(0)) {
          _tmp = null
        } else {
          _tmp = _stmt.getText(0)
        }
        _result = _tmp
      } else {
        _result = null
      }
      return _result
    } finally {
      _stmt.close()
    }
  }
  /*
   * Room DAO implementation. The helpers here run party queries on a prepared
   * statement and map each returned row into a PartyEntity list.
   */
  private fun getActivePartiesByTypeLambda(
    sql: String,
    dao: MasterDataDao_Impl,
    type: PartyType,
    connection: SQLiteConnection,
  ): List<PartyEntity> {
    // Prepares the SQL and binds the converted type at placeholder 1 before resolving any columns.
    val _stmt: SQLiteStatement = connection.prepare(sql)
    try {
      var _argIndex: Int = 1
      // The type is turned into its stored text with the same converter the adapters use, so the
      // comparison matches what was written.
      val _tmp: String = dao.__distroStatusConverters.fromPartyType(type)
      _stmt.bindText(_argIndex, _tmp)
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
      val _result: MutableList<PartyEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: PartyEntity
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpType: PartyType
        val _tmp_1: String
        // _tmp_1 here holds the row's type text, because _tmp already holds the bound parameter.
        // The temporaries are numbered one higher than in the other helpers.
        _tmp_1 = _stmt.getText(_columnIndexOfType)
        _tmpType = dao.__distroStatusConverters.toPartyType(_tmp_1)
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
        val _tmpState: IndianState?
        val _tmp_2: String?
        if (_stmt.isNull(_columnIndexOfState)) {
          _tmp_2 = null
        } else {
          _tmp_2 = _stmt.getText(_columnIndexOfState)
        }
        _tmpState = dao.__distroTypeConverters.toIndianState(_tmp_2)
        val _tmpGstRegistrationType: GstRegistrationType
        val _tmp_3: String
        _tmp_3 = _stmt.getText(_columnIndexOfGstRegistrationType)
        _tmpGstRegistrationType = dao.__distroStatusConverters.toGstRegistrationType(_tmp_3)
        val _tmpGstin: String
        _tmpGstin = _stmt.getText(_columnIndexOfGstin)
        val _tmpCreditLimit: Double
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
        val _tmp_4: Int
        _tmp_4 = _stmt.getLong(_columnIndexOfIsActive).toInt()
        _tmpIsActive = _tmp_4 != 0
        val _tmpSyncStatus: SyncStatus
        val _tmp_5: String
        _tmp_5 = _stmt.getText(_columnIndexOfSyncStatus)
        _tmpSyncStatus = dao.__distroStatusConverters.toSyncStatus(_tmp_5)
        val _tmpChannel: CustomerChannel
        val _tmp_6: String
        _tmp_6 = _stmt.getText(_columnIndexOfChannel)
        _tmpChannel = dao.__distroStatusConverters.toCustomerChannel(_tmp_6)
        val _tmpFssaiNumber: String
        _tmpFssaiNumber = _stmt.getText(_columnIndexOfFssaiNumber)
        val _tmpTradeLicenseNumber: String
        _tmpTradeLicenseNumber = _stmt.getText(_columnIndexOfTradeLicenseNumber)
        val _tmpBeatSequence: Int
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
          _tmpQuietAfterDays = _stmt.getLong(_columnIndexOfQuietAfterDays).toInt()
        }
        _item = PartyEntity(_tmpId,_tmpType,_tmpName,_tmpPhone,_tmpRouteId,_tmpAddress,_tmpState,_tmpGstRegistrationType,_tmpGstin,_tmpCreditLimit,_tmpOpeningBalance,_tmpPendingBalance,_tmpPanNumber,_tmpDlNumber,_tmpIsActive,_tmpSyncStatus,_tmpChannel,_tmpFssaiNumber,_tmpTradeLicenseNumber,_tmpBeatSequence,_tmpCreatedByEmployeeId,_tmpCreatedAtMillis,_tmpPartyCode,_tmpQuietAfterDays)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Maps every row of the missing-state query to a PartyEntity. Deactivated parties are included
   * because the SQL has no isActive filter.
   */
  private fun getPartiesMissingStateLambda(sql: String, dao: MasterDataDao_Impl,
      connection: SQLiteConnection): List<PartyEntity> {
    val _stmt: SQLiteStatement = connection.prepare(sql)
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
      val _result: MutableList<PartyEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: PartyEntity
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpType: PartyType
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfType)
        _tmpType = dao.__distroStatusConverters.toPartyType(_tmp)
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
        val _tmpState: IndianState?
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfState)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfState)
        }
        // Every row in this query has a NULL state, so toIndianState always receives null here.
        _tmpState = dao.__distroTypeConverters.toIndianState(_tmp_1)
        val _tmpGstRegistrationType: GstRegistrationType
        val _tmp_2: String
        _tmp_2 = _stmt.getText(_columnIndexOfGstRegistrationType)
        _tmpGstRegistrationType = dao.__distroStatusConverters.toGstRegistrationType(_tmp_2)
        val _tmpGstin: String
        _tmpGstin = _stmt.getText(_columnIndexOfGstin)
        val _tmpCreditLimit: Double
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
        val _tmp_3: Int
        _tmp_3 = _stmt.getLong(_columnIndexOfIsActive).toInt()
        _tmpIsActive = _tmp_3 != 0
        val _tmpSyncStatus: SyncStatus
        val _tmp_4: String
        _tmp_4 = _stmt.getText(_columnIndexOfSyncStatus)
        _tmpSyncStatus = dao.__distroStatusConverters.toSyncStatus(_tmp_4)
        val _tmpChannel: CustomerChannel
        val _tmp_5: String
        _tmp_5 = _stmt.getText(_columnIndexOfChannel)
        _tmpChannel = dao.__distroStatusConverters.toCustomerChannel(_tmp_5)
        val _tmpFssaiNumber: String
        _tmpFssaiNumber = _stmt.getText(_columnIndexOfFssaiNumber)
        val _tmpTradeLicenseNumber: String
        _tmpTradeLicenseNumber = _stmt.getText(_columnIndexOfTradeLicenseNumber)
        val _tmpBeatSequence: Int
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
          _tmpQuietAfterDays = _stmt.getLong(_columnIndexOfQuietAfterDays).toInt()
        }
        _item = PartyEntity(_tmpId,_tmpType,_tmpName,_tmpPhone,_tmpRouteId,_tmpAddress,_tmpState,_tmpGstRegistrationType,_tmpGstin,_tmpCreditLimit,_tmpOpeningBalance,_tmpPendingBalance,_tmpPanNumber,_tmpDlNumber,_tmpIsActive,_tmpSyncStatus,_tmpChannel,_tmpFssaiNumber,_tmpTradeLicenseNumber,_tmpBeatSequence,_tmpCreatedByEmployeeId,_tmpCreatedAtMillis,_tmpPartyCode,_tmpQuietAfterDays)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }
  /*
   * Unchecked-cast warnings are suppressed for the whole class, so a new unchecked cast added here
   * will not be flagged.
   */
  // Maps the first row of the company query, or returns null when there is none.
  private fun readCompany(_sql: String, _connection: SQLiteConnection): CompanyEntity? {
    // Reads the first row only. Seven fields are read as non-null text and four are nullable.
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
        // state may be NULL and is turned into an IndianState or null by the converter.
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
        // Positional arguments, in the order of the companies column list used by the adapters.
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
    // Runs on each emission of observeCompany. A fresh statement is prepared every time and closed
    // before the value is emitted.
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
    // Reads column 0 of the single COUNT row and narrows it to Int.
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

  /**
   * Same single-value read as readCompanyCount, applied to the pending customer count.
   */
  private fun readPendingCustomerPartyCount(_sql: String, _connection: SQLiteConnection): Int {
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
  /*
   * Reads customer parties for sync. Both queries below use the same filter and the same row
   * mapping, so a change to the filter or to a column must be made in both or the observed list and
   * the one-shot list will disagree.
   */
	public override fun observePendingCustomerParties(): Flow<List<PartyEntity>> {
		// ORDER BY name uses SQLite's default BINARY collation, so "Zeta" sorts before
		// "alpha".
		val _sql: String = "SELECT * FROM parties WHERE syncStatus = 'PENDING' AND type = 'CUSTOMER' ORDER BY name ASC"
		// The flow re-runs this query whenever parties is written, and emits a fresh list
		// each time. Writes to other tables never trigger it.
		return createFlow(__db, false, arrayOf("parties")) { _connection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			// A fresh statement is prepared on each re-run and closed in finally, so no statement
			// outlives one emission.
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
				val _result: MutableList<PartyEntity> = mutableListOf()
				// Each row is mapped field by field into a new PartyEntity, and the list holds
				// them in name order.
				while (_stmt.step()) {
					val _item: PartyEntity
					val _tmpId: String
					_tmpId = _stmt.getText(_columnIndexOfId)
					val _tmpType: PartyType
					val _tmp: String
					_tmp = _stmt.getText(_columnIndexOfType)
					_tmpType = __distroStatusConverters.toPartyType(_tmp)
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
					val _tmpState: IndianState?
					val _tmp_1: String?
					if (_stmt.isNull(_columnIndexOfState)) {
						_tmp_1 = null
					} else {
						_tmp_1 = _stmt.getText(_columnIndexOfState)
					}
					_tmpState = __distroTypeConverters.toIndianState(_tmp_1)
					val _tmpGstRegistrationType: GstRegistrationType?
					val _tmp_2: String
					_tmp_2 = _stmt.getText(_columnIndexOfGstRegistrationType)
					_tmpGstRegistrationType = __distroStatusConverters.toGstRegistrationType(_tmp_2)
					val _tmpGstin: String
					_tmpGstin = _stmt.getText(_columnIndexOfGstin)
					val _tmpCreditLimit: Double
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
					val _tmp_3: Int
					_tmp_3 = _stmt.getLong(_columnIndexOfIsActive).toInt()
					_tmpIsActive = _tmp_3 != 0
					val _tmpSyncStatus: SyncStatus?
					val _tmp_4: String
					_tmp_4 = _stmt.getText(_columnIndexOfSyncStatus)
					_tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_4)
					val _tmpChannel: CustomerChannel?
					val _tmp_5: String
					_tmp_5 = _stmt.getText(_columnIndexOfChannel)
					_tmpChannel = __distroStatusConverters.toCustomerChannel(_tmp_5)
					val _tmpFssaiNumber: String
					_tmpFssaiNumber = _stmt.getText(_columnIndexOfFssaiNumber)
					val _tmpTradeLicenseNumber: String
					_tmpTradeLicenseNumber = _stmt.getText(_columnIndexOfTradeLicenseNumber)
					val _tmpBeatSequence: Int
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
						_tmpQuietAfterDays = _stmt.getLong(_columnIndexOfQuietAfterDays).toInt()
					}
					// Positional arguments in the same order as the other party readers.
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
	 * The one-shot list has no ORDER BY, so its order need not match the observed list's name
	 * order.
	 */
	public override suspend fun getPendingSyncCustomerParties(): List<PartyEntity> {
		val _sql: String = "SELECT * FROM parties WHERE syncStatus = 'PENDING' AND type = 'CUSTOMER'"
		// Reads once on a read-only connection with no transaction, and does not watch the table.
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
				val _result: MutableList<PartyEntity> = mutableListOf()
				while (_stmt.step()) {
					val _item: PartyEntity
					val _tmpId: String
					_tmpId = _stmt.getText(_columnIndexOfId)
					val _tmpType: PartyType
					val _tmp: String
					_tmp = _stmt.getText(_columnIndexOfType)
					_tmpType = __distroStatusConverters.toPartyType(_tmp)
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
					val _tmpState: IndianState?
					val _tmp_1: String?
					if (_stmt.isNull(_columnIndexOfState)) {
						_tmp_1 = null
					} else {
						_tmp_1 = _stmt.getText(_columnIndexOfState)
					}
					_tmpState = __distroTypeConverters.toIndianState(_tmp_1)
					val _tmpGstRegistrationType: GstRegistrationType?
					val _tmp_2: String
					_tmp_2 = _stmt.getText(_columnIndexOfGstRegistrationType)
					_tmpGstRegistrationType = __distroStatusConverters.toGstRegistrationType(_tmp_2)
					val _tmpGstin: String
					_tmpGstin = _stmt.getText(_columnIndexOfGstin)
					val _tmpCreditLimit: Double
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
					val _tmp_3: Int
					_tmp_3 = _stmt.getLong(_columnIndexOfIsActive).toInt()
					_tmpIsActive = _tmp_3 != 0
					val _tmpSyncStatus: SyncStatus?
					val _tmp_4: String
					_tmp_4 = _stmt.getText(_columnIndexOfSyncStatus)
					_tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_4)
					val _tmpChannel: CustomerChannel?
					val _tmp_5: String
					_tmp_5 = _stmt.getText(_columnIndexOfChannel)
					_tmpChannel = __distroStatusConverters.toCustomerChannel(_tmp_5)
					val _tmpFssaiNumber: String
					_tmpFssaiNumber = _stmt.getText(_columnIndexOfFssaiNumber)
					val _tmpTradeLicenseNumber: String
					_tmpTradeLicenseNumber = _stmt.getText(_columnIndexOfTradeLicenseNumber)
					val _tmpBeatSequence: Int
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
						_tmpQuietAfterDays = _stmt.getLong(_columnIndexOfQuietAfterDays).toInt()
					}
					_item = PartyEntity(_tmpId,_tmpType,_tmpName,_tmpPhone,_tmpRouteId,_tmpAddress,_tmpState,_tmpGstRegistrationType,_tmpGstin,_tmpCreditLimit,_tmpOpeningBalance,_tmpPendingBalance,_tmpPanNumber,_tmpDlNumber,_tmpIsActive,_tmpSyncStatus,_tmpChannel,_tmpFssaiNumber,_tmpTradeLicenseNumber,_tmpBeatSequence,_tmpCreatedByEmployeeId,_tmpCreatedAtMillis,_tmpPartyCode,_tmpQuietAfterDays)
					_result.add(_item)
				}
				_result
			} finally {
				_stmt.close()
			}
		}
	}
  /*
   * Generated MasterDataDao implementation. The private helpers below run pending-sync
   * queries on a connection and map each row into a party or a company entity.
   */

  private fun readPendingSyncAllParties(
    _sql: String,
    _this: MasterDataDao_Impl,
    _connection: SQLiteConnection
  ): List<PartyEntity> {
    // Maps PENDING parties of every type. The _this parameter is not read, because the body
    // reaches the converter fields directly.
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
      val _result: MutableList<PartyEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: PartyEntity
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfType)
        val _tmpType: PartyType
        // Each temporary is read before its typed value is declared, a different order from the
        // other helpers that yields the same result.
        _tmpType = __distroStatusConverters.toPartyType(_tmp)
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
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfState)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfState)
        }
        val _tmpState: IndianState?
        // The state column may be NULL, and that null is passed straight to toIndianState, which
        // returns null for it.
        _tmpState = __distroTypeConverters.toIndianState(_tmp_1)
        val _tmp_2: String
        _tmp_2 = _stmt.getText(_columnIndexOfGstRegistrationType)
        val _tmpGstRegistrationType: GstRegistrationType
        _tmpGstRegistrationType = __distroStatusConverters.toGstRegistrationType(_tmp_2)
        val _tmpGstin: String
        _tmpGstin = _stmt.getText(_columnIndexOfGstin)
        val _tmpCreditLimit: Double
        _tmpCreditLimit = _stmt.getDouble(_columnIndexOfCreditLimit)
        val _tmpOpeningBalance: Double
        _tmpOpeningBalance = _stmt.getDouble(_columnIndexOfOpeningBalance)
        val _tmpPendingBalance: Double
        _tmpPendingBalance = _stmt.getDouble(_columnIndexOfPendingBalance)
        val _tmpPanNumber: String
        _tmpPanNumber = _stmt.getText(_columnIndexOfPanNumber)
        val _tmpDlNumber: String
        _tmpDlNumber = _stmt.getText(_columnIndexOfDlNumber)
        val _tmp_3: Int
        _tmp_3 = _stmt.getLong(_columnIndexOfIsActive).toInt()
        val _tmpIsActive: Boolean
        _tmpIsActive = _tmp_3 != 0
        val _tmp_4: String
        _tmp_4 = _stmt.getText(_columnIndexOfSyncStatus)
        val _tmpSyncStatus: SyncStatus
        _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_4)
        val _tmp_5: String
        _tmp_5 = _stmt.getText(_columnIndexOfChannel)
        val _tmpChannel: CustomerChannel
        _tmpChannel = __distroStatusConverters.toCustomerChannel(_tmp_5)
        val _tmpFssaiNumber: String
        _tmpFssaiNumber = _stmt.getText(_columnIndexOfFssaiNumber)
        val _tmpTradeLicenseNumber: String
        _tmpTradeLicenseNumber = _stmt.getText(_columnIndexOfTradeLicenseNumber)
        val _tmpBeatSequence: Int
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
          _tmpQuietAfterDays = _stmt.getLong(_columnIndexOfQuietAfterDays).toInt()
        }
        // Positional arguments in PartyEntity's constructor order.
        _item =
            PartyEntity(_tmpId,_tmpType,_tmpName,_tmpPhone,_tmpRouteId,_tmpAddress,_tmpState,_tmpGstRegistrationType,_tmpGstin,_tmpCreditLimit,_tmpOpeningBalance,_tmpPendingBalance,_tmpPanNumber,_tmpDlNumber,_tmpIsActive,_tmpSyncStatus,_tmpChannel,_tmpFssaiNumber,_tmpTradeLicenseNumber,_tmpBeatSequence,_tmpCreatedByEmployeeId,_tmpCreatedAtMillis,_tmpPartyCode,_tmpQuietAfterDays)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Maps PENDING companies into a list in the order SQLite returns them, since the query has no
   * ORDER BY.
   */
  private fun readPendingSyncCompanies(
    _sql: String,
    _this: MasterDataDao_Impl,
    _connection: SQLiteConnection
  ): List<CompanyEntity> {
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
      val _columnIndexOfLockDateMillis: Int = getColumnIndexOrThrow(_stmt, "lockDateMillis")
      val _columnIndexOfTermsAcceptedVersion: Int = getColumnIndexOrThrow(_stmt,
          "termsAcceptedVersion")
      val _columnIndexOfTermsAcceptedAt: Int = getColumnIndexOrThrow(_stmt, "termsAcceptedAt")
      val _columnIndexOfTermsAcceptedBy: Int = getColumnIndexOrThrow(_stmt, "termsAcceptedBy")
      val _columnIndexOfInvoiceNumberPrefix: Int = getColumnIndexOrThrow(_stmt, "invoiceNumberPrefix")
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
        val _tmp: String?
        if (_stmt.isNull(_columnIndexOfState)) {
          _tmp = null
        } else {
          _tmp = _stmt.getText(_columnIndexOfState)
        }
        val _tmpState: IndianState?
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
        val _tmp_1: String
        _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
        val _tmpSyncStatus: SyncStatus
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
        // Positional arguments in the order of the company column list.
        _item =
            CompanyEntity(_tmpId,_tmpName,_tmpPhone,_tmpEmail,_tmpAddressLine1,_tmpAddressLine2,_tmpGstin,_tmpState,_tmpFssaiNumber,_tmpBankName,_tmpAccountNumber,_tmpIfscCode,_tmpAuthorisedSignatory,_tmpDeclaration,_tmpPrintSettings,_tmpSyncStatus,_tmpTradeLicenseNumber,_tmpDrugLicenseNumber,_tmpLockDateMillis,_tmpTermsAcceptedVersion,_tmpTermsAcceptedAt,_tmpTermsAcceptedBy,_tmpInvoiceNumberPrefix)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }
  // Private helpers that each run one prepared statement on a connection for the party,
  // company and employee writes and reads, plus the companion object that lists the
  // required converters.
  private fun observePendingSyncAllPartiesBlock(_sql: String, _connection: SQLiteConnection): List<PartyEntity> {
    // Maps the PENDING and FAILED parties for the observed list. The rows already arrive sorted by
    // name.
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
      val _result: MutableList<PartyEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: PartyEntity
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpType: PartyType
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfType)
        _tmpType = __distroStatusConverters.toPartyType(_tmp)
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
        val _tmpState: IndianState?
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfState)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfState)
        }
        // The state column may be NULL, and the null is passed straight to toIndianState, which
        // maps it to a null state.
        _tmpState = __distroTypeConverters.toIndianState(_tmp_1)
        val _tmpGstRegistrationType: GstRegistrationType
        val _tmp_2: String
        _tmp_2 = _stmt.getText(_columnIndexOfGstRegistrationType)
        _tmpGstRegistrationType = __distroStatusConverters.toGstRegistrationType(_tmp_2)
        val _tmpGstin: String
        _tmpGstin = _stmt.getText(_columnIndexOfGstin)
        val _tmpCreditLimit: Double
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
        val _tmp_3: Int
        _tmp_3 = _stmt.getLong(_columnIndexOfIsActive).toInt()
        _tmpIsActive = _tmp_3 != 0
        val _tmpSyncStatus: SyncStatus
        val _tmp_4: String
        _tmp_4 = _stmt.getText(_columnIndexOfSyncStatus)
        _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_4)
        val _tmpChannel: CustomerChannel
        val _tmp_5: String
        _tmp_5 = _stmt.getText(_columnIndexOfChannel)
        _tmpChannel = __distroStatusConverters.toCustomerChannel(_tmp_5)
        val _tmpFssaiNumber: String
        _tmpFssaiNumber = _stmt.getText(_columnIndexOfFssaiNumber)
        val _tmpTradeLicenseNumber: String
        _tmpTradeLicenseNumber = _stmt.getText(_columnIndexOfTradeLicenseNumber)
        val _tmpBeatSequence: Int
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
          _tmpQuietAfterDays = _stmt.getLong(_columnIndexOfQuietAfterDays).toInt()
        }
        _item =
            PartyEntity(_tmpId,_tmpType,_tmpName,_tmpPhone,_tmpRouteId,_tmpAddress,_tmpState,_tmpGstRegistrationType,_tmpGstin,_tmpCreditLimit,_tmpOpeningBalance,_tmpPendingBalance,_tmpPanNumber,_tmpDlNumber,_tmpIsActive,_tmpSyncStatus,_tmpChannel,_tmpFssaiNumber,_tmpTradeLicenseNumber,_tmpBeatSequence,_tmpCreatedByEmployeeId,_tmpCreatedAtMillis,_tmpPartyCode,_tmpQuietAfterDays)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * A single step runs the UPDATE. The statement returns no rows, so the value of step is not
   * used.
   */
  private fun deactivatePartyBlock(
    _sql: String,
    partyId: String,
    _connection: SQLiteConnection,
  ) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, partyId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Binds the employee id to the only placeholder and runs the UPDATE with one step.
   */
  private fun deactivateEmployeeBlock(
    _sql: String,
    id: String,
    _connection: SQLiteConnection,
  ) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * enabled is stored as 1 or 0 at slot 1, and the id goes at slot 2.
   */
  private fun updateMobileAccessBlock(
    _sql: String,
    enabled: Boolean,
    id: String,
    _connection: SQLiteConnection,
  ) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: Int = if (enabled) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * The sequence is bound at slot 1 and the party id at slot 2, matching SET beatSequence = ?
   * before WHERE id = ?.
   */
  private fun setBeatSequenceBlock(
    _sql: String,
    sequence: Int,
    partyId: String,
    _connection: SQLiteConnection,
  ) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, sequence.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, partyId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Same binding order as setBeatSequenceBlock, but the SQL leaves syncStatus as it is.
   */
  private fun setBeatSequenceOnlyBlock(
    _sql: String,
    sequence: Int,
    partyId: String,
    _connection: SQLiteConnection,
  ) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, sequence.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, partyId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Binds each id in list order from slot 1. One step runs the DELETE for all of them.
   */
  private fun clearPendingBeatSequencesBlock(
    _sql: String,
    partyIds: List<String>,
    _connection: SQLiteConnection,
  ) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      for (_item: String in partyIds) {
        _stmt.bindText(_argIndex, _item)
        _argIndex++
      }
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * The route id takes slot 1, so the party ids start at 2. Example: three ids fill slots 2, 3 and
   * 4.
   */
  private fun assignPartiesToRouteBlock(
    _sql: String,
    routeId: String,
    partyIds: List<String>,
    _connection: SQLiteConnection,
  ) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, routeId)
      _argIndex = 2
      for (_item: String in partyIds) {
        _stmt.bindText(_argIndex, _item)
        _argIndex++
      }
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Binds the ids to keep from slot 1. One step deletes every other company.
   */
  private fun deleteCompaniesExceptBlock(
    _sql: String,
    keepIds: List<String>,
    _connection: SQLiteConnection,
  ) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      for (_item: String in keepIds) {
        _stmt.bindText(_argIndex, _item)
        _argIndex++
      }
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * The status is converted to its stored text at slot 1, and the ids follow from slot 2.
   */
  private fun markPartySyncStatusBlock(
    _sql: String,
    status: SyncStatus,
    ids: List<String>,
    _connection: SQLiteConnection,
  ) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: String = __distroStatusConverters.fromSyncStatus(status)
      _stmt.bindText(_argIndex, _tmp)
      _argIndex = 2
      for (_item: String in ids) {
        _stmt.bindText(_argIndex, _item)
        _argIndex++
      }
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * No parameters to bind: the statuses are literals in the SQL.
   */
  private fun resetInProgressPartiesBlock(_sql: String, _connection: SQLiteConnection) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Same binding layout as markPartySyncStatusBlock, applied to companies.
   */
  private fun markCompanySyncStatusBlock(
    _sql: String,
    status: SyncStatus,
    ids: List<String>,
    _connection: SQLiteConnection,
  ) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: String = __distroStatusConverters.fromSyncStatus(status)
      _stmt.bindText(_argIndex, _tmp)
      _argIndex = 2
      for (_item: String in ids) {
        _stmt.bindText(_argIndex, _item)
        _argIndex++
      }
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * A single step moves all IN_PROGRESS companies back to PENDING.
   */
  private fun resetInProgressCompaniesBlock(_sql: String, _connection: SQLiteConnection) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Same binding layout as the party and company status writes, applied to employees.
   */
  private fun markEmployeeSyncStatusBlock(
    _sql: String,
    status: SyncStatus,
    ids: List<String>,
    _connection: SQLiteConnection,
  ) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: String = __distroStatusConverters.fromSyncStatus(status)
      _stmt.bindText(_argIndex, _tmp)
      _argIndex = 2
      for (_item: String in ids) {
        _stmt.bindText(_argIndex, _item)
        _argIndex++
      }
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * A single step moves all IN_PROGRESS employees back to PENDING.
   */
  private fun resetInProgressEmployeesBlock(_sql: String, _connection: SQLiteConnection) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  // The companion holds the private row-reading helpers for the pending-sync queries of
  // employees, companies and party counts. The members of the class that these helpers use are
  // only the converter fields.
  public companion object {
    /**
     * Returns an empty list. Both converter classes are constructed directly in this DAO's fields,
     * so none has to be supplied from outside.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()

    /**
     * As a companion member it has no this. The DAO is passed in to reach the private converter
     * fields, which the companion may access.
     */
    private fun getPendingSyncEmployeesRows(_sql: String,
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
          // Uses the type converter of the DAO passed in to rebuild EmployeeRole.
          _tmpRole = _dao.__distroTypeConverters.toEmployeeRole(_tmp)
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
          _tmpSyncStatus = _dao.__distroStatusConverters.toSyncStatus(_tmp_3)
          // Positional arguments in EmployeeEntity's constructor order.
          _item = EmployeeEntity(_tmpId,_tmpName,_tmpRole,_tmpPhone,_tmpIsActive,_tmpEmpCode,_tmpPinHash,_tmpMobileAccess,_tmpLockedUntilMillis,_tmpSyncStatus)
          _result.add(_item)
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    /**
     * Reads the single COUNT value for the observed company count. The else branch returning 0 is
     * reached only when no row is returned.
     */
    private fun observePendingSyncCompanyCountRow(_sql: String, _connection: SQLiteConnection):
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

    /**
     * The same single-value read, used for the observed employee count.
     */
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

    /**
     * The same single-value read, used for the observed count of pending and failed parties.
     */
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

    /**
     * Maps the PENDING and FAILED companies already sorted by name, using the converters of the
     * DAO passed in.
     */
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
          val _tmpState: IndianState?
          // A NULL state is passed to the converter as null, not as an empty string, and comes
          // back as a null state.
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfState)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfState)
          }
          // The converter of the DAO passed in maps the nullable text to an IndianState.
          _tmpState = _dao.__distroTypeConverters.toIndianState(_tmp)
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
          _tmpSyncStatus = _dao.__distroStatusConverters.toSyncStatus(_tmp_1)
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
          // Positional arguments in the order of the companies column list.
          _item =
              CompanyEntity(_tmpId,_tmpName,_tmpPhone,_tmpEmail,_tmpAddressLine1,_tmpAddressLine2,_tmpGstin,_tmpState,_tmpFssaiNumber,_tmpBankName,_tmpAccountNumber,_tmpIfscCode,_tmpAuthorisedSignatory,_tmpDeclaration,_tmpPrintSettings,_tmpSyncStatus,_tmpTradeLicenseNumber,_tmpDrugLicenseNumber,_tmpLockDateMillis,_tmpTermsAcceptedVersion,_tmpTermsAcceptedAt,_tmpTermsAcceptedBy,_tmpInvoiceNumberPrefix)
          _result.add(_item)
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    /**
     * Maps the PENDING and FAILED employees already sorted by name, using the converters of the
     * DAO passed in.
     */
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
          // role text is turned back into EmployeeRole by the passed DAO's type converter.
          _tmpRole = _dao.__distroTypeConverters.toEmployeeRole(_tmp)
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
          _tmpSyncStatus = _dao.__distroStatusConverters.toSyncStatus(_tmp_3)
          // Positional arguments in EmployeeEntity's constructor order, as in the other employee
          // readers.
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
