/*
 * Implements FieldCollectionDao on Room for collections, parties, payment_allocations and
 * pending_proof_uploads. Writes go through three upsert adapters built once in init. Reads prepare
 * a SQLite statement, bind arguments, look up columns by name and build entities row by row,
 * turning enum columns into enums through two converter fields. One-shot calls run through
 * performSuspending with read-only and transaction flags, while observe methods use createFlow
 * keyed on table names, so they query again whenever those tables change. The three combined
 * operations run the FieldCollectionDao version of themselves inside
 * performInTransactionSuspending, so their writes commit or roll back together.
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
import androidx.sqlite.SQLiteStatement
import com.brarivex.app.contracts.enums.AllocationKind
import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.GstRegistrationType
import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.enums.WriteOffReason
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.converter.DistroTypeConverters
import com.brarivex.app.database.entity.CollectionEntity
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.PaymentAllocationEntity
import com.brarivex.app.database.entity.PendingProofUploadEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Room implementation of FieldCollectionDao over collections, parties, payment_allocations and
 * pending_proof_uploads.
 */
public class FieldCollectionDao_Impl(
  __db: RoomDatabase,
) : FieldCollectionDao() {
  /**
   * Database handle that every statement, flow and transaction in this class runs against; it is
   * assigned first in init, before the adapters are built.
   */
  private val __db: RoomDatabase

  /**
   * Converter for paymentMode, allocation kind, writeOffReason and party state columns. It is used
   * in both directions: by the adapter binds on write and by the row mapping on read.
   */
  private val __distroTypeConverters: DistroTypeConverters = DistroTypeConverters()

  /**
   * Converter for syncStatus, party type, GST registration type and customer channel columns. The
   * text it writes for SyncStatus has to match the 'PENDING' and 'IN_PROGRESS' literals hard-coded
   * in several queries below, or those queries match nothing.
   */
  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  /**
   * Room's upsert adapter tries the INSERT first and falls back to the UPDATE when the row's key
   * already exists, so saving a collection with an existing id overwrites it instead of throwing.
   */
  private val __upsertAdapterOfCollectionEntity: EntityUpsertAdapter<CollectionEntity>

  /**
   * Upsert adapter for payment allocation rows, used by insertAllocations; it pairs an INSERT with
   * an UPDATE keyed on id.
   */
  private val __upsertAdapterOfPaymentAllocationEntity: EntityUpsertAdapter<PaymentAllocationEntity>

  /**
   * Upsert adapter for proof-upload markers, used by markProofPending; that table holds nothing
   * but the collection id.
   */
  private val __upsertAdapterOfPendingProofUploadEntity: EntityUpsertAdapter<PendingProofUploadEntity>

  /**
   * The fields are vals without initialisers, so each must be assigned here exactly once before
   * any DAO method can use it; the adapter binds read the converter fields, which are already
   * initialised by this point.
   */
  init {
    this.__db = __db
    this.__upsertAdapterOfCollectionEntity = EntityUpsertAdapter<CollectionEntity>(object : EntityInsertAdapter<CollectionEntity>() {
      // The column order here fixes the bind positions 1 to 14 used below. If a column is added or
      // reordered, the SQL list, the placeholder count and every bindX index must change together,
      // or values land in the wrong columns.
      protected override fun createQuery(): String = "INSERT INTO `collections` (`id`,`employeeId`,`partyId`,`amount`,`paymentMode`,`timestamp`,`isHandedOver`,`notes`,`proofImagePath`,`referenceNumber`,`reversedCollectionId`,`invoiceId`,`proofObjectKey`,`syncStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Writes the fourteen fields in SQL order. Every non-null field is bound directly, and each
      // nullable field is checked so that null becomes SQL NULL rather than text.
      protected override fun bind(statement: SQLiteStatement, entity: CollectionEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.employeeId)
        statement.bindText(3, entity.partyId)
        statement.bindDouble(4, entity.amount)
        // The enum is stored as the converter's text form, and getCollectionById decodes it with
        // toPaymentMode, so both directions must agree on the spelling.
        val _tmp: String = __distroTypeConverters.fromPaymentMode(entity.paymentMode)
        statement.bindText(5, _tmp)
        statement.bindLong(6, entity.timestamp)
        // The Boolean is stored as integer 1 or 0. Readers treat any nonzero value as true, so
        // true writes 1 and reads back as true.
        val _tmp_1: Int = if (entity.isHandedOver) 1 else 0
        statement.bindLong(7, _tmp_1.toLong())
        val _tmpNotes: String? = entity.notes
        // The nullable text columns from notes through proofObjectKey each bind NULL when absent.
        // Readers check isNull first, so an absent value reads back as null rather than as an
        // empty string.
        if (_tmpNotes == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpNotes)
        }
        val _tmpProofImagePath: String? = entity.proofImagePath
        if (_tmpProofImagePath == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpProofImagePath)
        }
        val _tmpReferenceNumber: String? = entity.referenceNumber
        if (_tmpReferenceNumber == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpReferenceNumber)
        }
        val _tmpReversedCollectionId: String? = entity.reversedCollectionId
        if (_tmpReversedCollectionId == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpReversedCollectionId)
        }
        val _tmpInvoiceId: String? = entity.invoiceId
        if (_tmpInvoiceId == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpInvoiceId)
        }
        val _tmpProofObjectKey: String? = entity.proofObjectKey
        if (_tmpProofObjectKey == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpProofObjectKey)
        }
        // The sync status is bound as converter text. Queries such as
        // observePendingCollectionCount compare this column against the literal 'PENDING'.
        val _tmp_2: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(14, _tmp_2)
      }
    }, object : EntityDeleteOrUpdateAdapter<CollectionEntity>() {
      // Fifteen placeholders: the fourteen SET values in the same order as the insert, then the id
      // again for the WHERE clause.
      protected override fun createQuery(): String = "UPDATE `collections` SET `id` = ?,`employeeId` = ?,`partyId` = ?,`amount` = ?,`paymentMode` = ?,`timestamp` = ?,`isHandedOver` = ?,`notes` = ?,`proofImagePath` = ?,`referenceNumber` = ?,`reversedCollectionId` = ?,`invoiceId` = ?,`proofObjectKey` = ?,`syncStatus` = ? WHERE `id` = ?"

      // Binds the same fourteen values as the insert adapter at the same positions, plus the key
      // at position 15. Both bind bodies must be kept in step when the entity changes.
      protected override fun bind(statement: SQLiteStatement, entity: CollectionEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.employeeId)
        statement.bindText(3, entity.partyId)
        statement.bindDouble(4, entity.amount)
        val _tmp: String = __distroTypeConverters.fromPaymentMode(entity.paymentMode)
        statement.bindText(5, _tmp)
        statement.bindLong(6, entity.timestamp)
        val _tmp_1: Int = if (entity.isHandedOver) 1 else 0
        statement.bindLong(7, _tmp_1.toLong())
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpNotes)
        }
        val _tmpProofImagePath: String? = entity.proofImagePath
        if (_tmpProofImagePath == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpProofImagePath)
        }
        val _tmpReferenceNumber: String? = entity.referenceNumber
        if (_tmpReferenceNumber == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpReferenceNumber)
        }
        val _tmpReversedCollectionId: String? = entity.reversedCollectionId
        if (_tmpReversedCollectionId == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpReversedCollectionId)
        }
        val _tmpInvoiceId: String? = entity.invoiceId
        if (_tmpInvoiceId == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpInvoiceId)
        }
        val _tmpProofObjectKey: String? = entity.proofObjectKey
        if (_tmpProofObjectKey == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpProofObjectKey)
        }
        val _tmp_2: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(14, _tmp_2)
        // The WHERE key is the entity's own id, the same value written to position 1, so the
        // update rewrites the existing row in place and never changes its key.
        statement.bindText(15, entity.id)
      }
    })
    this.__upsertAdapterOfPaymentAllocationEntity = EntityUpsertAdapter<PaymentAllocationEntity>(object : EntityInsertAdapter<PaymentAllocationEntity>() {
      // Eleven columns in this order fix bind positions 1 to 11. invoiceId is bound as non-null
      // text, while collectionId may be NULL, so an allocation row can exist without any
      // collection.
      protected override fun createQuery(): String = "INSERT INTO `payment_allocations` (`id`,`partyId`,`invoiceId`,`collectionId`,`kind`,`amount`,`timestamp`,`employeeId`,`notes`,`writeOffReason`,`syncStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      // Binds the allocation in SQL column order, converting kind, writeOffReason and syncStatus
      // through the converters and binding NULL for absent optional fields.
      protected override fun bind(statement: SQLiteStatement, entity: PaymentAllocationEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.partyId)
        statement.bindText(3, entity.invoiceId)
        val _tmpCollectionId: String? = entity.collectionId
        if (_tmpCollectionId == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpCollectionId)
        }
        // The kind is stored as converter text. getPaymentAllocationsFor filters on the literal
        // 'PAYMENT', so the converter's text for the payment kind must be exactly that.
        val _tmp: String = __distroTypeConverters.fromAllocationKind(entity.kind)
        statement.bindText(5, _tmp)
        statement.bindDouble(6, entity.amount)
        statement.bindLong(7, entity.timestamp)
        statement.bindText(8, entity.employeeId)
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpNotes)
        }
        // The write-off reason converter returns a nullable String, so an allocation with no
        // reason gets SQL NULL in column 10, and toWriteOffReason later receives that null on
        // read.
        val _tmp_1: String? = __distroTypeConverters.fromWriteOffReason(entity.writeOffReason)
        if (_tmp_1 == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmp_1)
        }
        val _tmp_2: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(11, _tmp_2)
      }
    }, object : EntityDeleteOrUpdateAdapter<PaymentAllocationEntity>() {
      // The update form has twelve placeholders: the eleven SET values, then the id for the WHERE
      // clause at position 12.
      protected override fun createQuery(): String = "UPDATE `payment_allocations` SET `id` = ?,`partyId` = ?,`invoiceId` = ?,`collectionId` = ?,`kind` = ?,`amount` = ?,`timestamp` = ?,`employeeId` = ?,`notes` = ?,`writeOffReason` = ?,`syncStatus` = ? WHERE `id` = ?"

      // Mirrors the insert bind exactly, adding the key at position 12. A change to one bind must
      // be copied to the other.
      protected override fun bind(statement: SQLiteStatement, entity: PaymentAllocationEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.partyId)
        statement.bindText(3, entity.invoiceId)
        val _tmpCollectionId: String? = entity.collectionId
        if (_tmpCollectionId == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpCollectionId)
        }
        val _tmp: String = __distroTypeConverters.fromAllocationKind(entity.kind)
        statement.bindText(5, _tmp)
        statement.bindDouble(6, entity.amount)
        statement.bindLong(7, entity.timestamp)
        statement.bindText(8, entity.employeeId)
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpNotes)
        }
        val _tmp_1: String? = __distroTypeConverters.fromWriteOffReason(entity.writeOffReason)
        if (_tmp_1 == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmp_1)
        }
        val _tmp_2: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(11, _tmp_2)
        // The WHERE uses the same id bound at position 1, so an upserted allocation keeps its key.
        statement.bindText(12, entity.id)
      }
    })
    this.__upsertAdapterOfPendingProofUploadEntity = EntityUpsertAdapter<PendingProofUploadEntity>(object : EntityInsertAdapter<PendingProofUploadEntity>() {
      // The marker table holds only the collection id. A row here means that collection's proof
      // image still awaits upload.
      protected override fun createQuery(): String = "INSERT INTO `pending_proof_uploads` (`collectionId`) VALUES (?)"

      protected override fun bind(statement: SQLiteStatement, entity: PendingProofUploadEntity) {
        statement.bindText(1, entity.collectionId)
      }
    }, object : EntityDeleteOrUpdateAdapter<PendingProofUploadEntity>() {
      // When the insert conflicts with an existing marker, this update writes the same id back
      // over itself, so the row is left as it was and the upsert does not throw.
      protected override fun createQuery(): String = "UPDATE `pending_proof_uploads` SET `collectionId` = ? WHERE `collectionId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: PendingProofUploadEntity) {
        statement.bindText(1, entity.collectionId)
        // Both placeholders get the same collectionId: the new value and the WHERE key are
        // identical.
        statement.bindText(2, entity.collectionId)
      }
    })
  }

  /**
   * Writable and run in a transaction (flags false, true). Because this uses the upsert adapter,
   * calling insert with an existing collection id replaces every stored field of that row rather
   * than failing on the key.
   */
  public override suspend fun insert(collection: CollectionEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfCollectionEntity.upsert(_connection, collection)
  }

  /**
   * Subtracts inside SQL from the stored value, so no read-modify-write happens in Kotlin.
   * Example: pendingBalance 1500.0 and amount 400.0 leave 1100.0. The update does not clamp, so
   * 300.0 minus 400.0 stores -100.0, and an unknown partyId changes zero rows without raising an
   * error.
   */
  public override suspend fun decrementPartyBalance(partyId: String, amount: Double) {
    val _sql: String = "UPDATE parties SET pendingBalance = pendingBalance - ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The amount is bound first because its placeholder comes before the id in the SQL text.
        _stmt.bindDouble(_argIndex, amount)
        _argIndex = 2
        _stmt.bindText(_argIndex, partyId)
        // One step runs the UPDATE. No rows are returned and the count of changed rows is not
        // checked.
        _stmt.step()
      } finally {
        // The finally block closes the statement even when binding or stepping throws, so a failed
        // call does not leave a prepared statement open on the connection.
        _stmt.close()
      }
    }
  }

  /**
   * Returns a Flow that queries again whenever the parties table changes and emits null while no
   * row has this id. Any change to parties, including to other parties, triggers a fresh query and
   * emission.
   */
  public override fun observeParty(partyId: String): Flow<PartyEntity?> {
    val _sql: String = "SELECT * FROM parties WHERE id = ?"
    // The second argument false marks this flow as not running in a transaction, and the table
    // list is what decides invalidation; collection writes do not retrigger this query.
    return createFlow(__db, false, arrayOf("parties")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, partyId)
        // Column positions are found by name, so SELECT * keeps working if column order changes. A
        // renamed or missing column throws here instead of returning misread data.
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
        val _result: PartyEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpType: PartyType
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfType)
          // Party type comes through the status converter, unlike state below, which uses the type
          // converter.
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
          // State is nullable, so the raw text is read only when the column is not NULL, and the
          // converter receives null otherwise and returns the nullable enum.
          val _tmpState: IndianState?
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfState)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfState)
          }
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
          // Stored 1 or 0. The Long is narrowed to Int and then any nonzero value counts as
          // active.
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
          // beatSequence is read as Long and narrowed with toInt, so values beyond the Int range
          // would wrap.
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
          // Arguments are positional, so this order must match PartyEntity's constructor
          // parameters exactly; swapping two String fields would compile and silently mix them up.
          _result = PartyEntity(_tmpId,_tmpType,_tmpName,_tmpPhone,_tmpRouteId,_tmpAddress,_tmpState,_tmpGstRegistrationType,_tmpGstin,_tmpCreditLimit,_tmpOpeningBalance,_tmpPendingBalance,_tmpPanNumber,_tmpDlNumber,_tmpIsActive,_tmpSyncStatus,_tmpChannel,_tmpFssaiNumber,_tmpTradeLicenseNumber,_tmpBeatSequence,_tmpCreatedByEmployeeId,_tmpCreatedAtMillis,_tmpPartyCode,_tmpQuietAfterDays)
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
   * Runs the FieldCollectionDao version of this method inside one Room transaction. Every write it
   * makes through this DAO, such as the insert and the balance decrement, commits together, or all
   * of them roll back if any step throws.
   */
  public override suspend fun insertCollectionAndDecrementBalance(collection: CollectionEntity, partyId: String, amount: Double): Unit = performInTransactionSuspending(__db) {
    super@FieldCollectionDao_Impl.insertCollectionAndDecrementBalance(collection, partyId, amount)
  }

  /**
   * Read-only and not in a transaction (flags true, false). It returns null when no collection has
   * this id.
   */
  public override suspend fun getCollectionById(id: String): CollectionEntity? {
    val _sql: String = "SELECT * FROM collections WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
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
        val _result: CollectionEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmployeeId: String
          _tmpEmployeeId = _stmt.getText(_columnIndexOfEmployeeId)
          val _tmpPartyId: String
          _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpPaymentMode: PaymentMode
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfPaymentMode)
          _tmpPaymentMode = __distroTypeConverters.toPaymentMode(_tmp)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpIsHandedOver: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsHandedOver).toInt()
          // isHandedOver is decoded the same way it was written: 1 becomes true, 0 becomes false.
          _tmpIsHandedOver = _tmp_1 != 0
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
          val _tmpSyncStatus: SyncStatus
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_2)
          // The positional order must match CollectionEntity's constructor and the column list
          // used by the insert adapter.
          _result = CollectionEntity(_tmpId,_tmpEmployeeId,_tmpPartyId,_tmpAmount,_tmpPaymentMode,_tmpTimestamp,_tmpIsHandedOver,_tmpNotes,_tmpProofImagePath,_tmpReferenceNumber,_tmpReversedCollectionId,_tmpInvoiceId,_tmpProofObjectKey,_tmpSyncStatus)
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
   * Protected, so it is reached through the base class's own logic. Each list element is upserted
   * in one writable call, and an empty list writes nothing.
   */
  protected override suspend fun insertAllocations(allocations: List<PaymentAllocationEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfPaymentAllocationEntity.upsert(_connection, allocations)
  }

  /**
   * Returns only allocations of kind 'PAYMENT' linked to this collection, so write-off and other
   * kinds are excluded. Rows whose collectionId is NULL never match. No match yields an empty
   * list.
   */
  protected override suspend fun getPaymentAllocationsFor(collectionId: String): List<PaymentAllocationEntity> {
    val _sql: String = "SELECT * FROM payment_allocations WHERE collectionId = ? AND kind = 'PAYMENT'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, collectionId)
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
        // Each step yields one row, and the loop ends when step returns false, so zero rows
        // produce an empty mutable list rather than null.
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
          val _tmpKind: AllocationKind
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfKind)
          _tmpKind = __distroTypeConverters.toAllocationKind(_tmp)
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
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfWriteOffReason)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfWriteOffReason)
          }
          // A NULL writeOffReason column is passed on as null, and the converter is responsible
          // for returning a null reason.
          _tmpWriteOffReason = __distroTypeConverters.toWriteOffReason(_tmp_1)
          val _tmpSyncStatus: SyncStatus
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_2)
          // The positional order follows PaymentAllocationEntity's constructor, which also matches
          // the adapter's column order.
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
   * Wraps the FieldCollectionDao version of the reversal in one transaction, so the contra row and
   * any other writes it makes through this DAO land together or not at all.
   */
  public override suspend fun insertReversalContra(contra: CollectionEntity, originalCollectionId: String): Unit = performInTransactionSuspending(__db) {
    super@FieldCollectionDao_Impl.insertReversalContra(contra, originalCollectionId)
  }

  /**
   * Counts collections whose reversedCollectionId points at the given id. A result above zero
   * means a contra already exists for that collection, and an id that was never reversed gives 0.
   */
  public override suspend fun countReversalsOf(id: String): Int {
    val _sql: String = "SELECT COUNT(*) FROM collections WHERE reversedCollectionId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _result: Int
        // COUNT(*) always returns exactly one row; the else branch returning 0 only covers a step
        // that yields nothing.
        if (_stmt.step()) {
          val _tmp: Int
          // The count is read from column 0 as Long and narrowed to Int.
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
   * Emits the distinct partyIds this employee collected from within the half-open window startMs
   * inclusive to endMs exclusive. Grouping by party and keeping SUM(amount) > 0 drops a party
   * whose amounts cancel: rows of 500.0 and -500.0 sum to 0 and are excluded, while a single 500.0
   * is kept.
   */
  public override fun observeCollectedPartiesForDay(employeeId: String, startMs: Long, endMs: Long): Flow<List<String>> {
    val _sql: String = "SELECT partyId FROM collections WHERE employeeId = ? AND timestamp >= ? AND timestamp < ? GROUP BY partyId HAVING SUM(amount) > 0"
    // Re-runs on any change to collections; changes to parties do not affect this result, since
    // only the collections table is queried.
    return createFlow(__db, false, arrayOf("collections")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, employeeId)
        _argIndex = 2
        // startMs and endMs are bound at positions 2 and 3 to match the >= and < comparisons, so a
        // collection stamped exactly at endMs falls into the next window.
        _stmt.bindLong(_argIndex, startMs)
        _argIndex = 3
        _stmt.bindLong(_argIndex, endMs)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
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
   * Live count of collections still waiting to sync. It emits a new number on every change to
   * collections, including changes that leave the count unchanged.
   */
  public override fun observePendingCollectionCount(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM collections WHERE syncStatus = 'PENDING'"
    return createFlow(__db, false, arrayOf("collections")) { _connection ->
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
   * Pending collections joined to their party's name, newest first. Because the join is an inner
   * join, a collection whose partyId has no parties row is left out. The flow watches both tables,
   * so renaming a party emits a fresh list.
   */
  public override fun observePendingCollections(): Flow<List<CollectionWithPartyName>> {
    val _sql: String = "SELECT c.id AS id, p.name AS partyName, c.amount AS amount, c.paymentMode AS paymentMode, c.timestamp AS timestamp FROM collections c JOIN parties p ON p.id = c.partyId WHERE c.syncStatus = 'PENDING' ORDER BY c.timestamp DESC"
    return createFlow(__db, false, arrayOf("collections", "parties")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The aliases in the SELECT give these exact column names; renaming an alias without
        // changing its lookup makes getColumnIndexOrThrow throw.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPartyName: Int = getColumnIndexOrThrow(_stmt, "partyName")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfPaymentMode: Int = getColumnIndexOrThrow(_stmt, "paymentMode")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: MutableList<CollectionWithPartyName> = mutableListOf()
        while (_stmt.step()) {
          val _item: CollectionWithPartyName
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPartyName: String
          _tmpPartyName = _stmt.getText(_columnIndexOfPartyName)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpPaymentMode: PaymentMode
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfPaymentMode)
          _tmpPaymentMode = __distroTypeConverters.toPaymentMode(_tmp)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          // Only five fields are read into the lighter CollectionWithPartyName, not full entities.
          _item = CollectionWithPartyName(_tmpId,_tmpPartyName,_tmpAmount,_tmpPaymentMode,_tmpTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Full entities for every PENDING collection, for upload. The query has no ORDER BY, so callers
   * must not rely on row order.
   */
  public override suspend fun getPendingSyncCollections(): List<CollectionEntity> {
    val _sql: String = "SELECT * FROM collections WHERE syncStatus = 'PENDING'"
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
          val _tmpPaymentMode: PaymentMode
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfPaymentMode)
          _tmpPaymentMode = __distroTypeConverters.toPaymentMode(_tmp)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpIsHandedOver: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsHandedOver).toInt()
          _tmpIsHandedOver = _tmp_1 != 0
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
          val _tmpSyncStatus: SyncStatus
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_2)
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
   * Builds the SQL for each call with one placeholder per id. Example: three ids give "WHERE id IN
   * (?,?,?)", with the status at position 1 and the ids at positions 2 to 4.
   */
  public override suspend fun markCollectionSyncStatus(ids: List<String>, status: SyncStatus) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE collections SET syncStatus = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" WHERE id IN (")
    val _inputSize: Int = ids.size
    // Appends exactly ids.size comma-separated question marks, so the bind loop below must bind
    // every id, in list order.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The status binds first because its placeholder comes before the IN list. The index then
        // moves to 2 for the first id.
        val _tmp: String = __distroStatusConverters.fromSyncStatus(status)
        _stmt.bindText(_argIndex, _tmp)
        _argIndex = 2
        // Each id takes the next index. Duplicate ids bind twice but match the same row once.
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Moves every IN_PROGRESS collection back to PENDING, so getPendingSyncCollections and the
   * pending count include them again on the next pass. Rows in other states are untouched.
   */
  public override suspend fun resetInProgressCollections() {
    val _sql: String = "UPDATE collections SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Queues a collection's proof for upload. Because the update half rewrites the same key, calling
   * this again for the same collection does not throw on an existing marker.
   */
  public override suspend fun markProofPending(row: PendingProofUploadEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfPendingProofUploadEntity.upsert(_connection, row)
  }

  /**
   * Lists queued proofs, oldest collection first. Markers whose collection no longer exists or
   * whose proofImagePath is NULL are skipped by the join and filter but stay in the table until
   * cleared.
   */
  public override suspend fun getPendingProofUploads(): List<PendingProofUpload> {
    val _sql: String = "SELECT p.collectionId AS collectionId, c.proofImagePath AS proofImagePath FROM pending_proof_uploads p JOIN collections c ON c.id = p.collectionId WHERE c.proofImagePath IS NOT NULL ORDER BY c.timestamp ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfCollectionId: Int = getColumnIndexOrThrow(_stmt, "collectionId")
        val _columnIndexOfProofImagePath: Int = getColumnIndexOrThrow(_stmt, "proofImagePath")
        val _result: MutableList<PendingProofUpload> = mutableListOf()
        while (_stmt.step()) {
          val _item: PendingProofUpload
          val _tmpCollectionId: String
          _tmpCollectionId = _stmt.getText(_columnIndexOfCollectionId)
          val _tmpProofImagePath: String
          // Reading the path as non-null is sound here because the WHERE clause already dropped
          // rows with a NULL proofImagePath.
          _tmpProofImagePath = _stmt.getText(_columnIndexOfProofImagePath)
          _item = PendingProofUpload(_tmpCollectionId,_tmpProofImagePath)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the markers for all the given collection ids in one statement, with one bound
   * placeholder per id in list order.
   */
  public override suspend fun clearPendingProofUploads(collectionIds: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM pending_proof_uploads WHERE collectionId IN (")
    val _inputSize: Int = collectionIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in collectionIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes a single marker. An id with no marker deletes nothing and raises no error.
   */
  public override suspend fun clearPendingProofUpload(collectionId: String) {
    val _sql: String = "DELETE FROM pending_proof_uploads WHERE collectionId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, collectionId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Stores the remote object key on the collection row only. The pending marker and the local path
   * are left alone; clearPendingProofUpload and clearLocalProofPath handle those separately.
   */
  public override suspend fun setProofObjectKey(collectionId: String, objectKey: String) {
    val _sql: String = "UPDATE collections SET proofObjectKey = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, objectKey)
        _argIndex = 2
        _stmt.bindText(_argIndex, collectionId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets the local path to NULL. After this the collection drops out of getPendingProofUploads,
   * getAllLocalProofPaths and getLocalProofPaths, even if a marker row remains.
   */
  public override suspend fun clearLocalProofPath(collectionId: String) {
    val _sql: String = "UPDATE collections SET proofImagePath = NULL WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, collectionId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Every non-null local proof path across all collections, in no set order. Repeated paths appear
   * once per row that holds them.
   */
  public override suspend fun getAllLocalProofPaths(): List<String> {
    val _sql: String = "SELECT proofImagePath FROM collections WHERE proofImagePath IS NOT NULL"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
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
   * Counts every marker row, including ones getPendingProofUploads skips for lacking a local path
   * or a collection, so this number can be higher than that list's size.
   */
  public override fun observePendingProofCount(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM pending_proof_uploads"
    // Only pending_proof_uploads invalidates this flow. Clearing a collection's proofImagePath
    // alone does not change the count.
    return createFlow(__db, false, arrayOf("pending_proof_uploads")) { _connection ->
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
   * Batch form of insert. All rows are upserted in one writable, transactional call, so each
   * existing id is overwritten with the incoming values.
   */
  public override suspend fun insertCollections(collections: List<CollectionEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfCollectionEntity.upsert(_connection, collections)
  }

  /**
   * Protected lookup of the local proof paths for the given ids. id is aliased to collectionId so
   * the rows map into PendingProofUpload the same way getPendingProofUploads does. Ids with a NULL
   * path or no row are simply missing from the result.
   */
  protected override suspend fun getLocalProofPaths(ids: List<String>): List<PendingProofUpload> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT id AS collectionId, proofImagePath AS proofImagePath FROM collections WHERE proofImagePath IS NOT NULL AND id IN (")
    val _inputSize: Int = ids.size
    // One placeholder per id. Example: ids of size 2 give "id IN (?,?)", bound at positions 1 and
    // 2 in list order.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // Column lookups happen after binding, but both rely only on the aliased names in the
        // SELECT text.
        val _columnIndexOfCollectionId: Int = getColumnIndexOrThrow(_stmt, "collectionId")
        val _columnIndexOfProofImagePath: Int = getColumnIndexOrThrow(_stmt, "proofImagePath")
        val _result: MutableList<PendingProofUpload> = mutableListOf()
        while (_stmt.step()) {
          val _item: PendingProofUpload
          val _tmpCollectionId: String
          _tmpCollectionId = _stmt.getText(_columnIndexOfCollectionId)
          val _tmpProofImagePath: String
          _tmpProofImagePath = _stmt.getText(_columnIndexOfProofImagePath)
          _item = PendingProofUpload(_tmpCollectionId,_tmpProofImagePath)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs the FieldCollectionDao version inside one transaction, so reads such as
   * getLocalProofPaths and the following upserts see and write one consistent state, with no other
   * write landing between them.
   */
  public override suspend fun insertCollectionsPreservingLocalProof(collections: List<CollectionEntity>): Unit = performInTransactionSuspending(__db) {
    super@FieldCollectionDao_Impl.insertCollectionsPreservingLocalProof(collections)
  }

  public companion object {
    /**
     * Returns no classes, so the database supplies no converter instances to this DAO; both
     * converters are constructed directly as fields.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
