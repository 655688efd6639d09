/*
 * Stores and reads payment allocations, collections and pending proof-upload rows through Room,
 * and adds SQL reports that net allocations, sales returns and memo returns against invoices.
 * Writes go through three upsert adapters built once in the init block, each pairing an INSERT
 * with an UPDATE keyed on the row's key. The four public multi-step operations run the inherited
 * implementations inside one transaction. Reads either run once on a read-only connection or
 * return Flows that rerun their query whenever a listed table changes. Enum and status columns
 * pass through the two converter fields, so every write and read of those columns uses the same
 * text mapping.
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
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.enums.WriteOffReason
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.converter.DistroTypeConverters
import com.brarivex.app.database.entity.CollectionEntity
import com.brarivex.app.database.entity.PaymentAllocationEntity
import com.brarivex.app.database.entity.PaymentAllocationWithInvoice
import com.brarivex.app.database.entity.PendingProofUploadEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Keeps the database handle for every query below; the other fields are the adapters and
 * converters set up once, so an instance holds no per-call data.
 */
public class PaymentAllocationDao_Impl(
  __db: RoomDatabase,
) : PaymentAllocationDao() {
  /**
   * Every read, write and Flow in this class runs against this database; it is assigned first in
   * init, before any adapter is built.
   */
  private val __db: RoomDatabase

  /**
   * Upsert for payment_allocations: the INSERT is tried first and, on a unique or primary-key
   * conflict, the row is rewritten with the UPDATE instead. insertAllocations and
   * insertAllocationsFromSync both use it.
   */
  private val __upsertAdapterOfPaymentAllocationEntity: EntityUpsertAdapter<PaymentAllocationEntity>

  /**
   * Maps allocation kind, write-off reason and payment mode to and from stored text; the same
   * instance serves the bind code and the row readers, so both sides agree.
   */
  private val __distroTypeConverters: DistroTypeConverters = DistroTypeConverters()

  /**
   * Maps SyncStatus to and from text for both tables. The SQL filters below compare syncStatus
   * with literal names such as 'PENDING', 'FAILED' and 'IN_PROGRESS', so they only match rows
   * whose converted text equals those literals.
   */
  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  /**
   * Upsert for collections, with the same insert-first, update-on-conflict pairing as the
   * allocation adapter.
   */
  private val __upsertAdapterOfCollectionEntity: EntityUpsertAdapter<CollectionEntity>

  /**
   * Upsert for pending_proof_uploads, built from the two private adapter classes at the end of the
   * class.
   */
  private val __upsertAdapterOfPendingProofUploadEntity:
      EntityUpsertAdapter<PendingProofUploadEntity>
  /**
   * Property initializers and init blocks run in textual order, so both converter fields already
   * exist when the bind lambdas below capture them.
   */
  init {
    this.__db = __db
    // Insert half of the allocation upsert. The column order in the query fixes the bind index of
    // each field, 1 to 11, so adding a column means changing the list and every index after it.
    this.__upsertAdapterOfPaymentAllocationEntity = EntityUpsertAdapter<PaymentAllocationEntity>(object : EntityInsertAdapter<PaymentAllocationEntity>() {
      protected override fun createQuery(): String = "INSERT INTO `payment_allocations` (`id`,`partyId`,`invoiceId`,`collectionId`,`kind`,`amount`,`timestamp`,`employeeId`,`notes`,`writeOffReason`,`syncStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PaymentAllocationEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.partyId)
        statement.bindText(3, entity.invoiceId)
        // Nullable columns bind SQL NULL explicitly when the field is absent; collectionId at 4
        // and notes at 9 follow this pattern.
        val _tmpCollectionId: String? = entity.collectionId
        if (_tmpCollectionId == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpCollectionId)
        }
        // kind is non-null and is stored as the converter's text form.
        val _tmp: String = __distroTypeConverters.fromAllocationKind(entity.kind)
        statement.bindText(5, _tmp)
        // amount goes in as a REAL and timestamp as an INTEGER; no rounding happens here, so the
        // stored amount is exactly the double the entity carries.
        statement.bindDouble(6, entity.amount)
        statement.bindLong(7, entity.timestamp)
        statement.bindText(8, entity.employeeId)
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpNotes)
        }
        // The reason converter takes a nullable value and may return null, so the null check
        // happens after conversion; a null result becomes SQL NULL in column 10.
        val _tmp_1: WriteOffReason? = entity.writeOffReason
        val _tmp_2: String? = __distroTypeConverters.fromWriteOffReason(_tmp_1)
        if (_tmp_2 == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmp_2)
        }
        val _tmp_3: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(11, _tmp_3)
      }
    }
    , object : EntityDeleteOrUpdateAdapter<PaymentAllocationEntity>() {
      // Update half, reached only when the insert conflicts: it rewrites all 11 columns, id
      // included, on the row matched by id.
      protected override fun createQuery(): String = "UPDATE `payment_allocations` SET `id` = ?,`partyId` = ?,`invoiceId` = ?,`collectionId` = ?,`kind` = ?,`amount` = ?,`timestamp` = ?,`employeeId` = ?,`notes` = ?,`writeOffReason` = ?,`syncStatus` = ? WHERE `id` = ?"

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
        val _tmp_1: WriteOffReason? = entity.writeOffReason
        val _tmp_2: String? = __distroTypeConverters.fromWriteOffReason(_tmp_1)
        if (_tmp_2 == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmp_2)
        }
        val _tmp_3: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(11, _tmp_3)
        // Parameter 12 feeds the WHERE clause; since it is the same id bound at 1, the key itself
        // never changes through this path.
        statement.bindText(12, entity.id)
      }
    }
    )
    // Collections use the same pairing over 14 columns, in the order listed in this INSERT.
    this.__upsertAdapterOfCollectionEntity = EntityUpsertAdapter<CollectionEntity>(object : EntityInsertAdapter<CollectionEntity>() {
      protected override fun createQuery(): String = "INSERT INTO `collections` (`id`,`employeeId`,`partyId`,`amount`,`paymentMode`,`timestamp`,`isHandedOver`,`notes`,`proofImagePath`,`referenceNumber`,`reversedCollectionId`,`invoiceId`,`proofObjectKey`,`syncStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CollectionEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.employeeId)
        statement.bindText(3, entity.partyId)
        statement.bindDouble(4, entity.amount)
        val _tmp: String = __distroTypeConverters.fromPaymentMode(entity.paymentMode)
        statement.bindText(5, _tmp)
        statement.bindLong(6, entity.timestamp)
        // The Boolean is stored as an integer: true binds 1, false binds 0.
        val _tmp_1: Int = if (entity.isHandedOver) 1 else 0
        statement.bindLong(7, _tmp_1.toLong())
        // Six nullable text columns follow, indexes 8 through 13, each binding NULL when the
        // entity field is null.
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
      }
    }
    , object : EntityDeleteOrUpdateAdapter<CollectionEntity>() {
      // Update half for collections: all 14 columns are rewritten on the row whose id matches
      // parameter 15.
      protected override fun createQuery(): String = "UPDATE `collections` SET `id` = ?,`employeeId` = ?,`partyId` = ?,`amount` = ?,`paymentMode` = ?,`timestamp` = ?,`isHandedOver` = ?,`notes` = ?,`proofImagePath` = ?,`referenceNumber` = ?,`reversedCollectionId` = ?,`invoiceId` = ?,`proofObjectKey` = ?,`syncStatus` = ? WHERE `id` = ?"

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
        // Index 15 is the WHERE id, the same value as index 1.
        statement.bindText(15, entity.id)
      }
    }
    )
    // Both private adapters bind only collectionId, so when the insert conflicts the update
    // rewrites that column with its own value and the stored row stays as it was.
    this.__upsertAdapterOfPendingProofUploadEntity = EntityUpsertAdapter<PendingProofUploadEntity>(PendingProofUploadEntityInsertAdapter(), PendingProofUploadEntityDeleteOrUpdateAdapter())
  }

  // The base implementation runs inside a single database transaction.
  public override suspend fun saveReceiptWithAllocations(collection: CollectionEntity, allocations: List<PaymentAllocationEntity>): Unit = performInTransactionSuspending(__db) {
    // If the base method throws, every write it made is rolled back and the exception reaches the
    // caller; on a normal return all of them commit together.
    super@PaymentAllocationDao_Impl.saveReceiptWithAllocations(collection, allocations)
  }

  /**
   * Wraps the inherited credit application in one transaction, so its writes land all at once or
   * not at all.
   */
  public override suspend fun applyExistingCredit(rows: List<PaymentAllocationEntity>): Unit = performInTransactionSuspending(__db) {
    super@PaymentAllocationDao_Impl.applyExistingCredit(rows)
  }

  /**
   * Wraps the inherited repointing of allocation rows in one transaction, so a failure partway
   * through leaves the earlier rows as they were.
   */
  public override suspend fun repointAllocations(rows: List<PaymentAllocationEntity>): Unit = performInTransactionSuspending(__db) {
    super@PaymentAllocationDao_Impl.repointAllocations(rows)
  }

  /**
   * Wraps the inherited write-off save in one transaction; a failure inside it leaves none of its
   * writes behind.
   */
  public override suspend fun saveWriteOff(allocation: PaymentAllocationEntity): Unit = performInTransactionSuspending(__db) {
    super@PaymentAllocationDao_Impl.saveWriteOff(allocation)
  }

  /**
   * performSuspending with read-only false and transaction true runs the upsert on a writable
   * connection inside a transaction; an empty list writes nothing.
   */
  protected override suspend fun insertAllocations(allocations: List<PaymentAllocationEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfPaymentAllocationEntity.upsert(_connection, allocations)
  }

  /**
   * Upserts one collection by id; an existing row with that id is overwritten column by column
   * rather than duplicated.
   */
  protected override suspend fun insertCollection(collection: CollectionEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfCollectionEntity.upsert(_connection, collection)
  }

  /**
   * Upserts a pending proof-upload row for one collection through the adapter whose conflict path
   * leaves an existing row unchanged.
   */
  protected override suspend fun markProofPending(row: PendingProofUploadEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfPendingProofUploadEntity.upsert(_connection, row)
  }

  /**
   * Public entry for rows arriving from sync: the same upsert as insertAllocations, so a local row
   * with the same id is fully replaced, syncStatus included.
   */
  public override suspend fun insertAllocationsFromSync(allocations: List<PaymentAllocationEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfPaymentAllocationEntity.upsert(_connection, allocations)
  }

  /**
   * Totals every allocation against one invoice with no filter on kind, so PAYMENT and WRITE_OFF
   * amounts both count. Example: payments of 300 and 200 plus a 50 write-off give 550.
   */
  public override suspend fun sumAllocatedTo(invoiceId: String): Double {
    val _sql: String = "SELECT COALESCE(SUM(amount), 0.0) FROM payment_allocations WHERE invoiceId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, invoiceId)
        val _result: Double
        // An aggregate without GROUP BY yields one row, and COALESCE turns the NULL sum over zero
        // matches into 0.0, so an invoice with no allocations returns 0.0.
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

  /**
   * Looks up one invoice's grandTotal; the result is null both when no invoice has that id and
   * when the stored value is NULL, so the two cases look the same to callers.
   */
  public override suspend fun grandTotalOf(invoiceId: String): Double? {
    val _sql: String = "SELECT grandTotal FROM invoices WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, invoiceId)
        // A missing row and a NULL column both end as null through the two branches below.
        val _result: Double?
        if (_stmt.step()) {
          val _tmp: Double?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getDouble(0)
          }
          _result = _tmp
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
   * Reads only PAYMENT rows tied to a collection; WRITE_OFF rows carrying the same collectionId
   * are left out.
   */
  public override suspend fun getPaymentAllocationsForCollection(collectionId: String): List<PaymentAllocationEntity> {
    val _sql: String = "SELECT * FROM payment_allocations WHERE collectionId = ? AND kind = 'PAYMENT'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, collectionId)
        // SELECT * leaves column order to the table definition, so each index is looked up by
        // name, and a missing column throws here before any row is read.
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
        // Each step maps one row; an unknown collectionId yields an empty list, not null.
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
          // The kind text goes back through the same converter that produced it on write.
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
          // The reason converter receives null for a NULL column and decides the result itself.
          _tmpWriteOffReason = __distroTypeConverters.toWriteOffReason(_tmp_1)
          val _tmpSyncStatus: SyncStatus
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_2)
          // Arguments are positional and must follow the entity constructor's parameter order.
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
   * Sums grandTotal over SALES_RETURN invoices whose originalInvoiceId points at this invoice, 0.0
   * when there are none. Example: returns of 120 and 80 against one invoice give 200.
   */
  public override suspend fun sumCreditNotesOnly(invoiceId: String): Double {
    val _sql: String = """
        |
        |        SELECT COALESCE(SUM(grandTotal), 0.0) FROM invoices
        |        WHERE originalInvoiceId = ? AND type = 'SALES_RETURN'
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, invoiceId)
        val _result: Double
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

  /**
   * Returns the negated sum of grandTotal over SALES_MEMO rows whose sourceMemoId is this memo.
   * Example: child rows of -150 and -50 sum to -200 and come back as 200; with no child rows
   * COALESCE gives 0.0.
   */
  public override suspend fun sumMemoReturnsAgainst(memoId: String): Double {
    val _sql: String = """
        |
        |        SELECT COALESCE(-SUM(grandTotal), 0.0) FROM invoices
        |        WHERE type = 'SALES_MEMO' AND sourceMemoId = ?
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, memoId)
        val _result: Double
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

  /**
   * Live settlement view of one party's bills, oldest first, each with its total, what has been
   * allocated to it and what has been credited against it.
   */
  public override fun observeBillsForParty(partyId: String): Flow<List<BillSettlementRow>> {
    // Bills are SALES invoices plus standalone SALES_MEMO rows (no sourceMemoId) that have no
    // child memo already converted to an invoice. allocatedAmount counts every allocation kind;
    // creditedAmount is linked SALES_RETURN totals plus the negated sum of child memos, the same
    // parts as sumCreditNotesOnly and sumMemoReturnsAgainst. Example: grandTotal 1000, a return of
    // 100 and child memos totalling -60 give creditedAmount 160.
    val _sql: String = """
        |
        |        SELECT i.id AS invoiceId, i.partyId AS partyId, i.invoiceNumber AS invoiceNumber,
        |               i.timestamp AS timestamp, i.grandTotal AS grandTotal,
        |               COALESCE((SELECT SUM(a.amount) FROM payment_allocations a WHERE a.invoiceId = i.id), 0.0) AS allocatedAmount,
        |               COALESCE((SELECT SUM(cn.grandTotal) FROM invoices cn
        |                         WHERE cn.originalInvoiceId = i.id AND cn.type = 'SALES_RETURN'), 0.0)
        |               + COALESCE((SELECT -SUM(mr.grandTotal) FROM invoices mr
        |                           WHERE mr.type = 'SALES_MEMO' AND mr.sourceMemoId = i.id), 0.0) AS creditedAmount
        |        FROM invoices i
        |        WHERE i.partyId = ? AND (i.type = 'SALES' OR (i.type = 'SALES_MEMO' AND i.sourceMemoId IS NULL
        |                   AND NOT EXISTS (SELECT 1 FROM invoices c
        |                                   WHERE c.type = 'SALES_MEMO' AND c.sourceMemoId = i.id
        |                                     AND c.convertedToInvoiceId IS NOT NULL)))
        |        ORDER BY i.timestamp ASC
        |    
        """.trimMargin()
    // The Flow reruns the query whenever payment_allocations or invoices change, so new
    // allocations, returns or memos refresh the list; changes to other tables do not trigger it.
    return createFlow(__db, false, arrayOf("payment_allocations", "invoices")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, partyId)
        // Fixed indexes hold because the select list names its aliases in exactly this order;
        // reordering the SELECT means renumbering these.
        val _columnIndexOfInvoiceId: Int = 0
        val _columnIndexOfPartyId: Int = 1
        val _columnIndexOfInvoiceNumber: Int = 2
        val _columnIndexOfTimestamp: Int = 3
        val _columnIndexOfGrandTotal: Int = 4
        val _columnIndexOfAllocatedAmount: Int = 5
        val _columnIndexOfCreditedAmount: Int = 6
        val _result: MutableList<BillSettlementRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: BillSettlementRow
          val _tmpInvoiceId: String
          _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
          val _tmpPartyId: String
          _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
          val _tmpInvoiceNumber: String
          _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpGrandTotal: Double
          _tmpGrandTotal = _stmt.getDouble(_columnIndexOfGrandTotal)
          val _tmpAllocatedAmount: Double
          _tmpAllocatedAmount = _stmt.getDouble(_columnIndexOfAllocatedAmount)
          val _tmpCreditedAmount: Double
          _tmpCreditedAmount = _stmt.getDouble(_columnIndexOfCreditedAmount)
          _item = BillSettlementRow(_tmpInvoiceId,_tmpPartyId,_tmpInvoiceNumber,_tmpTimestamp,_tmpGrandTotal,_tmpAllocatedAmount,_tmpCreditedAmount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same bill query as observeBillsForParty without the party filter, so it spans every party's
   * bills, ordered oldest first across all of them.
   */
  public override fun observeAllCustomerBills(): Flow<List<BillSettlementRow>> {
    val _sql: String = """
        |
        |        SELECT i.id AS invoiceId, i.partyId AS partyId, i.invoiceNumber AS invoiceNumber,
        |               i.timestamp AS timestamp, i.grandTotal AS grandTotal,
        |               COALESCE((SELECT SUM(a.amount) FROM payment_allocations a WHERE a.invoiceId = i.id), 0.0) AS allocatedAmount,
        |               COALESCE((SELECT SUM(cn.grandTotal) FROM invoices cn
        |                         WHERE cn.originalInvoiceId = i.id AND cn.type = 'SALES_RETURN'), 0.0)
        |               + COALESCE((SELECT -SUM(mr.grandTotal) FROM invoices mr
        |                           WHERE mr.type = 'SALES_MEMO' AND mr.sourceMemoId = i.id), 0.0) AS creditedAmount
        |        FROM invoices i
        |        WHERE (i.type = 'SALES' OR (i.type = 'SALES_MEMO' AND i.sourceMemoId IS NULL
        |                   AND NOT EXISTS (SELECT 1 FROM invoices c
        |                                   WHERE c.type = 'SALES_MEMO' AND c.sourceMemoId = i.id
        |                                     AND c.convertedToInvoiceId IS NOT NULL)))
        |        ORDER BY i.timestamp ASC
        |    
        """.trimMargin()
    // Watches the same two tables; there is no parameter to bind, so the statement runs as
    // prepared.
    return createFlow(__db, false, arrayOf("payment_allocations", "invoices")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfInvoiceId: Int = 0
        val _columnIndexOfPartyId: Int = 1
        val _columnIndexOfInvoiceNumber: Int = 2
        val _columnIndexOfTimestamp: Int = 3
        val _columnIndexOfGrandTotal: Int = 4
        val _columnIndexOfAllocatedAmount: Int = 5
        val _columnIndexOfCreditedAmount: Int = 6
        val _result: MutableList<BillSettlementRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: BillSettlementRow
          val _tmpInvoiceId: String
          _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
          val _tmpPartyId: String
          _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
          val _tmpInvoiceNumber: String
          _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpGrandTotal: Double
          _tmpGrandTotal = _stmt.getDouble(_columnIndexOfGrandTotal)
          val _tmpAllocatedAmount: Double
          _tmpAllocatedAmount = _stmt.getDouble(_columnIndexOfAllocatedAmount)
          val _tmpCreditedAmount: Double
          _tmpCreditedAmount = _stmt.getDouble(_columnIndexOfCreditedAmount)
          _item = BillSettlementRow(_tmpInvoiceId,_tmpPartyId,_tmpInvoiceNumber,_tmpTimestamp,_tmpGrandTotal,_tmpAllocatedAmount,_tmpCreditedAmount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One row per CUSTOMER party, sorted by name. totalCollected sums every collection amount with
   * no sign filter, totalAllocated only PAYMENT allocations, unlinkedCredits only SALES_RETURN
   * invoices with no originalInvoiceId. Example: collections of 500 and 300 with PAYMENT
   * allocations of 650 give 800 and 650.
   */
  public override fun observeCustomerCredit(): Flow<List<PartyCreditRow>> {
    val _sql: String = """
        |
        |        SELECT p.id AS partyId, p.name AS partyName,
        |               p.openingBalance AS openingBalance, p.pendingBalance AS pendingBalance,
        |               COALESCE((SELECT SUM(c.amount) FROM collections c WHERE c.partyId = p.id), 0.0) AS totalCollected,
        |               COALESCE((SELECT SUM(a.amount) FROM payment_allocations a
        |                         WHERE a.partyId = p.id AND a.kind = 'PAYMENT'), 0.0) AS totalAllocated,
        |               COALESCE((SELECT SUM(cn.grandTotal) FROM invoices cn
        |                         WHERE cn.partyId = p.id AND cn.type = 'SALES_RETURN'
        |                           AND cn.originalInvoiceId IS NULL), 0.0) AS unlinkedCredits
        |        FROM parties p
        |        WHERE p.type = 'CUSTOMER'
        |        ORDER BY p.name ASC
        |    
        """.trimMargin()
    // Watches all four tables the subqueries read, so a new collection, allocation, return or
    // party change re-emits the whole list.
    return createFlow(__db, false, arrayOf("collections", "payment_allocations", "invoices",
        "parties")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfPartyId: Int = 0
        val _columnIndexOfPartyName: Int = 1
        val _columnIndexOfOpeningBalance: Int = 2
        val _columnIndexOfPendingBalance: Int = 3
        val _columnIndexOfTotalCollected: Int = 4
        val _columnIndexOfTotalAllocated: Int = 5
        val _columnIndexOfUnlinkedCredits: Int = 6
        val _result: MutableList<PartyCreditRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: PartyCreditRow
          val _tmpPartyId: String
          _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
          val _tmpPartyName: String
          _tmpPartyName = _stmt.getText(_columnIndexOfPartyName)
          val _tmpOpeningBalance: Double
          _tmpOpeningBalance = _stmt.getDouble(_columnIndexOfOpeningBalance)
          val _tmpPendingBalance: Double
          _tmpPendingBalance = _stmt.getDouble(_columnIndexOfPendingBalance)
          val _tmpTotalCollected: Double
          _tmpTotalCollected = _stmt.getDouble(_columnIndexOfTotalCollected)
          val _tmpTotalAllocated: Double
          _tmpTotalAllocated = _stmt.getDouble(_columnIndexOfTotalAllocated)
          val _tmpUnlinkedCredits: Double
          _tmpUnlinkedCredits = _stmt.getDouble(_columnIndexOfUnlinkedCredits)
          _item = PartyCreditRow(_tmpPartyId,_tmpPartyName,_tmpOpeningBalance,_tmpPendingBalance,_tmpTotalCollected,_tmpTotalAllocated,_tmpUnlinkedCredits)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * WRITE_OFF allocations with timestamps from from to to, oldest first. BETWEEN includes both
   * ends, and when from is greater than to no row matches.
   */
  public override fun getWriteOffsInRange(from: Long, to: Long): Flow<List<PaymentAllocationEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM payment_allocations
        |        WHERE kind = 'WRITE_OFF' AND timestamp BETWEEN ? AND ?
        |        ORDER BY timestamp ASC
        |    
        """.trimMargin()
    // Only payment_allocations is watched, matching the single table this query reads.
    return createFlow(__db, false, arrayOf("payment_allocations")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Parameters bind in the order of the two question marks: the lower bound first, then the
        // upper.
        _stmt.bindLong(_argIndex, from)
        _argIndex = 2
        _stmt.bindLong(_argIndex, to)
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
          _tmpWriteOffReason = __distroTypeConverters.toWriteOffReason(_tmp_1)
          val _tmpSyncStatus: SyncStatus
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_2)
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
   * Write-off register, newest first. LEFT JOINs keep a write-off whose invoice, party or employee
   * row is absent, and the COALESCE defaults ('' number, 0.0 total, 'Unknown' names) fill those
   * gaps so the fields read below as non-null have values.
   */
  public override fun getWriteOffRegisterRows(from: Long, to: Long): Flow<List<WriteOffRegisterRow>> {
    val _sql: String = """
        |
        |        SELECT a.id AS id, a.timestamp AS timestamp, a.amount AS amount,
        |               a.writeOffReason AS writeOffReason, a.notes AS notes,
        |               a.invoiceId AS invoiceId,
        |               COALESCE(i.invoiceNumber, '') AS invoiceNumber,
        |               COALESCE(i.grandTotal, 0.0) AS invoiceTotal,
        |               COALESCE(p.name, 'Unknown') AS partyName,
        |               COALESCE(e.name, 'Unknown') AS employeeName
        |        FROM payment_allocations a
        |        LEFT JOIN invoices i ON i.id = a.invoiceId
        |        LEFT JOIN parties p ON p.id = a.partyId
        |        LEFT JOIN employees e ON e.id = a.employeeId
        |        WHERE a.kind = 'WRITE_OFF' AND a.timestamp BETWEEN ? AND ?
        |        ORDER BY a.timestamp DESC
        |    
        """.trimMargin()
    // Watches all four joined tables, so renaming a party or employee also refreshes the register.
    return createFlow(__db, false, arrayOf("payment_allocations", "invoices", "parties",
        "employees")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, from)
        _argIndex = 2
        _stmt.bindLong(_argIndex, to)
        // Indexes follow the ten aliases in SELECT order, so they do not need a lookup by name.
        val _columnIndexOfId: Int = 0
        val _columnIndexOfTimestamp: Int = 1
        val _columnIndexOfAmount: Int = 2
        val _columnIndexOfWriteOffReason: Int = 3
        val _columnIndexOfNotes: Int = 4
        val _columnIndexOfInvoiceId: Int = 5
        val _columnIndexOfInvoiceNumber: Int = 6
        val _columnIndexOfInvoiceTotal: Int = 7
        val _columnIndexOfPartyName: Int = 8
        val _columnIndexOfEmployeeName: Int = 9
        val _result: MutableList<WriteOffRegisterRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: WriteOffRegisterRow
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpWriteOffReason: WriteOffReason?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfWriteOffReason)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfWriteOffReason)
          }
          _tmpWriteOffReason = __distroTypeConverters.toWriteOffReason(_tmp)
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpInvoiceId: String
          // invoiceId comes from the allocation row itself, not the join, so it has a value even
          // when no invoice matched.
          _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
          val _tmpInvoiceNumber: String
          _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
          val _tmpInvoiceTotal: Double
          _tmpInvoiceTotal = _stmt.getDouble(_columnIndexOfInvoiceTotal)
          val _tmpPartyName: String
          _tmpPartyName = _stmt.getText(_columnIndexOfPartyName)
          val _tmpEmployeeName: String
          _tmpEmployeeName = _stmt.getText(_columnIndexOfEmployeeName)
          _item = WriteOffRegisterRow(_tmpId,_tmpTimestamp,_tmpAmount,_tmpWriteOffReason,_tmpNotes,_tmpInvoiceId,_tmpInvoiceNumber,_tmpInvoiceTotal,_tmpPartyName,_tmpEmployeeName)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists a party's receipts with part of the amount not yet allocated, oldest first. Only
   * collections with amount > 0 count, and unallocated is amount minus its PAYMENT allocations.
   * Example: a 1000 receipt with 700 allocated gives 300 and is listed; one with 999.996 allocated
   * leaves 0.004, at or below 0.005, and is dropped.
   */
  public override suspend fun getReceiptsWithUnappliedCredit(partyId: String): List<UnappliedReceiptRow> {
    val _sql: String = """
        |
        |        SELECT * FROM (
        |            SELECT c.id AS collectionId, c.timestamp AS timestamp,
        |                   c.amount - COALESCE(
        |                       (SELECT SUM(a.amount) FROM payment_allocations a
        |                        WHERE a.collectionId = c.id AND a.kind = 'PAYMENT'), 0.0
        |                   ) AS unallocated
        |            FROM collections c
        |            WHERE c.partyId = ? AND c.amount > 0
        |        )
        |        WHERE unallocated > 0.005
        |        ORDER BY timestamp ASC
        |    
        """.trimMargin()
    // Runs once on a read-only connection with no transaction; observeUnpinnedCredit gives a live
    // total instead.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, partyId)
        // The outer SELECT * takes its names from the inner aliases, resolved here by name.
        val _columnIndexOfCollectionId: Int = getColumnIndexOrThrow(_stmt, "collectionId")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfUnallocated: Int = getColumnIndexOrThrow(_stmt, "unallocated")
        val _result: MutableList<UnappliedReceiptRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: UnappliedReceiptRow
          val _tmpCollectionId: String
          _tmpCollectionId = _stmt.getText(_columnIndexOfCollectionId)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpUnallocated: Double
          _tmpUnallocated = _stmt.getDouble(_columnIndexOfUnallocated)
          _item = UnappliedReceiptRow(_tmpCollectionId,_tmpTimestamp,_tmpUnallocated)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Live total of the per-receipt remainders that getReceiptsWithUnappliedCredit lists, using the
   * same amount > 0 and 0.005 filters, so it equals the sum of that list's unallocated values.
   * Example: remainders of 300 and 50.5 give 350.5; with no qualifying receipt it emits 0.0.
   */
  public override fun observeUnpinnedCredit(partyId: String): Flow<Double> {
    val _sql: String = """
        |
        |        SELECT COALESCE(SUM(unallocated), 0.0) FROM (
        |            SELECT c.amount - COALESCE(
        |                       (SELECT SUM(a.amount) FROM payment_allocations a
        |                        WHERE a.collectionId = c.id AND a.kind = 'PAYMENT'), 0.0
        |                   ) AS unallocated
        |            FROM collections c
        |            WHERE c.partyId = ? AND c.amount > 0
        |        )
        |        WHERE unallocated > 0.005
        |    
        """.trimMargin()
    // Reruns when allocations or collections change; invoice changes cannot alter this value and
    // are not watched.
    return createFlow(__db, false, arrayOf("payment_allocations", "collections")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, partyId)
        val _result: Double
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

  /**
   * Every allocation tied to one collection, of any kind, largest amount first, with '' as the
   * invoice number when the invoice row is absent.
   */
  public override fun observeAllocationsForCollection(collectionId: String):
      Flow<List<PaymentAllocationWithInvoice>> {
    val _sql: String = """
        |
        |        SELECT a.id AS id, a.invoiceId AS invoiceId,
        |               COALESCE(i.invoiceNumber, '') AS invoiceNumber,
        |               a.kind AS kind, a.amount AS amount
        |        FROM payment_allocations a
        |        LEFT JOIN invoices i ON i.id = a.invoiceId
        |        WHERE a.collectionId = ?
        |        ORDER BY a.amount DESC
        |    
        """.trimMargin()
    // Watches invoices too, so a changed invoice number shows up without any allocation changing.
    return createFlow(__db, false, arrayOf("payment_allocations", "invoices")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, collectionId)
        val _columnIndexOfId: Int = 0
        val _columnIndexOfInvoiceId: Int = 1
        val _columnIndexOfInvoiceNumber: Int = 2
        val _columnIndexOfKind: Int = 3
        val _columnIndexOfAmount: Int = 4
        val _result: MutableList<PaymentAllocationWithInvoice> = mutableListOf()
        while (_stmt.step()) {
          val _item: PaymentAllocationWithInvoice
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpInvoiceId: String
          _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
          val _tmpInvoiceNumber: String
          _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
          val _tmpKind: AllocationKind
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfKind)
          _tmpKind = __distroTypeConverters.toAllocationKind(_tmp)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          _item = PaymentAllocationWithInvoice(_tmpId,_tmpInvoiceId,_tmpInvoiceNumber,_tmpKind,_tmpAmount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * All allocations at or before asOfDate, of any kind and status, in no fixed order since the
   * query has no ORDER BY.
   */
  public override fun observeAllocationsUpTo(asOfDate: Long): Flow<List<PaymentAllocationEntity>> {
    val _sql: String = "SELECT * FROM payment_allocations WHERE timestamp <= ?"
    return createFlow(__db, false, arrayOf("payment_allocations")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, asOfDate)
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
          _tmpWriteOffReason = __distroTypeConverters.toWriteOffReason(_tmp_1)
          val _tmpSyncStatus: SyncStatus
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_2)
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
   * One-shot read of rows whose syncStatus is exactly 'PENDING'; FAILED and IN_PROGRESS rows are
   * not returned.
   */
  public override suspend fun getPendingSyncAllocations(): List<PaymentAllocationEntity> {
    val _sql: String = "SELECT * FROM payment_allocations WHERE syncStatus = 'PENDING'"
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
          _tmpWriteOffReason = __distroTypeConverters.toWriteOffReason(_tmp_1)
          val _tmpSyncStatus: SyncStatus
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_2)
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
   * Live list of PENDING and FAILED allocations, newest first, with '' and 'Unknown' standing in
   * when the invoice or party row is absent. Unlike getPendingSyncAllocations, it includes FAILED
   * rows.
   */
  public override fun observePendingSyncAllocationsList(): Flow<List<PendingAllocationSummary>> {
    val _sql: String = """
        |
        |        SELECT a.id AS id, COALESCE(i.invoiceNumber, '') AS invoiceNumber,
        |               COALESCE(p.name, 'Unknown') AS partyName,
        |               a.kind AS kind, a.amount AS amount, a.timestamp AS timestamp
        |        FROM payment_allocations a
        |        LEFT JOIN invoices i ON i.id = a.invoiceId
        |        LEFT JOIN parties p ON p.id = a.partyId
        |        WHERE a.syncStatus IN ('PENDING', 'FAILED')
        |        ORDER BY a.timestamp DESC
        |    
        """.trimMargin()
    // Watches the three joined tables, so a party rename also re-emits the list.
    return createFlow(__db, false, arrayOf("payment_allocations", "invoices", "parties")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = 0
        val _columnIndexOfInvoiceNumber: Int = 1
        val _columnIndexOfPartyName: Int = 2
        val _columnIndexOfKind: Int = 3
        val _columnIndexOfAmount: Int = 4
        val _columnIndexOfTimestamp: Int = 5
        val _result: MutableList<PendingAllocationSummary> = mutableListOf()
        while (_stmt.step()) {
          val _item: PendingAllocationSummary
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpInvoiceNumber: String
          _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
          val _tmpPartyName: String
          _tmpPartyName = _stmt.getText(_columnIndexOfPartyName)
          val _tmpKind: AllocationKind
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfKind)
          _tmpKind = __distroTypeConverters.toAllocationKind(_tmp)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          _item = PendingAllocationSummary(_tmpId,_tmpInvoiceNumber,_tmpPartyName,_tmpKind,_tmpAmount,_tmpTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Subtracts amount from one party's pendingBalance inside a write transaction. Example: a
   * balance of 500 and an amount of 120 leave 380; a negative amount raises it; an unknown partyId
   * changes no row and raises no error.
   */
  protected override suspend fun decrementPartyBalance(partyId: String, amount: Double): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE parties SET pendingBalance = pendingBalance - ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindDouble(_argIndex, amount)
      _argIndex = 2
      _stmt.bindText(_argIndex, partyId)
      // step runs the UPDATE; its result is not checked, so how many rows changed is not reported
      // back.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Sets one status on many allocations in one UPDATE. The SQL is built per call because the IN
   * list needs one placeholder per id. Example: ids [a, b] with FAILED produce 'UPDATE
   * payment_allocations SET syncStatus = ? WHERE id IN (?,?)', with the status text at 1, a at 2
   * and b at 3.
   */
  public override suspend fun markAllocationSyncStatus(ids: List<String>, status: SyncStatus):
      Unit = performSuspending(__db, false, true) { _connection ->
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE payment_allocations SET syncStatus = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" WHERE id IN (")
    val _inputSize: Int = ids.size
    // Writes ids.size comma-separated placeholders; a duplicate id only repeats a value, and the
    // matching row is still updated once.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: String = __distroStatusConverters.fromSyncStatus(status)
      _stmt.bindText(_argIndex, _tmp)
      // Ids start at index 2 because index 1 holds the status.
      _argIndex = 2
      for (_item: String in ids) {
        _stmt.bindText(_argIndex, _item)
        _argIndex++
      }
      // One step executes the whole UPDATE; with an empty ids list the IN list is empty and no row
      // matches.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Moves every IN_PROGRESS allocation back to PENDING, so getPendingSyncAllocations, which
   * selects only PENDING, returns them again; rows in any other state stay untouched.
   */
  public override suspend fun resetInProgressAllocations(): Unit = performSuspending(__db, false,
      true) { _connection ->
    val _sql: String = "UPDATE payment_allocations SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Insert half for pending_proof_uploads, whose only column is collectionId, bound at index 1.
   */
  private class PendingProofUploadEntityInsertAdapter :
      EntityInsertAdapter<PendingProofUploadEntity>() {
    protected override fun createQuery(): String =
        "INSERT INTO `pending_proof_uploads` (`collectionId`) VALUES (?)"

    protected override fun bind(statement: SQLiteStatement, entity: PendingProofUploadEntity) {
      statement.bindText(1, entity.collectionId)
    }
  }

  /**
   * Conflict path of the proof-upload upsert: SET and WHERE both take collectionId.
   */
  private class PendingProofUploadEntityDeleteOrUpdateAdapter :
      EntityDeleteOrUpdateAdapter<PendingProofUploadEntity>() {
    protected override fun createQuery(): String =
        "UPDATE `pending_proof_uploads` SET `collectionId` = ? WHERE `collectionId` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: PendingProofUploadEntity) {
      // The same value at both indexes means a matched row is rewritten with its own collectionId
      // and ends up unchanged.
      statement.bindText(1, entity.collectionId)
      statement.bindText(2, entity.collectionId)
    }
  }

  public companion object {
    /**
     * Empty because both converter fields are created in this class with no-argument constructors,
     * so no converter instance has to be supplied when the database is built.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
