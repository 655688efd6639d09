package com.brarivex.app.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteStatement
import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.converter.DistroTypeConverters
import com.brarivex.app.database.entity.CompanyEntity
import com.brarivex.app.database.entity.EmployeeEntity
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.PendingBeatSequenceEntity

/**
 * Room DAO for parties, employees, pending beat sequences and companies. Every adapter's bind()
 * must set each `?` of its query in the order the columns are listed; adding or reordering a
 * column means changing the SQL and every bind in step.
 */
public class MasterDataDao_Impl(
  __db: RoomDatabase,
) : MasterDataDao() {
  /**
   * Kept for the DAO's query methods; the adapters below only build and bind statements.
   */
  private val __db: RoomDatabase

  private val __updateAdapterOfPartyEntity: EntityDeleteOrUpdateAdapter<PartyEntity>

  /**
   * One converter instance per DAO, shared by all adapters, so enum-to-text mapping is the same
   * for insert and update.
   */
  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  private val __distroTypeConverters: DistroTypeConverters = DistroTypeConverters()

  private val __upsertAdapterOfPartyEntity: EntityUpsertAdapter<PartyEntity>

  private val __upsertAdapterOfEmployeeEntity: EntityUpsertAdapter<EmployeeEntity>

  private val __upsertAdapterOfPendingBeatSequenceEntity:
      EntityUpsertAdapter<PendingBeatSequenceEntity>

  private val __upsertAdapterOfCompanyEntity: EntityUpsertAdapter<CompanyEntity>
  init {
    this.__db = __db
    // Plain update of an existing party row. OR ABORT makes a constraint violation fail this
    // statement and undo its own changes only; earlier statements in the same transaction stay. No
    // row with a matching id means zero rows changed, not an error.
    this.__updateAdapterOfPartyEntity = object : EntityDeleteOrUpdateAdapter<PartyEntity>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `parties` SET `id` = ?,`type` = ?,`name` = ?,`phone` = ?,`routeId` = ?,`address` = ?,`state` = ?,`gstRegistrationType` = ?,`gstin` = ?,`creditLimit` = ?,`openingBalance` = ?,`pendingBalance` = ?,`panNumber` = ?,`dlNumber` = ?,`isActive` = ?,`syncStatus` = ?,`channel` = ?,`fssaiNumber` = ?,`tradeLicenseNumber` = ?,`beatSequence` = ?,`createdByEmployeeId` = ?,`createdAtMillis` = ?,`partyCode` = ?,`quietAfterDays` = ? WHERE `id` = ?"

      // 25 parameters: 24 SET values, then the id again for WHERE. For example, id "P1" is bound
      // at 1 and at 25, so the row matches itself and its key stays the same.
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
        val _tmp_1: IndianState = entity.state
        // The converter may return null even though entity.state is non-null; the column then gets
        // NULL instead of a text value.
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
        // SQLite has no boolean type; true is stored as 1 and false as 0, and readers must map
        // them back the same way.
        val _tmp_4: Int = if (entity.isActive) 1 else 0
        statement.bindLong(15, _tmp_4.toLong())
        val _tmp_5: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(16, _tmp_5)
        val _tmp_6: String = __distroStatusConverters.fromCustomerChannel(entity.channel)
        statement.bindText(17, _tmp_6)
        statement.bindText(18, entity.fssaiNumber)
        statement.bindText(19, entity.tradeLicenseNumber)
        statement.bindLong(20, entity.beatSequence)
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
        // Int is widened to Long for binding; null stays NULL so "no limit set" differs from 0.
        val _tmpQuietAfterDays: Int? = entity.quietAfterDays
        if (_tmpQuietAfterDays == null) {
          statement.bindNull(24)
        } else {
          statement.bindLong(24, _tmpQuietAfterDays.toLong())
        }
        // Must match the WHERE `id` = ? placeholder. Binding a changed id here would update the
        // row with that id rather than the original one.
        statement.bindText(25, entity.id)
      }
    }
    // Upsert for parties. The insert is tried first; if it fails on a unique or primary-key
    // conflict, the update below is run for the same entity. Other failures are not turned into an
    // update.
    this.__upsertAdapterOfPartyEntity = EntityUpsertAdapter<PartyEntity>(object :
        EntityInsertAdapter<PartyEntity>() {
      // 24 placeholders, one per column and no trailing key, so this bind stops at index 24.
      protected override fun createQuery(): String =
          "INSERT INTO `parties` (`id`,`type`,`name`,`phone`,`routeId`,`address`,`state`,`gstRegistrationType`,`gstin`,`creditLimit`,`openingBalance`,`pendingBalance`,`panNumber`,`dlNumber`,`isActive`,`syncStatus`,`channel`,`fssaiNumber`,`tradeLicenseNumber`,`beatSequence`,`createdByEmployeeId`,`createdAtMillis`,`partyCode`,`quietAfterDays`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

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
        val _tmp_1: IndianState = entity.state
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
        statement.bindLong(20, entity.beatSequence)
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
      // Update half of the party upsert. It is reached only after the insert conflicted, so a row
      // with this id is expected. Its SET list and binds mirror the standalone update above, so
      // both paths write identical values.
      protected override fun createQuery(): String =
          "UPDATE `parties` SET `id` = ?,`type` = ?,`name` = ?,`phone` = ?,`routeId` = ?,`address` = ?,`state` = ?,`gstRegistrationType` = ?,`gstin` = ?,`creditLimit` = ?,`openingBalance` = ?,`pendingBalance` = ?,`panNumber` = ?,`dlNumber` = ?,`isActive` = ?,`syncStatus` = ?,`channel` = ?,`fssaiNumber` = ?,`tradeLicenseNumber` = ?,`beatSequence` = ?,`createdByEmployeeId` = ?,`createdAtMillis` = ?,`partyCode` = ?,`quietAfterDays` = ? WHERE `id` = ?"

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
        val _tmp_1: IndianState = entity.state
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
        statement.bindLong(20, entity.beatSequence)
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
    // Upsert for employees, keyed on `id`. Inserts take 10 parameters and updates 11, with the id
    // last for WHERE.
    this.__upsertAdapterOfEmployeeEntity = EntityUpsertAdapter<EmployeeEntity>(object :
        EntityInsertAdapter<EmployeeEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `employees` (`id`,`name`,`role`,`phone`,`isActive`,`empCode`,`pinHash`,`mobileAccess`,`lockedUntilMillis`,`syncStatus`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: EmployeeEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        val _tmp: String = __distroTypeConverters.fromEmployeeRole(entity.role)
        statement.bindText(3, _tmp)
        statement.bindText(4, entity.phone)
        val _tmp_1: Int = if (entity.isActive) 1 else 0
        statement.bindLong(5, _tmp_1.toLong())
        statement.bindText(6, entity.empCode)
        // pinHash is written as given, so any hashing must be done before the entity reaches this
        // DAO.
        statement.bindText(7, entity.pinHash)
        val _tmp_2: Int = if (entity.mobileAccess) 1 else 0
        statement.bindLong(8, _tmp_2.toLong())
        // NULL means no lock is recorded; a value is stored as given in milliseconds.
        val _tmpLockedUntilMillis: Long? = entity.lockedUntilMillis
        if (_tmpLockedUntilMillis == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpLockedUntilMillis)
        }
        // Sync status goes through the same converter used for parties and companies, so all
        // tables store the same text for each status.
        val _tmp_3: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(10, _tmp_3)
      }
    },
        object : EntityDeleteOrUpdateAdapter<EmployeeEntity>() {
      protected override fun createQuery(): String =
          "UPDATE `employees` SET `id` = ?,`name` = ?,`role` = ?,`phone` = ?,`isActive` = ?,`empCode` = ?,`pinHash` = ?,`mobileAccess` = ?,`lockedUntilMillis` = ?,`syncStatus` = ? WHERE `id` = ?"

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
    // Pending beat sequences are keyed on routeId; an insert conflict on that key turns into an
    // update of beatSequence for the route.
    this.__upsertAdapterOfPendingBeatSequenceEntity =
        EntityUpsertAdapter<PendingBeatSequenceEntity>(PendingBeatSequenceEntityInsertAdapter(),
        PendingBeatSequenceEntityDeleteOrUpdateAdapter())
    // Upsert for companies, keyed on `id`. Inserts take 23 parameters; updates add the id as the
    // 24th for WHERE.
    this.__upsertAdapterOfCompanyEntity = EntityUpsertAdapter<CompanyEntity>(object :
        EntityInsertAdapter<CompanyEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `companies` (`id`,`name`,`phone`,`email`,`addressLine1`,`addressLine2`,`gstin`,`state`,`fssaiNumber`,`bankName`,`accountNumber`,`ifscCode`,`authorisedSignatory`,`declaration`,`printSettings`,`syncStatus`,`tradeLicenseNumber`,`drugLicenseNumber`,`lockDateMillis`,`termsAcceptedVersion`,`termsAcceptedAt`,`termsAcceptedBy`,`invoiceNumberPrefix`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CompanyEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.phone)
        statement.bindText(4, entity.email)
        statement.bindText(5, entity.addressLine1)
        statement.bindText(6, entity.addressLine2)
        statement.bindText(7, entity.gstin)
        val _tmp: IndianState = entity.state
        // As for parties, a null from the converter is stored as NULL in `state`.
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
        // Nullable lock date; NULL means no lock date is stored, which is different from 0.
        val _tmpLockDateMillis: Long? = entity.lockDateMillis
        if (_tmpLockDateMillis == null) {
          statement.bindNull(19)
        } else {
          statement.bindLong(19, _tmpLockDateMillis)
        }
        // The three terms-acceptance fields are bound on their own, each with its own null check;
        // the binding does not keep them consistent with one another.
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
      }
    },
        object : EntityDeleteOrUpdateAdapter<CompanyEntity>() {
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
        val _tmp: IndianState = entity.state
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
        // Last SET value. The WHERE key follows at 24, so a new column added after this one moves
        // the key's index.
        statement.bindText(23, entity.invoiceNumberPrefix)
        // Same id as index 1; the update never changes a company's key.
        statement.bindText(24, entity.id)
      }
    })
  }

  /**
   * Insert half of the pending beat sequence upsert. Only two columns exist, so a row is fully
   * described by route and sequence.
   */
  private class PendingBeatSequenceEntityInsertAdapter :
      EntityInsertAdapter<PendingBeatSequenceEntity>() {
    protected override fun createQuery(): String =
        "INSERT INTO `pending_beat_sequence` (`routeId`,`beatSequence`) VALUES (?,?)"

    /**
     * beatSequence is bound as a Long; the value is written unchanged.
     */
    protected override fun bind(statement: SQLiteStatement, entity: PendingBeatSequenceEntity) {
      statement.bindText(1, entity.routeId)
      statement.bindLong(2, entity.beatSequence)
    }
  }

  private class PendingBeatSequenceEntityDeleteOrUpdateAdapter :
      EntityDeleteOrUpdateAdapter<PendingBeatSequenceEntity>() {
    /**
     * Update half of the upsert. SET and WHERE both use routeId, so only beatSequence actually
     * changes.
     */
    protected override fun createQuery(): String =
        "UPDATE `pending_beat_sequence` SET `routeId` = ?,`beatSequence` = ? WHERE `routeId` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: PendingBeatSequenceEntity) {
      statement.bindText(1, entity.routeId)
      statement.bindLong(2, entity.beatSequence)
      // Third parameter is the WHERE key. It reuses entity.routeId, so this update cannot move a
      // sequence to another route.
      statement.bindText(3, entity.routeId)
    }
  }

}
