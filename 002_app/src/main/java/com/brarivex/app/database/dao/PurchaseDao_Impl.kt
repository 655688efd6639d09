/*
 * Stores and reads purchase records through Room: invoices, their lines and stock batches, plus
 * supplier pending balances and batch stock counts. Whole-entity writes go through adapters that
 * are built once in the init block. Each upsert adapter pairs an INSERT with an UPDATE, so a row
 * whose id already exists is updated rather than rejected. Single-column writes and all reads
 * prepare a statement, bind arguments by 1-based position, step through it and close it in a
 * finally block. Enum and status values are turned into text and back by the two converter fields,
 * which every adapter and query shares. The two transaction methods wrap the superclass versions
 * so that all the writes they make commit or roll back together.
 */
package com.brarivex.app.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.ItemCondition
import com.brarivex.app.contracts.enums.ReturnReason
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.converter.DistroTypeConverters
import com.brarivex.app.database.entity.BatchEntity
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.InvoiceItemEntity

import kotlin.reflect.KClass

/**
 * Implements PurchaseDao over a RoomDatabase. Every operation borrows a connection through Room's
 * performSuspending or performInTransactionSuspending helpers, so each method here is a suspend
 * function and must be called from a coroutine.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class PurchaseDao_Impl(
  __db: RoomDatabase,
) : PurchaseDao() {
  /**
   * Source of every connection and transaction used below; init assigns it from the constructor
   * parameter of the same name.
   */
  private val __db: RoomDatabase

  /**
   * Converts SyncStatus and Uom values to text when binding and back when reading. A value written
   * with fromX must be read with the matching toX on this same converter for the round trip to
   * hold.
   */
  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  /**
   * Converts InvoiceType, ItemCondition and ReturnReason. The ItemCondition and ReturnReason
   * conversions take nullable values and return String?, and a null result is bound as SQL NULL.
   */
  private val __distroTypeConverters: DistroTypeConverters = DistroTypeConverters()

  /**
   * Used only by updateBatches. Its statement is UPDATE OR ABORT, and a batch whose id matches no
   * row changes nothing and raises no error.
   */
  private val __updateAdapterOfBatchEntity: EntityDeleteOrUpdateAdapter<BatchEntity>

  /**
   * Upsert pair for invoices. The INSERT is tried first, and when it hits a primary-key conflict
   * the adapter runs the UPDATE with the same values and the id in the WHERE clause.
   */
  private val __upsertAdapterOfInvoiceEntity: EntityUpsertAdapter<InvoiceEntity>

  /**
   * Upsert pair for invoice lines, behaving like the invoice pair: insert first, full-row update
   * on a key conflict.
   */
  private val __upsertAdapterOfInvoiceItemEntity: EntityUpsertAdapter<InvoiceItemEntity>

  /**
   * Upsert pair for batches, used by insertBatches; updateBatches uses the separate update-only
   * adapter instead.
   */
  private val __upsertAdapterOfBatchEntity: EntityUpsertAdapter<BatchEntity>
  /**
   * Each adapter's bind calls must follow the column order of its SQL string, because parameters
   * are bound by position. Adding or reordering a column therefore means editing the string and
   * every matching bind call together.
   */
  init {
    this.__db = __db
    this.__updateAdapterOfBatchEntity = object : EntityDeleteOrUpdateAdapter<BatchEntity>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `batches` SET `id` = ?,`itemId` = ?,`batchNumber` = ?,`expiryDate` = ?,`openingStockBase` = ?,`currentStockBase` = ?,`purchasePricePerBase` = ?,`mrpPerBase` = ?,`isOpeningStock` = ?,`isActive` = ?,`syncStatus` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: BatchEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.itemId)
        statement.bindText(3, entity.batchNumber)
        statement.bindLong(4, entity.expiryDate)
        // Stock counts are Int on the entity and are widened to Long for binding, so no value is
        // lost when writing.
        statement.bindLong(5, entity.openingStockBase.toLong())
        statement.bindLong(6, entity.currentStockBase.toLong())
        statement.bindDouble(7, entity.purchasePricePerBase)
        statement.bindDouble(8, entity.mrpPerBase)
        // Booleans are stored as the integers 1 and 0.
        val _tmp: Int = if (entity.isOpeningStock) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        val _tmp_1: Int = if (entity.isActive) 1 else 0
        statement.bindLong(10, _tmp_1.toLong())
        // The sync status is stored as the text the converter produces; it is not stored as an
        // ordinal.
        val _tmp_2: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(11, _tmp_2)
        // Parameter 12 fills the WHERE key. SET id receives the same entity.id, so the row keeps
        // its primary key.
        statement.bindText(12, entity.id)
      }
    }
    this.__upsertAdapterOfInvoiceEntity = EntityUpsertAdapter<InvoiceEntity>(object :
        EntityInsertAdapter<InvoiceEntity>() {
      // A plain INSERT with no conflict clause, so a duplicate id raises a constraint error; the
      // upsert adapter catches that error and runs the UPDATE below instead.
      protected override fun createQuery(): String =
          "INSERT INTO `invoices` (`id`,`partyId`,`invoiceNumber`,`timestamp`,`type`,`subTotal`,`cashDiscount`,`totalCgst`,`totalSgst`,`totalIgst`,`taxTotal`,`grandTotal`,`syncStatus`,`schemeRebate`,`originalInvoiceId`,`originalInvoiceNumber`,`originalInvoiceDate`,`requiresDelivery`,`sourceMemoId`,`convertedToInvoiceId`,`syncFailureReason`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: InvoiceEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.partyId)
        statement.bindText(3, entity.invoiceNumber)
        statement.bindLong(4, entity.timestamp)
        // The invoice type is stored as converter text. getInvoicesForPartyByType and the return
        // queries convert their filter the same way, so the compared strings match.
        val _tmp: String = __distroTypeConverters.fromInvoiceType(entity.type)
        statement.bindText(5, _tmp)
        statement.bindDouble(6, entity.subTotal)
        statement.bindDouble(7, entity.cashDiscount)
        statement.bindDouble(8, entity.totalCgst)
        statement.bindDouble(9, entity.totalSgst)
        statement.bindDouble(10, entity.totalIgst)
        statement.bindDouble(11, entity.taxTotal)
        statement.bindDouble(12, entity.grandTotal)
        val _tmp_1: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(13, _tmp_1)
        statement.bindDouble(14, entity.schemeRebate)
        // An absent original-invoice reference is bound as NULL. Because NULL = ? is never true in
        // SQL, invoices without an original never match the originalInvoiceId filters in the
        // return queries.
        val _tmpOriginalInvoiceId: String? = entity.originalInvoiceId
        if (_tmpOriginalInvoiceId == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpOriginalInvoiceId)
        }
        val _tmpOriginalInvoiceNumber: String? = entity.originalInvoiceNumber
        if (_tmpOriginalInvoiceNumber == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpOriginalInvoiceNumber)
        }
        val _tmpOriginalInvoiceDate: Long? = entity.originalInvoiceDate
        if (_tmpOriginalInvoiceDate == null) {
          statement.bindNull(17)
        } else {
          statement.bindLong(17, _tmpOriginalInvoiceDate)
        }
        // requiresDelivery is stored as 1 or 0 and read back as true for any nonzero value.
        val _tmp_2: Int = if (entity.requiresDelivery) 1 else 0
        statement.bindLong(18, _tmp_2.toLong())
        val _tmpSourceMemoId: String? = entity.sourceMemoId
        if (_tmpSourceMemoId == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmpSourceMemoId)
        }
        val _tmpConvertedToInvoiceId: String? = entity.convertedToInvoiceId
        if (_tmpConvertedToInvoiceId == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmpConvertedToInvoiceId)
        }
        val _tmpSyncFailureReason: String? = entity.syncFailureReason
        if (_tmpSyncFailureReason == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmpSyncFailureReason)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<InvoiceEntity>() {
      // Runs only after the insert conflicts. It rebinds all 21 columns plus the id at position
      // 22, so every stored field is overwritten, and nullable fields that are null on the entity
      // become NULL in the row.
      protected override fun createQuery(): String =
          "UPDATE `invoices` SET `id` = ?,`partyId` = ?,`invoiceNumber` = ?,`timestamp` = ?,`type` = ?,`subTotal` = ?,`cashDiscount` = ?,`totalCgst` = ?,`totalSgst` = ?,`totalIgst` = ?,`taxTotal` = ?,`grandTotal` = ?,`syncStatus` = ?,`schemeRebate` = ?,`originalInvoiceId` = ?,`originalInvoiceNumber` = ?,`originalInvoiceDate` = ?,`requiresDelivery` = ?,`sourceMemoId` = ?,`convertedToInvoiceId` = ?,`syncFailureReason` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: InvoiceEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.partyId)
        statement.bindText(3, entity.invoiceNumber)
        statement.bindLong(4, entity.timestamp)
        val _tmp: String = __distroTypeConverters.fromInvoiceType(entity.type)
        statement.bindText(5, _tmp)
        statement.bindDouble(6, entity.subTotal)
        statement.bindDouble(7, entity.cashDiscount)
        statement.bindDouble(8, entity.totalCgst)
        statement.bindDouble(9, entity.totalSgst)
        statement.bindDouble(10, entity.totalIgst)
        statement.bindDouble(11, entity.taxTotal)
        statement.bindDouble(12, entity.grandTotal)
        val _tmp_1: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(13, _tmp_1)
        statement.bindDouble(14, entity.schemeRebate)
        val _tmpOriginalInvoiceId: String? = entity.originalInvoiceId
        if (_tmpOriginalInvoiceId == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpOriginalInvoiceId)
        }
        val _tmpOriginalInvoiceNumber: String? = entity.originalInvoiceNumber
        if (_tmpOriginalInvoiceNumber == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpOriginalInvoiceNumber)
        }
        val _tmpOriginalInvoiceDate: Long? = entity.originalInvoiceDate
        if (_tmpOriginalInvoiceDate == null) {
          statement.bindNull(17)
        } else {
          statement.bindLong(17, _tmpOriginalInvoiceDate)
        }
        val _tmp_2: Int = if (entity.requiresDelivery) 1 else 0
        statement.bindLong(18, _tmp_2.toLong())
        val _tmpSourceMemoId: String? = entity.sourceMemoId
        if (_tmpSourceMemoId == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmpSourceMemoId)
        }
        val _tmpConvertedToInvoiceId: String? = entity.convertedToInvoiceId
        if (_tmpConvertedToInvoiceId == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmpConvertedToInvoiceId)
        }
        val _tmpSyncFailureReason: String? = entity.syncFailureReason
        if (_tmpSyncFailureReason == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmpSyncFailureReason)
        }
        // WHERE key; it equals the SET id value, so the key does not change.
        statement.bindText(22, entity.id)
      }
    })
    // Invoice-line upsert pair. It is used by insertLines, so each line is inserted, or updated in
    // full if its id already exists.
    this.__upsertAdapterOfInvoiceItemEntity = EntityUpsertAdapter<InvoiceItemEntity>(object :
        EntityInsertAdapter<InvoiceItemEntity>() {
      // Names 25 columns with 25 placeholders; the bind calls below fill positions 1 to 25 in this
      // same order.
      protected override fun createQuery(): String =
          "INSERT INTO `invoice_items` (`id`,`invoiceId`,`batchId`,`quantity`,`rate`,`discountPercentage`,`discountAmount`,`taxableAmount`,`taxPercent`,`cgst`,`sgst`,`igst`,`taxAmount`,`lineTotal`,`uom`,`mrp`,`sellingPrice`,`sourceOrderItemId`,`uomConversion`,`condition`,`syncStatus`,`appliedSchemeId`,`returnReason`,`cessAmount`,`lineOfferAmount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: InvoiceItemEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.invoiceId)
        statement.bindText(3, entity.batchId)
        // Quantity is counted in the line's own unit. The aggregate queries multiply it by
        // uomConversion to get base units.
        statement.bindLong(4, entity.quantity.toLong())
        statement.bindDouble(5, entity.rate)
        statement.bindDouble(6, entity.discountPercentage)
        statement.bindDouble(7, entity.discountAmount)
        statement.bindDouble(8, entity.taxableAmount)
        statement.bindDouble(9, entity.taxPercent)
        statement.bindDouble(10, entity.cgst)
        statement.bindDouble(11, entity.sgst)
        statement.bindDouble(12, entity.igst)
        statement.bindDouble(13, entity.taxAmount)
        statement.bindDouble(14, entity.lineTotal)
        // The unit of measure goes through DistroStatusConverters, while condition and return
        // reason use DistroTypeConverters. Reads in getLinesForInvoice mirror this split.
        val _tmp: String = __distroStatusConverters.fromUom(entity.uom)
        statement.bindText(15, _tmp)
        statement.bindDouble(16, entity.mrp)
        statement.bindDouble(17, entity.sellingPrice)
        val _tmpSourceOrderItemId: String? = entity.sourceOrderItemId
        if (_tmpSourceOrderItemId == null) {
          statement.bindNull(18)
        } else {
          statement.bindText(18, _tmpSourceOrderItemId)
        }
        // The conversion factor to base units. For example, a line of quantity 2 with
        // uomConversion 12 counts as 24 base units in the aggregate queries.
        statement.bindLong(19, entity.uomConversion.toLong())
        // The condition is nullable. The converter decides the text, and a null result binds as
        // NULL.
        val _tmpCondition: ItemCondition? = entity.condition
        val _tmp_1: String? = __distroTypeConverters.fromItemCondition(_tmpCondition)
        if (_tmp_1 == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmp_1)
        }
        val _tmp_2: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(21, _tmp_2)
        val _tmpAppliedSchemeId: String? = entity.appliedSchemeId
        if (_tmpAppliedSchemeId == null) {
          statement.bindNull(22)
        } else {
          statement.bindText(22, _tmpAppliedSchemeId)
        }
        // The return reason follows the same nullable path as condition.
        val _tmpReturnReason: ReturnReason? = entity.returnReason
        val _tmp_3: String? = __distroTypeConverters.fromReturnReason(_tmpReturnReason)
        if (_tmp_3 == null) {
          statement.bindNull(23)
        } else {
          statement.bindText(23, _tmp_3)
        }
        statement.bindDouble(24, entity.cessAmount)
        statement.bindDouble(25, entity.lineOfferAmount)
      }
    }, object : EntityDeleteOrUpdateAdapter<InvoiceItemEntity>() {
      // Fallback update for lines: all 25 columns, then the id at position 26 for the WHERE
      // clause.
      protected override fun createQuery(): String =
          "UPDATE `invoice_items` SET `id` = ?,`invoiceId` = ?,`batchId` = ?,`quantity` = ?,`rate` = ?,`discountPercentage` = ?,`discountAmount` = ?,`taxableAmount` = ?,`taxPercent` = ?,`cgst` = ?,`sgst` = ?,`igst` = ?,`taxAmount` = ?,`lineTotal` = ?,`uom` = ?,`mrp` = ?,`sellingPrice` = ?,`sourceOrderItemId` = ?,`uomConversion` = ?,`condition` = ?,`syncStatus` = ?,`appliedSchemeId` = ?,`returnReason` = ?,`cessAmount` = ?,`lineOfferAmount` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: InvoiceItemEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.invoiceId)
        statement.bindText(3, entity.batchId)
        statement.bindLong(4, entity.quantity.toLong())
        statement.bindDouble(5, entity.rate)
        statement.bindDouble(6, entity.discountPercentage)
        statement.bindDouble(7, entity.discountAmount)
        statement.bindDouble(8, entity.taxableAmount)
        statement.bindDouble(9, entity.taxPercent)
        statement.bindDouble(10, entity.cgst)
        statement.bindDouble(11, entity.sgst)
        statement.bindDouble(12, entity.igst)
        statement.bindDouble(13, entity.taxAmount)
        statement.bindDouble(14, entity.lineTotal)
        val _tmp: String = __distroStatusConverters.fromUom(entity.uom)
        statement.bindText(15, _tmp)
        statement.bindDouble(16, entity.mrp)
        statement.bindDouble(17, entity.sellingPrice)
        val _tmpSourceOrderItemId: String? = entity.sourceOrderItemId
        if (_tmpSourceOrderItemId == null) {
          statement.bindNull(18)
        } else {
          statement.bindText(18, _tmpSourceOrderItemId)
        }
        statement.bindLong(19, entity.uomConversion.toLong())
        val _tmpCondition: ItemCondition? = entity.condition
        val _tmp_1: String? = __distroTypeConverters.fromItemCondition(_tmpCondition)
        if (_tmp_1 == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmp_1)
        }
        val _tmp_2: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(21, _tmp_2)
        val _tmpAppliedSchemeId: String? = entity.appliedSchemeId
        if (_tmpAppliedSchemeId == null) {
          statement.bindNull(22)
        } else {
          statement.bindText(22, _tmpAppliedSchemeId)
        }
        val _tmpReturnReason: ReturnReason? = entity.returnReason
        val _tmp_3: String? = __distroTypeConverters.fromReturnReason(_tmpReturnReason)
        if (_tmp_3 == null) {
          statement.bindNull(23)
        } else {
          statement.bindText(23, _tmp_3)
        }
        statement.bindDouble(24, entity.cessAmount)
        statement.bindDouble(25, entity.lineOfferAmount)
        // WHERE key, bound from the same id as SET id.
        statement.bindText(26, entity.id)
      }
    })
    this.__upsertAdapterOfBatchEntity = EntityUpsertAdapter<BatchEntity>(object :
        EntityInsertAdapter<BatchEntity>() {
      // Plain INSERT for batches; the upsert adapter turns a duplicate-id failure into the UPDATE
      // below.
      protected override fun createQuery(): String =
          "INSERT INTO `batches` (`id`,`itemId`,`batchNumber`,`expiryDate`,`openingStockBase`,`currentStockBase`,`purchasePricePerBase`,`mrpPerBase`,`isOpeningStock`,`isActive`,`syncStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: BatchEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.itemId)
        statement.bindText(3, entity.batchNumber)
        statement.bindLong(4, entity.expiryDate)
        statement.bindLong(5, entity.openingStockBase.toLong())
        statement.bindLong(6, entity.currentStockBase.toLong())
        statement.bindDouble(7, entity.purchasePricePerBase)
        statement.bindDouble(8, entity.mrpPerBase)
        val _tmp: Int = if (entity.isOpeningStock) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        val _tmp_1: Int = if (entity.isActive) 1 else 0
        statement.bindLong(10, _tmp_1.toLong())
        val _tmp_2: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(11, _tmp_2)
      }
    }, object : EntityDeleteOrUpdateAdapter<BatchEntity>() {
      // Update half of the batch upsert. It overwrites every batch column, including
      // currentStockBase, with the entity's values.
      protected override fun createQuery(): String =
          "UPDATE `batches` SET `id` = ?,`itemId` = ?,`batchNumber` = ?,`expiryDate` = ?,`openingStockBase` = ?,`currentStockBase` = ?,`purchasePricePerBase` = ?,`mrpPerBase` = ?,`isOpeningStock` = ?,`isActive` = ?,`syncStatus` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: BatchEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.itemId)
        statement.bindText(3, entity.batchNumber)
        statement.bindLong(4, entity.expiryDate)
        statement.bindLong(5, entity.openingStockBase.toLong())
        statement.bindLong(6, entity.currentStockBase.toLong())
        statement.bindDouble(7, entity.purchasePricePerBase)
        statement.bindDouble(8, entity.mrpPerBase)
        val _tmp: Int = if (entity.isOpeningStock) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        val _tmp_1: Int = if (entity.isActive) 1 else 0
        statement.bindLong(10, _tmp_1.toLong())
        val _tmp_2: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(11, _tmp_2)
        statement.bindText(12, entity.id)
      }
    })
  }

  /**
   * Runs the update adapter over every batch on one connection inside one write transaction,
   * issuing one UPDATE per element. An empty list writes nothing, and if one update throws, the
   * whole call rolls back.
   */
  public override suspend fun updateBatches(batches: List<BatchEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfBatchEntity.handleMultiple(_connection, batches)
  }

  /**
   * Runs the superclass body inside performInTransactionSuspending. The DAO calls it makes
   * therefore run inside one transaction, and an exception from any of them rolls back the
   * invoice, line, batch and balance writes together.
   */
  public override suspend fun savePurchaseTransaction(
    invoice: InvoiceEntity,
    lines: List<InvoiceItemEntity>,
    batchesToInsert: List<BatchEntity>,
    batchesToUpdate: List<BatchEntity>,
    supplierId: String,
    balanceChange: Double,
  ): Unit = performInTransactionSuspending(__db) {
    super@PurchaseDao_Impl.savePurchaseTransaction(invoice, lines, batchesToInsert, batchesToUpdate,
        supplierId, balanceChange)
  }

  /**
   * Wraps the superclass return logic in one transaction, like savePurchaseTransaction.
   * batchDeductions and returnBaseQtyByItem are passed through unchanged.
   */
  public override suspend fun savePurchaseReturnTransaction(
    invoice: InvoiceEntity,
    lines: List<InvoiceItemEntity>,
    batchDeductions: Map<String, Int>,
    supplierId: String,
    balanceChange: Double,
    returnBaseQtyByItem: Map<String, Int>,
  ): Unit = performInTransactionSuspending(__db) {
    super@PurchaseDao_Impl.savePurchaseReturnTransaction(invoice, lines, batchDeductions, supplierId,
        balanceChange, returnBaseQtyByItem)
  }

  /**
   * Upserts rather than inserts strictly: an invoice whose id already exists has every column
   * replaced, and no error is raised.
   */
  public override suspend fun insertInvoice(invoice: InvoiceEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfInvoiceEntity.upsert(_connection, invoice)
  }

  /**
   * Upserts each line separately on one connection inside one write transaction; an empty list
   * writes nothing.
   */
  public override suspend fun insertLines(lines: List<InvoiceItemEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfInvoiceItemEntity.upsert(_connection, lines)
  }

  /**
   * Upserts each batch on one connection inside one transaction. An existing id has its whole row,
   * including currentStockBase, replaced by the entity's values.
   */
  public override suspend fun insertBatches(batches: List<BatchEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfBatchEntity.upsert(_connection, batches)
  }

  /**
   * Returns every invoice of the given party and type, newest timestamp first. Runs on a read-only
   * connection without a transaction. An unknown party, or one with no invoices of that type,
   * gives an empty list.
   */
  public override suspend fun getInvoicesForPartyByType(partyId: String, type: InvoiceType):
      List<InvoiceEntity> {
    val _sql: String = "SELECT * FROM invoices WHERE partyId = ? AND type = ? ORDER BY timestamp DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, partyId)
        _argIndex = 2
        // The type is converted with the same converter used when invoices are written, so the
        // text compared in SQL matches the stored text.
        val _tmp: String = __distroTypeConverters.fromInvoiceType(type)
        _stmt.bindText(_argIndex, _tmp)
        // Column positions are looked up by name because SELECT * returns columns in table order.
        // If a named column is absent, the lookup throws here, before any row is read.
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
        // step() returns true for each row and false once the rows are exhausted. Each pass builds
        // one InvoiceEntity.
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
          val _tmpType: InvoiceType
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfType)
          // Turns the stored type text back into InvoiceType with the converter that wrote it.
          _tmpType = __distroTypeConverters.toInvoiceType(_tmp_1)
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
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_2)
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
          val _tmp_3: Int
          // The integer flag is narrowed to Int and compared with zero: 1 gives true, 0 gives
          // false.
          _tmp_3 = _stmt.getLong(_columnIndexOfRequiresDelivery).toInt()
          _tmpRequiresDelivery = _tmp_3 != 0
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
          // Arguments are positional and must follow the order of InvoiceEntity's constructor
          // parameters.
          _item =
              InvoiceEntity(_tmpId,_tmpPartyId,_tmpInvoiceNumber,_tmpTimestamp,_tmpType,_tmpSubTotal,_tmpCashDiscount,_tmpTotalCgst,_tmpTotalSgst,_tmpTotalIgst,_tmpTaxTotal,_tmpGrandTotal,_tmpSyncStatus,_tmpSchemeRebate,_tmpOriginalInvoiceId,_tmpOriginalInvoiceNumber,_tmpOriginalInvoiceDate,_tmpRequiresDelivery,_tmpSourceMemoId,_tmpConvertedToInvoiceId,_tmpSyncFailureReason)
          _result.add(_item)
        }
        _result
      } finally {
        // Runs even when a read or conversion throws, so the prepared statement is always
        // released.
        _stmt.close()
      }
    }
  }

  /**
   * Returns null in two cases, when no invoice has this id and when the stored invoiceNumber is
   * NULL. The result alone does not tell these apart.
   */
  public override suspend fun getInvoiceNumber(invoiceId: String): String? {
    val _sql: String = "SELECT invoiceNumber FROM invoices WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, invoiceId)
        val _result: String?
        if (_stmt.step()) {
          // The query selects one column, so index 0 is used directly.
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getText(0)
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
   * Returns all lines of the invoice. With no ORDER BY, their order is whatever SQLite yields, and
   * an invoice with no lines gives an empty list.
   */
  public override suspend fun getLinesForInvoice(invoiceId: String): List<InvoiceItemEntity> {
    val _sql: String = "SELECT * FROM invoice_items WHERE invoiceId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, invoiceId)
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
          // Quantity is read as Long and narrowed to Int, keeping only the low 32 bits.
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
          // The unit text is converted back with toUom from DistroStatusConverters, matching the
          // fromUom used when writing.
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
          val _tmpReturnReason: ReturnReason?
          val _tmp_3: String?
          if (_stmt.isNull(_columnIndexOfReturnReason)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfReturnReason)
          }
          // The return reason is rebuilt like condition: NULL becomes a null argument to the
          // converter.
          _tmpReturnReason = __distroTypeConverters.toReturnReason(_tmp_3)
          val _tmpCessAmount: Double
          _tmpCessAmount = _stmt.getDouble(_columnIndexOfCessAmount)
          val _tmpLineOfferAmount: Double
          _tmpLineOfferAmount = _stmt.getDouble(_columnIndexOfLineOfferAmount)
          // Positional arguments; their order must match the InvoiceItemEntity constructor.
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
   * Sums base units per item over the lines of every invoice of returnType whose originalInvoiceId
   * equals the given id. For example, two such returns with item X lines of 2 × 12 and 3 × 1 give
   * one row (X, 27). Items with no returned lines are absent from the list, not reported as zero.
   */
  public override suspend fun getReturnedBaseByItemForOriginal(originalInvoiceId: String,
      returnType: InvoiceType): List<ItemBaseQtyRow> {
    // Inner joins leave out any line whose batch or invoice row is absent. The item is taken from
    // the batch, so lines on different batches of one item add into one row.
    val _sql: String = "SELECT b.itemId AS itemId, SUM(ii.quantity * ii.uomConversion) AS baseQty FROM invoice_items ii JOIN batches b ON ii.batchId = b.id JOIN invoices inv ON ii.invoiceId = inv.id WHERE inv.originalInvoiceId = ? AND inv.type = ? GROUP BY b.itemId"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, originalInvoiceId)
        _argIndex = 2
        val _tmp: String = __distroTypeConverters.fromInvoiceType(returnType)
        _stmt.bindText(_argIndex, _tmp)
        // The aliases itemId and baseQty are columns 0 and 1 in SELECT order, so their indexes are
        // fixed instead of looked up by name.
        val _columnIndexOfItemId: Int = 0
        val _columnIndexOfBaseQty: Int = 1
        val _result: MutableList<ItemBaseQtyRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: ItemBaseQtyRow
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpBaseQty: Int
          // The SUM is read as Long and narrowed with toInt; a total above Int.MAX_VALUE keeps
          // only its low 32 bits.
          _tmpBaseQty = _stmt.getLong(_columnIndexOfBaseQty).toInt()
          _item = ItemBaseQtyRow(_tmpItemId,_tmpBaseQty)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Adds amount to the party's pendingBalance inside SQL, so the stored value is not read first. A
   * negative amount lowers it: 500.0 with -120.0 gives 380.0. If no party has this id, no row
   * changes and no error is raised.
   */
  public override suspend fun addToPartyPendingBalance(partyId: String, amount: Double): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE parties SET pendingBalance = pendingBalance + ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindDouble(_argIndex, amount)
      _argIndex = 2
      _stmt.bindText(_argIndex, partyId)
      // Executes the UPDATE. It returns no rows, so the result of step() is not used.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns currentStockBase for one batch, or null when the batch does not exist or the column is
   * NULL. It is protected and reached only through the class hierarchy.
   */
  protected override suspend fun getBatchStockBase(batchId: String): Int? {
    val _sql: String = "SELECT currentStockBase FROM batches WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, batchId)
        val _result: Int?
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            // The stored count is read as Long and narrowed to Int.
            _result = _stmt.getLong(0).toInt()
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
   * Subtracts baseQty from the stored stock inside SQL; for example, 240 with baseQty 36 leaves
   * 204. A missing batch id changes nothing. When called inside one of the transaction methods,
   * the write belongs to that outer transaction.
   */
  protected override suspend fun deductBatchStock(batchId: String, baseQty: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE batches SET currentStockBase = currentStockBase - ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // baseQty is widened to Long for binding.
      _stmt.bindLong(_argIndex, baseQty.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, batchId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Sums base units per item over the lines of the given invoice itself, using the same item key
   * as returnedBaseQtyByItem, so rows from the two queries can be matched by itemId. Example:
   * lines of 4 × 6 and 1 × 6 for item Y give (Y, 30).
   */
  protected override suspend fun billedBaseQtyByItem(originalInvoiceId: String): List<ItemBaseQtyRow> {
    // This query joins only batches and filters on ii.invoiceId directly, so invoice type plays no
    // part here.
    val _sql: String = "SELECT b.itemId AS itemId, SUM(ii.quantity * ii.uomConversion) AS baseQty FROM invoice_items ii JOIN batches b ON ii.batchId = b.id WHERE ii.invoiceId = ? GROUP BY b.itemId"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, originalInvoiceId)
        val _columnIndexOfItemId: Int = 0
        val _columnIndexOfBaseQty: Int = 1
        val _result: MutableList<ItemBaseQtyRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: ItemBaseQtyRow
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpBaseQty: Int
          // Like the other aggregates, the sum is narrowed from Long to Int.
          _tmpBaseQty = _stmt.getLong(_columnIndexOfBaseQty).toInt()
          _item = ItemBaseQtyRow(_tmpItemId,_tmpBaseQty)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs the same SQL as getReturnedBaseByItemForOriginal and returns the same rows, but is
   * protected.
   */
  protected override suspend fun returnedBaseQtyByItem(originalInvoiceId: String,
      returnType: InvoiceType): List<ItemBaseQtyRow> {
    val _sql: String = "SELECT b.itemId AS itemId, SUM(ii.quantity * ii.uomConversion) AS baseQty FROM invoice_items ii JOIN batches b ON ii.batchId = b.id JOIN invoices inv ON ii.invoiceId = inv.id WHERE inv.originalInvoiceId = ? AND inv.type = ? GROUP BY b.itemId"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, originalInvoiceId)
        _argIndex = 2
        val _tmp: String = __distroTypeConverters.fromInvoiceType(returnType)
        _stmt.bindText(_argIndex, _tmp)
        val _columnIndexOfItemId: Int = 0
        val _columnIndexOfBaseQty: Int = 1
        val _result: MutableList<ItemBaseQtyRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: ItemBaseQtyRow
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpBaseQty: Int
          _tmpBaseQty = _stmt.getLong(_columnIndexOfBaseQty).toInt()
          _item = ItemBaseQtyRow(_tmpItemId,_tmpBaseQty)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Room reads this list to learn which converters must be supplied when the database is built. It
   * is empty because both converters are created directly as fields of this class.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
