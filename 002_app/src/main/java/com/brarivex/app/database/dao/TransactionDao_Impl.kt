/*
 * Stores and reads sales documents, their line items, cash collections and stock batches in a Room
 * SQLite database, and changes party balances, batch stock and order progress with single UPDATE
 * statements. Whole-entity writes go through insert or upsert adapters built once in the
 * constructor. Reads prepare a statement per call, bind arguments by position and map each row
 * back into an entity or a small row type. The multi-step business operations are inherited from
 * TransactionDao and are only wrapped here so that each runs inside one database transaction. Enum
 * and status columns are turned into text and back by two converter objects that every adapter and
 * query shares.
 */
package com.brarivex.app.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.ItemCondition
import com.brarivex.app.contracts.enums.OrderStatus
import com.brarivex.app.contracts.enums.ReturnReason
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.converter.DistroTypeConverters
import com.brarivex.app.database.entity.BatchEntity
import com.brarivex.app.database.entity.CollectionEntity
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.InvoiceItemEntity
import kotlin.reflect.KClass

/**
 * Each DAO method here is a suspend function that hands a block to Room's performSuspending or
 * performInTransactionSuspending. That call supplies the connection the block runs its statements
 * on. Reads pass read-only true and no transaction. Writes pass read-only false and run inside a
 * transaction, so a write that throws part way leaves nothing behind.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION")
public class TransactionDao_Impl(
  __db: RoomDatabase,
) : TransactionDao() {
  /**
   * Database handle used by every perform call in this class. It is assigned in the init block
   * before the adapters are built, so it is set by the time any method can run.
   */
  private val __db: RoomDatabase

  /**
   * Insert adapter for batches whose statement uses INSERT OR IGNORE. A batch whose key already
   * exists is skipped without an error, and the stored row, including its current stock, keeps its
   * old values.
   */
  private val __insertAdapterOfBatchEntity: EntityInsertAdapter<BatchEntity>

  /**
   * One instance handles sync status, unit of measure and order status for all adapters and
   * queries. The from* calls used when writing and the to* calls used when reading must stay
   * inverse to each other, or stored rows will not map back to the same values.
   */
  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  /**
   * Upsert adapter for invoices. It pairs an INSERT with a full-row UPDATE keyed by id, so saving
   * an invoice whose id already exists overwrites that row instead of failing.
   */
  private val __upsertAdapterOfInvoiceEntity: EntityUpsertAdapter<InvoiceEntity>

  /**
   * Handles invoice type, item condition, return reason and payment mode. Its results for
   * condition and return reason are nullable, and the adapters write a null result as SQL NULL.
   */
  private val __distroTypeConverters: DistroTypeConverters = DistroTypeConverters()

  /**
   * Upsert adapter for invoice lines, keyed by the line id in the same way as the invoice adapter.
   */
  private val __upsertAdapterOfInvoiceItemEntity: EntityUpsertAdapter<InvoiceItemEntity>

  /**
   * Upsert adapter for collections, keyed by the collection id.
   */
  private val __upsertAdapterOfCollectionEntity: EntityUpsertAdapter<CollectionEntity>
  /**
   * Each adapter carries its own SQL text and a bind function. The bind positions must line up one
   * for one with the column list in that SQL, because SQLite fills the question marks strictly by
   * position.
   */
  init {
    this.__db = __db
    // Only plain inserts are needed for batches. Later stock changes go through updateBatchStock
    // and addBatchStock rather than through a whole-row write.
    this.__insertAdapterOfBatchEntity = object : EntityInsertAdapter<BatchEntity>() {
      // The column order in this statement fixes the bind positions below: position 1 is id and
      // position 11 is syncStatus. A new column has to be added both here and in bind at the
      // matching position.
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `batches` (`id`,`itemId`,`batchNumber`,`expiryDate`,`openingStockBase`,`currentStockBase`,`purchasePricePerBase`,`mrpPerBase`,`isOpeningStock`,`isActive`,`syncStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      // None of the batch columns is nullable, so every position gets a value. Int stock counts
      // are widened to Long, the two prices are bound as doubles and the expiry date as a Long.
      protected override fun bind(statement: SQLiteStatement, entity: BatchEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.itemId)
        statement.bindText(3, entity.batchNumber)
        statement.bindLong(4, entity.expiryDate)
        statement.bindLong(5, entity.openingStockBase.toLong())
        statement.bindLong(6, entity.currentStockBase.toLong())
        statement.bindDouble(7, entity.purchasePricePerBase)
        statement.bindDouble(8, entity.mrpPerBase)
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The read path in
        // getBatchByBatchId treats any non-zero value as true.
        val _tmp: Int = if (entity.isOpeningStock) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        val _tmp_1: Int = if (entity.isActive) 1 else 0
        statement.bindLong(10, _tmp_1.toLong())
        // The sync status is stored as the converter's text. That text is what the literal
        // 'PENDING' and 'IN_PROGRESS' checks elsewhere in this class compare against.
        val _tmp_2: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(11, _tmp_2)
      }
    }
    // The upsert first runs the INSERT. When that fails on a unique-key conflict, Room's upsert
    // adapter runs the paired UPDATE with the same entity, and other failures propagate to the
    // caller.
    this.__upsertAdapterOfInvoiceEntity = EntityUpsertAdapter<InvoiceEntity>(object : EntityInsertAdapter<InvoiceEntity>() {
      // This statement has 21 columns. The UPDATE below repeats the same order, so both lists and
      // both bind functions must change together.
      protected override fun createQuery(): String =
          "INSERT INTO `invoices` (`id`,`partyId`,`invoiceNumber`,`timestamp`,`type`,`subTotal`,`cashDiscount`,`totalCgst`,`totalSgst`,`totalIgst`,`taxTotal`,`grandTotal`,`syncStatus`,`schemeRebate`,`originalInvoiceId`,`originalInvoiceNumber`,`originalInvoiceDate`,`requiresDelivery`,`sourceMemoId`,`convertedToInvoiceId`,`syncFailureReason`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Positions 1 to 14 are always bound with values. Positions 15 to 17 and 19 to 21 may be
      // NULL, and position 18 is the delivery flag.
      protected override fun bind(statement: SQLiteStatement, entity: InvoiceEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.partyId)
        statement.bindText(3, entity.invoiceNumber)
        statement.bindLong(4, entity.timestamp)
        // The invoice type is stored as converter text. The read queries compare it against
        // literals such as 'SALES' and 'SALES_MEMO', and those only match rows if the converter
        // writes exactly those spellings.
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
        // Each optional reference is copied into a local first, then bound as SQL NULL when
        // absent. A missing link is therefore stored as NULL, which the IS NULL tests in
        // getRecentSaleTypesForParty depend on, rather than as empty text.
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
        // The original invoice date is a nullable Long. It is bound as an integer only when
        // present, so NULL and 0 stay distinct.
        val _tmpOriginalInvoiceDate: Long? = entity.originalInvoiceDate
        if (_tmpOriginalInvoiceDate == null) {
          statement.bindNull(17)
        } else {
          statement.bindLong(17, _tmpOriginalInvoiceDate)
        }
        // The delivery flag is stored as 1 or 0, like the other booleans.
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
        // The failure reason is nullable. renumberRefusedInvoice and setInvoiceSyncFailureReason
        // also change this column directly.
        val _tmpSyncFailureReason: String? = entity.syncFailureReason
        if (_tmpSyncFailureReason == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmpSyncFailureReason)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<InvoiceEntity>() {
      // The SET list rewrites every column, including id with its own value. An upsert that falls
      // through to this UPDATE therefore replaces the whole stored row rather than merging fields.
      protected override fun createQuery(): String =
          "UPDATE `invoices` SET `id` = ?,`partyId` = ?,`invoiceNumber` = ?,`timestamp` = ?,`type` = ?,`subTotal` = ?,`cashDiscount` = ?,`totalCgst` = ?,`totalSgst` = ?,`totalIgst` = ?,`taxTotal` = ?,`grandTotal` = ?,`syncStatus` = ?,`schemeRebate` = ?,`originalInvoiceId` = ?,`originalInvoiceNumber` = ?,`originalInvoiceDate` = ?,`requiresDelivery` = ?,`sourceMemoId` = ?,`convertedToInvoiceId` = ?,`syncFailureReason` = ? WHERE `id` = ?"

      // Positions 1 to 21 repeat the insert binding exactly. Only position 22 is extra.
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
        // Position 22 feeds WHERE id = ?. It selects the stored row by the same id written at
        // position 1, and if no row has that id the update changes nothing.
        statement.bindText(22, entity.id)
      }
    })
    // Invoice lines use the same insert-then-update upsert with 25 columns. A line saved again
    // with an existing id replaces the whole stored line.
    this.__upsertAdapterOfInvoiceItemEntity = EntityUpsertAdapter<InvoiceItemEntity>(object : EntityInsertAdapter<InvoiceItemEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `invoice_items` (`id`,`invoiceId`,`batchId`,`quantity`,`rate`,`discountPercentage`,`discountAmount`,`taxableAmount`,`taxPercent`,`cgst`,`sgst`,`igst`,`taxAmount`,`lineTotal`,`uom`,`mrp`,`sellingPrice`,`sourceOrderItemId`,`uomConversion`,`condition`,`syncStatus`,`appliedSchemeId`,`returnReason`,`cessAmount`,`lineOfferAmount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Quantity and uomConversion are stored as integers. Their product is what the base-quantity
      // queries in this class add up: quantity 3 with uomConversion 12 counts as 36 base units.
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
        // The unit of measure goes through the status converter, while condition and return reason
        // go through the type converter. getInvoiceItemsForInvoices reads them back through the
        // same split.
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
        // The conversion factor is stored alongside the quantity, so base quantities can be
        // recomputed later from the line alone.
        statement.bindLong(19, entity.uomConversion.toLong())
        // Condition may be null. The converter's output, not the raw enum, decides whether NULL or
        // text is bound at position 20.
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
        // Return reason takes the same nullable path as condition and is bound at position 23.
        val _tmpReturnReason: ReturnReason? = entity.returnReason
        val _tmp_3: String? = __distroTypeConverters.fromReturnReason(_tmpReturnReason)
        if (_tmp_3 == null) {
          statement.bindNull(23)
        } else {
          statement.bindText(23, _tmp_3)
        }
        // The cess and line-offer amounts are non-null doubles and take the last two positions, 24
        // and 25.
        statement.bindDouble(24, entity.cessAmount)
        statement.bindDouble(25, entity.lineOfferAmount)
      }
    }, object : EntityDeleteOrUpdateAdapter<InvoiceItemEntity>() {
      // Like the invoice UPDATE, this overwrites all 25 columns of the line whose id matches.
      protected override fun createQuery(): String =
          "UPDATE `invoice_items` SET `id` = ?,`invoiceId` = ?,`batchId` = ?,`quantity` = ?,`rate` = ?,`discountPercentage` = ?,`discountAmount` = ?,`taxableAmount` = ?,`taxPercent` = ?,`cgst` = ?,`sgst` = ?,`igst` = ?,`taxAmount` = ?,`lineTotal` = ?,`uom` = ?,`mrp` = ?,`sellingPrice` = ?,`sourceOrderItemId` = ?,`uomConversion` = ?,`condition` = ?,`syncStatus` = ?,`appliedSchemeId` = ?,`returnReason` = ?,`cessAmount` = ?,`lineOfferAmount` = ? WHERE `id` = ?"

      // Positions 1 to 25 repeat the insert binding. Position 26 is the key for the WHERE clause.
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
        // The line's own id selects the row to overwrite. A line that does not exist yet is never
        // created by this UPDATE alone.
        statement.bindText(26, entity.id)
      }
    })
    // Collections use the same upsert pattern with 14 columns, keyed by id.
    this.__upsertAdapterOfCollectionEntity = EntityUpsertAdapter<CollectionEntity>(object : EntityInsertAdapter<CollectionEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `collections` (`id`,`employeeId`,`partyId`,`amount`,`paymentMode`,`timestamp`,`isHandedOver`,`notes`,`proofImagePath`,`referenceNumber`,`reversedCollectionId`,`invoiceId`,`proofObjectKey`,`syncStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Payment mode is stored as converter text and the handed-over flag as 1 or 0. The six
      // optional text columns, notes through proofObjectKey, bind NULL when absent.
      protected override fun bind(statement: SQLiteStatement, entity: CollectionEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.employeeId)
        statement.bindText(3, entity.partyId)
        statement.bindDouble(4, entity.amount)
        // The payment mode is a required column and is always bound as text.
        val _tmp: String = __distroTypeConverters.fromPaymentMode(entity.paymentMode)
        statement.bindText(5, _tmp)
        statement.bindLong(6, entity.timestamp)
        // The handed-over flag uses the same 1/0 encoding as the other booleans.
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
        // syncStatus is the last column in this table, unlike invoices where it sits in the
        // middle. Position numbers therefore cannot be copied between tables.
        val _tmp_2: String = __distroStatusConverters.fromSyncStatus(entity.syncStatus)
        statement.bindText(14, _tmp_2)
      }
    }, object : EntityDeleteOrUpdateAdapter<CollectionEntity>() {
      // This is a full-row UPDATE of the collection whose id matches, including id rewritten to
      // itself.
      protected override fun createQuery(): String =
          "UPDATE `collections` SET `id` = ?,`employeeId` = ?,`partyId` = ?,`amount` = ?,`paymentMode` = ?,`timestamp` = ?,`isHandedOver` = ?,`notes` = ?,`proofImagePath` = ?,`referenceNumber` = ?,`reversedCollectionId` = ?,`invoiceId` = ?,`proofObjectKey` = ?,`syncStatus` = ? WHERE `id` = ?"

      // Positions 1 to 14 match the insert. Position 15 is the key.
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
        // The same id written at position 1 selects the row to overwrite.
        statement.bindText(15, entity.id)
      }
    })
  }

  /**
   * Uses the OR IGNORE adapter inside a write transaction. When the key already exists, the stored
   * row can differ from the argument afterwards, and getBatchByBatchId returns what is actually
   * stored.
   */
  protected override suspend fun insertBatchIfAbsent(batch: BatchEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfBatchEntity.insert(_connection, batch)
  }

  /**
   * Runs the base-class body inside one transaction. If it throws, every write it made is rolled
   * back. Writes it makes through this DAO's own suspend methods join the same transaction instead
   * of committing on their own.
   */
  public override suspend fun insertCollectionWithBalanceAdjustment(
    collection: CollectionEntity,
    partyId: String,
    amount: Double,
  ): Unit = performInTransactionSuspending(__db) {
    // super@TransactionDao_Impl calls the inherited implementation. Calling the method on this
    // instead would re-enter this override and open another transaction around itself.
    super@TransactionDao_Impl.insertCollectionWithBalanceAdjustment(collection, partyId, amount)
  }

  /**
   * The optional collection and the balance change are passed through unchanged. The invoice, its
   * lines and any related writes the base method makes either all commit or all roll back.
   */
  public override suspend fun insertCompleteInvoice(
    invoice: InvoiceEntity,
    items: List<InvoiceItemEntity>,
    collection: CollectionEntity?,
    partyId: String,
    balanceChange: Double,
  ): Unit = performInTransactionSuspending(__db) {
    super@TransactionDao_Impl.insertCompleteInvoice(invoice, items, collection, partyId, balanceChange)
  }

  /**
   * Saves a memo return document and its lines together with the party balance change as one
   * atomic unit of work.
   */
  public override suspend fun saveMemoReturn(
    returnDoc: InvoiceEntity,
    lines: List<InvoiceItemEntity>,
    partyId: String,
    balanceChange: Double,
  ): Unit = performInTransactionSuspending(__db) {
    super@TransactionDao_Impl.saveMemoReturn(returnDoc, lines, partyId, balanceChange)
  }

  /**
   * Takes a list of memo returns, a tax invoice with its lines, a balance change and an optional
   * payment. All of them commit together, so a failure part way through leaves none of these rows
   * or balance changes stored.
   */
  public override suspend fun convertSalesMemos(
    memoReturns: List<Pair<InvoiceEntity, List<InvoiceItemEntity>>>,
    taxInvoice: InvoiceEntity,
    taxInvoiceLines: List<InvoiceItemEntity>,
    partyId: String,
    balanceChange: Double,
    payment: CollectionEntity?,
  ): Unit = performInTransactionSuspending(__db) {
    super@TransactionDao_Impl.convertSalesMemos(memoReturns, taxInvoice, taxInvoiceLines, partyId,
        balanceChange, payment)
  }

  /**
   * Applies a whole list of invoice-and-lines pairs in one transaction. If the call throws on any
   * pair, none of the list is kept.
   */
  public override suspend fun insertCompleteInvoicesFromSync(invoices: List<Pair<InvoiceEntity,
      List<InvoiceItemEntity>>>): Unit = performInTransactionSuspending(__db) {
    super@TransactionDao_Impl.insertCompleteInvoicesFromSync(invoices)
  }

  /**
   * markInvoiceSyncStatus and markInvoiceItemsSyncStatus each touch one table and run in their own
   * transaction. Wrapping the combined status change here keeps the invoice row and its lines from
   * ending up with different statuses.
   */
  public override suspend fun markInvoiceAndItemsSyncStatus(invoiceId: String, status: SyncStatus):
      Unit = performInTransactionSuspending(__db) {
    super@TransactionDao_Impl.markInvoiceAndItemsSyncStatus(invoiceId, status)
  }

  /**
   * The invoice, its lines, the balance change, the optional payment and any stock changes the
   * base method makes are committed together or not at all.
   */
  public override suspend fun saveInvoiceWithStockDeduction(
    invoice: InvoiceEntity,
    items: List<InvoiceItemEntity>,
    partyId: String,
    balanceChange: Double,
    payment: CollectionEntity?,
  ): Unit = performInTransactionSuspending(__db) {
    super@TransactionDao_Impl.saveInvoiceWithStockDeduction(invoice, items, partyId, balanceChange,
        payment)
  }

  /**
   * The base method receives the quarantine batches, stockAdditions and returnBaseQtyByItem maps
   * exactly as given. All of its writes share this one transaction.
   */
  public override suspend fun saveSalesReturnTransaction(
    invoice: InvoiceEntity,
    items: List<InvoiceItemEntity>,
    quarantineBatches: List<BatchEntity>,
    stockAdditions: Map<String, Int>,
    partyId: String,
    balanceChange: Double,
    returnBaseQtyByItem: Map<String, Int>,
  ): Unit = performInTransactionSuspending(__db) {
    super@TransactionDao_Impl.saveSalesReturnTransaction(invoice, items, quarantineBatches,
        stockAdditions, partyId, balanceChange, returnBaseQtyByItem)
  }

  /**
   * orderStatuses maps order ids to new statuses for the base method. Any order updates it makes,
   * including updateOrderStatus and incrementOrderItemFulfilled, commit together with the invoice.
   */
  public override suspend fun saveInvoiceFromOrder(
    invoice: InvoiceEntity,
    items: List<InvoiceItemEntity>,
    partyId: String,
    balanceChange: Double,
    orderStatuses: Map<String, OrderStatus>,
    payment: CollectionEntity?,
  ): Unit = performInTransactionSuspending(__db) {
    super@TransactionDao_Impl.saveInvoiceFromOrder(invoice, items, partyId, balanceChange,
        orderStatuses, payment)
  }

  /**
   * Upserts one invoice in its own write transaction. Despite the name, an existing id means the
   * stored row is fully replaced instead of the call failing.
   */
  public override suspend fun insertInvoice(invoice: InvoiceEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __upsertAdapterOfInvoiceEntity.upsert(_connection, invoice)
  }

  /**
   * Upserts every line of the list inside one write transaction, so a failure leaves none of the
   * list written. An empty list runs no statement.
   */
  public override suspend fun insertInvoiceItems(items: List<InvoiceItemEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfInvoiceItemEntity.upsert(_connection, items)
  }

  /**
   * Upserts one collection. An existing id replaces every stored column of that collection.
   */
  public override suspend fun insertCollection(collection: CollectionEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfCollectionEntity.upsert(_connection, collection)
  }

  /**
   * Reads one batch by primary key, or returns null when no row has that id.
   */
  public override suspend fun getBatchByBatchId(batchId: String): BatchEntity? {
    // SELECT * means the columns are found by name below. Column order in the table does not
    // matter, but a renamed or missing column throws at the lookup.
    val _sql: String = "SELECT * FROM batches WHERE id = ?"
    // Read-only and outside any explicit transaction. Called from inside one of the transactional
    // wrappers, it sees that transaction's uncommitted writes through the same connection.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, batchId)
        // getColumnIndexOrThrow resolves every index once before stepping, so a schema mismatch
        // fails before any row is mapped.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfBatchNumber: Int = getColumnIndexOrThrow(_stmt, "batchNumber")
        val _columnIndexOfExpiryDate: Int = getColumnIndexOrThrow(_stmt, "expiryDate")
        val _columnIndexOfOpeningStockBase: Int = getColumnIndexOrThrow(_stmt, "openingStockBase")
        val _columnIndexOfCurrentStockBase: Int = getColumnIndexOrThrow(_stmt, "currentStockBase")
        val _columnIndexOfPurchasePricePerBase: Int = getColumnIndexOrThrow(_stmt,
            "purchasePricePerBase")
        val _columnIndexOfMrpPerBase: Int = getColumnIndexOrThrow(_stmt, "mrpPerBase")
        val _columnIndexOfIsOpeningStock: Int = getColumnIndexOrThrow(_stmt, "isOpeningStock")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _result: BatchEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpBatchNumber: String
          _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          val _tmpExpiryDate: Long
          _tmpExpiryDate = _stmt.getLong(_columnIndexOfExpiryDate)
          val _tmpOpeningStockBase: Int
          // Stock counts come back as Long and are narrowed with toInt. That keeps only the low 32
          // bits of any value beyond the Int range.
          _tmpOpeningStockBase = _stmt.getLong(_columnIndexOfOpeningStockBase).toInt()
          val _tmpCurrentStockBase: Int
          _tmpCurrentStockBase = _stmt.getLong(_columnIndexOfCurrentStockBase).toInt()
          val _tmpPurchasePricePerBase: Double
          _tmpPurchasePricePerBase = _stmt.getDouble(_columnIndexOfPurchasePricePerBase)
          val _tmpMrpPerBase: Double
          _tmpMrpPerBase = _stmt.getDouble(_columnIndexOfMrpPerBase)
          val _tmpIsOpeningStock: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsOpeningStock).toInt()
          // Any non-zero stored value reads as true, matching the 1/0 written by the insert
          // adapter.
          _tmpIsOpeningStock = _tmp != 0
          val _tmpIsActive: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_1 != 0
          val _tmpSyncStatus: SyncStatus
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfSyncStatus)
          // The sync status text goes back through toSyncStatus, the inverse of the converter used
          // on insert.
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_2)
          _result =
              BatchEntity(_tmpId,_tmpItemId,_tmpBatchNumber,_tmpExpiryDate,_tmpOpeningStockBase,_tmpCurrentStockBase,_tmpPurchasePricePerBase,_tmpMrpPerBase,_tmpIsOpeningStock,_tmpIsActive,_tmpSyncStatus)
        } else {
          // No matching row gives null rather than an exception.
          _result = null
        }
        _result
      } finally {
        // The finally block closes the statement even when mapping or a converter throws, so the
        // prepared statement is never left open on the connection.
        _stmt.close()
      }
    }
  }

  /**
   * Gives the billed base quantity per item for one invoice. Each line is joined to its batch to
   * find the item, and quantity times uomConversion is summed per item. Lines of 2 × 12 and 5 × 1
   * for the same item give 29, and a line whose batch row is missing drops out of the inner join.
   */
  protected override suspend fun billedBaseQtyByItem(originalInvoiceId: String): List<ItemBaseQtyRow> {
    // GROUP BY b.itemId folds lines from different batches of the same item into one row. An
    // invoice with no lines yields an empty list, not a zero row.
    val _sql: String =
        "SELECT b.itemId AS itemId, SUM(ii.quantity * ii.uomConversion) AS baseQty FROM invoice_items ii JOIN batches b ON ii.batchId = b.id WHERE ii.invoiceId = ? GROUP BY b.itemId"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, originalInvoiceId)
        // Fixed indices 0 and 1 are used because the SELECT lists itemId and then baseQty, unlike
        // the SELECT * queries that look columns up by name.
        val _columnIndexOfItemId: Int = 0
        val _columnIndexOfBaseQty: Int = 1
        val _result: MutableList<ItemBaseQtyRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: ItemBaseQtyRow
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpBaseQty: Int
          // The integer SUM arrives as a Long and is narrowed to Int.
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
   * Sums per item across every invoice of type returnType that points at originalInvoiceId.
   * Several partial returns therefore add up: returns of 10 and 6 base units of one item report
   * 16.
   */
  protected override suspend fun returnedBaseQtyByItem(originalInvoiceId: String, returnType: InvoiceType): List<ItemBaseQtyRow> {
    // Joins lines to their batch for the item and to their invoice for the link and type. Lines of
    // the original invoice itself are not counted unless that invoice also points at itself with
    // the given type.
    val _sql: String =
        "SELECT b.itemId AS itemId, SUM(ii.quantity * ii.uomConversion) AS baseQty FROM invoice_items ii JOIN batches b ON ii.batchId = b.id JOIN invoices inv ON ii.invoiceId = inv.id WHERE inv.originalInvoiceId = ? AND inv.type = ? GROUP BY b.itemId"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, originalInvoiceId)
        _argIndex = 2
        // returnType is bound as the same converter text the invoice adapters store, so the
        // equality test in SQL can match.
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
   * Lists the employees behind the order lines billed on an invoice. The chain is line, then order
   * item through sourceOrderItemId, then order, then employee. Lines with no sourceOrderItemId, or
   * whose order item, order or employee is missing, drop out of the inner joins. DISTINCT keeps
   * each name once, names come back in ascending order, and an invoice with no linked lines gives
   * an empty list.
   */
  public override suspend fun getSalesmanNamesForInvoice(invoiceId: String): List<String> {
    // trimMargin removes everything up to and including the leading bar on each line. The blank
    // lines and indentation left over do not change how SQLite parses the query.
    val _sql: String = """
        |
        |        SELECT DISTINCT e.name FROM invoice_items ii
        |        JOIN order_items oi ON oi.id = ii.sourceOrderItemId
        |        JOIN orders o ON o.id = oi.orderId
        |        JOIN employees e ON e.id = o.employeeId
        |        WHERE ii.invoiceId = ?
        |        ORDER BY e.name ASC
        |    
        """.trimMargin()
    // Only column 0, the name, is read, so no column lookup by name is needed.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, invoiceId)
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
   * Returns the types of the party's most recent sales, newest first, up to limit entries.
   */
  public override suspend fun getRecentSaleTypesForParty(partyId: String, limit: Int):
      List<InvoiceType> {
    // A SALES invoice counts only when no SALES_MEMO row names it in convertedToInvoiceId. A
    // SALES_MEMO counts only when its sourceMemoId is NULL. For example, if memo M with no
    // sourceMemoId has been converted into sale S, the list contains M but not S, so one sale is
    // not counted twice.
    val _sql: String = """
        |
        |        SELECT i.type FROM invoices i
        |        WHERE i.partyId = ?
        |          AND (
        |              (i.type = 'SALES' AND NOT EXISTS (
        |                   SELECT 1 FROM invoices m
        |                   WHERE m.type = 'SALES_MEMO' AND m.convertedToInvoiceId = i.id))
        |              OR (i.type = 'SALES_MEMO' AND i.sourceMemoId IS NULL)
        |          )
        |        ORDER BY i.timestamp DESC
        |        LIMIT ?
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, partyId)
        _argIndex = 2
        // limit is bound as an integer. SQLite treats a negative LIMIT as no limit, and a limit of
        // 0 returns nothing.
        _stmt.bindLong(_argIndex, limit.toLong())
        val _result: MutableList<InvoiceType> = mutableListOf()
        while (_stmt.step()) {
          val _item: InvoiceType
          val _tmp: String
          _tmp = _stmt.getText(0)
          // Each type text is mapped back through the converter. The list keeps the timestamp
          // ordering from the SQL.
          _item = __distroTypeConverters.toInvoiceType(_tmp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts SALES_MEMO rows whose sourceMemoId is memoId and that already have a
   * convertedToInvoiceId.
   */
  public override suspend fun countMemoConversions(memoId: String): Int {
    // A row with a NULL convertedToInvoiceId is excluded, so unconverted rows sharing the same
    // sourceMemoId do not raise the count.
    val _sql: String = """
        |
        |        SELECT COUNT(*) FROM invoices
        |        WHERE type = 'SALES_MEMO' AND sourceMemoId = ? AND convertedToInvoiceId IS NOT NULL
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, memoId)
        val _result: Int
        // COUNT(*) returns one row even when nothing matches, and in that case its value is 0.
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
   * Gives the base quantity per batch on the memo document itself. For example, lines of 4 × 6 and
   * 1 × 6 from the same batch report 30 for that batch.
   */
  public override suspend fun memoIssuedBaseByBatch(memoId: String): List<MemoBatchQty> {
    // COALESCE turns a group whose products are all NULL into 0. A memo with no lines returns an
    // empty list, because GROUP BY then produces no groups at all.
    val _sql: String = """
        |
        |        SELECT ii.batchId AS batchId,
        |               COALESCE(SUM(ii.quantity * ii.uomConversion), 0) AS baseQty
        |        FROM invoice_items ii
        |        WHERE ii.invoiceId = ?
        |        GROUP BY ii.batchId
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, memoId)
        // Column positions follow the SELECT order: batchId at 0 and baseQty at 1.
        val _columnIndexOfBatchId: Int = 0
        val _columnIndexOfBaseQty: Int = 1
        val _result: MutableList<MemoBatchQty> = mutableListOf()
        while (_stmt.step()) {
          val _item: MemoBatchQty
          val _tmpBatchId: String
          _tmpBatchId = _stmt.getText(_columnIndexOfBatchId)
          val _tmpBaseQty: Int
          _tmpBaseQty = _stmt.getLong(_columnIndexOfBaseQty).toInt()
          _item = MemoBatchQty(_tmpBatchId,_tmpBaseQty)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Gives the base quantity per batch across every SALES_MEMO document whose sourceMemoId is
   * memoId, with the sign flipped by the SQL.
   */
  public override suspend fun memoReturnedBaseByBatch(memoId: String): List<MemoBatchQty> {
    // SUM is negated before COALESCE. If those lines carry negative quantities, for example -2 ×
    // 12 = -24, the row reports 24. Lines with positive quantities would come out negative.
    val _sql: String = """
        |
        |        SELECT ii.batchId AS batchId,
        |               COALESCE(-SUM(ii.quantity * ii.uomConversion), 0) AS baseQty
        |        FROM invoice_items ii
        |        JOIN invoices r ON r.id = ii.invoiceId
        |        WHERE r.type = 'SALES_MEMO' AND r.sourceMemoId = ?
        |        GROUP BY ii.batchId
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // memoId here is matched against the sourceMemoId of the other documents, not against the
        // lines' own invoiceId as in memoIssuedBaseByBatch.
        _stmt.bindText(_argIndex, memoId)
        val _columnIndexOfBatchId: Int = 0
        val _columnIndexOfBaseQty: Int = 1
        val _result: MutableList<MemoBatchQty> = mutableListOf()
        while (_stmt.step()) {
          val _item: MemoBatchQty
          val _tmpBatchId: String
          _tmpBatchId = _stmt.getText(_columnIndexOfBatchId)
          val _tmpBaseQty: Int
          _tmpBaseQty = _stmt.getLong(_columnIndexOfBaseQty).toInt()
          _item = MemoBatchQty(_tmpBatchId,_tmpBaseQty)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every invoice whose sync status is PENDING. The SQL has no ORDER BY, so the order of
   * the list is not fixed.
   */
  public override suspend fun getPendingSyncInvoices(): List<InvoiceEntity> {
    // The literal 'PENDING' is the same text that resetInProgressInvoices writes, so rows reset
    // there show up here. Rows saved through the adapters match only if the converter writes that
    // spelling.
    val _sql: String = "SELECT * FROM invoices WHERE syncStatus = 'PENDING'"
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
        val _columnIndexOfOriginalInvoiceNumber: Int = getColumnIndexOrThrow(_stmt,
            "originalInvoiceNumber")
        val _columnIndexOfOriginalInvoiceDate: Int = getColumnIndexOrThrow(_stmt,
            "originalInvoiceDate")
        val _columnIndexOfRequiresDelivery: Int = getColumnIndexOrThrow(_stmt, "requiresDelivery")
        val _columnIndexOfSourceMemoId: Int = getColumnIndexOrThrow(_stmt, "sourceMemoId")
        val _columnIndexOfConvertedToInvoiceId: Int = getColumnIndexOrThrow(_stmt,
            "convertedToInvoiceId")
        val _columnIndexOfSyncFailureReason: Int = getColumnIndexOrThrow(_stmt, "syncFailureReason")
        // The list is empty when nothing is pending. The method never returns null.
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
          val _tmpType: InvoiceType
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfType)
          _tmpType = __distroTypeConverters.toInvoiceType(_tmp)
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
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
          val _tmpSchemeRebate: Double
          _tmpSchemeRebate = _stmt.getDouble(_columnIndexOfSchemeRebate)
          // Nullable columns are checked with isNull before reading, so absent links come back as
          // null rather than as empty text or 0.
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
          val _tmp_2: Int
          // The delivery flag is read as an integer, and any non-zero value becomes true.
          _tmp_2 = _stmt.getLong(_columnIndexOfRequiresDelivery).toInt()
          _tmpRequiresDelivery = _tmp_2 != 0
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
          _item =
              InvoiceEntity(_tmpId,_tmpPartyId,_tmpInvoiceNumber,_tmpTimestamp,_tmpType,_tmpSubTotal,_tmpCashDiscount,_tmpTotalCgst,_tmpTotalSgst,_tmpTotalIgst,_tmpTaxTotal,_tmpGrandTotal,_tmpSyncStatus,_tmpSchemeRebate,_tmpOriginalInvoiceId,_tmpOriginalInvoiceNumber,_tmpOriginalInvoiceDate,_tmpRequiresDelivery,_tmpSourceMemoId,_tmpConvertedToInvoiceId,_tmpSyncFailureReason)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Loads the lines of several invoices in one query. Lines for all the given ids come back in a
   * single list, without grouping or ordering.
   */
  public override suspend fun getInvoiceItemsForInvoices(invoiceIds: List<String>):
      List<InvoiceItemEntity> {
    // The SQL is built at call time because the number of placeholders depends on the list size.
    // For three ids the text ends with IN (?,?,?).
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM invoice_items WHERE invoiceId IN (")
    val _inputSize: Int = invoiceIds.size
    // appendPlaceholders writes one question mark per id, separated by commas.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Ids are bound in list order at positions 1 to n. Each one is a separate host parameter,
        // and SQLite limits how many one statement may have. A duplicate id just repeats a value
        // and does not duplicate lines.
        for (_item: String in invoiceIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfInvoiceId: Int = getColumnIndexOrThrow(_stmt, "invoiceId")
        val _columnIndexOfBatchId: Int = getColumnIndexOrThrow(_stmt, "batchId")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfRate: Int = getColumnIndexOrThrow(_stmt, "rate")
        val _columnIndexOfDiscountPercentage: Int = getColumnIndexOrThrow(_stmt,
            "discountPercentage")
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
        val _columnIndexOfSourceOrderItemId: Int = getColumnIndexOrThrow(_stmt,
            "sourceOrderItemId")
        val _columnIndexOfUomConversion: Int = getColumnIndexOrThrow(_stmt, "uomConversion")
        val _columnIndexOfCondition: Int = getColumnIndexOrThrow(_stmt, "condition")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfAppliedSchemeId: Int = getColumnIndexOrThrow(_stmt, "appliedSchemeId")
        val _columnIndexOfReturnReason: Int = getColumnIndexOrThrow(_stmt, "returnReason")
        val _columnIndexOfCessAmount: Int = getColumnIndexOrThrow(_stmt, "cessAmount")
        val _columnIndexOfLineOfferAmount: Int = getColumnIndexOrThrow(_stmt, "lineOfferAmount")
        val _result: MutableList<InvoiceItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: InvoiceItemEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpInvoiceId: String
          _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
          val _tmpBatchId: String
          _tmpBatchId = _stmt.getText(_columnIndexOfBatchId)
          val _tmpQuantity: Int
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
          // Condition text, or null, is passed to the converter. Whatever it returns for null is
          // what the entity holds.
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
          // Return reason goes through the same nullable conversion as condition.
          _tmpReturnReason = __distroTypeConverters.toReturnReason(_tmp_3)
          val _tmpCessAmount: Double
          _tmpCessAmount = _stmt.getDouble(_columnIndexOfCessAmount)
          val _tmpLineOfferAmount: Double
          _tmpLineOfferAmount = _stmt.getDouble(_columnIndexOfLineOfferAmount)
          _item_1 =
              InvoiceItemEntity(_tmpId,_tmpInvoiceId,_tmpBatchId,_tmpQuantity,_tmpRate,_tmpDiscountPercentage,_tmpDiscountAmount,_tmpTaxableAmount,_tmpTaxPercent,_tmpCgst,_tmpSgst,_tmpIgst,_tmpTaxAmount,_tmpLineTotal,_tmpUom,_tmpMrp,_tmpSellingPrice,_tmpSourceOrderItemId,_tmpUomConversion,_tmpCondition,_tmpSyncStatus,_tmpAppliedSchemeId,_tmpReturnReason,_tmpCessAmount,_tmpLineOfferAmount)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the party's invoices of one type, newest first by timestamp.
   */
  public override suspend fun getInvoicesForPartyByType(partyId: String, type: InvoiceType):
      List<InvoiceEntity> {
    // Both filters are bound as text. The type uses the converter's spelling, so it matches what
    // the invoice adapter stored.
    val _sql: String =
        "SELECT * FROM invoices WHERE partyId = ? AND type = ? ORDER BY timestamp DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, partyId)
        _argIndex = 2
        val _tmp: String = __distroTypeConverters.fromInvoiceType(type)
        _stmt.bindText(_argIndex, _tmp)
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
        val _columnIndexOfOriginalInvoiceNumber: Int = getColumnIndexOrThrow(_stmt,
            "originalInvoiceNumber")
        val _columnIndexOfOriginalInvoiceDate: Int = getColumnIndexOrThrow(_stmt,
            "originalInvoiceDate")
        val _columnIndexOfRequiresDelivery: Int = getColumnIndexOrThrow(_stmt, "requiresDelivery")
        val _columnIndexOfSourceMemoId: Int = getColumnIndexOrThrow(_stmt, "sourceMemoId")
        val _columnIndexOfConvertedToInvoiceId: Int = getColumnIndexOrThrow(_stmt,
            "convertedToInvoiceId")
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
          val _tmpType: InvoiceType
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfType)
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
          _item =
              InvoiceEntity(_tmpId,_tmpPartyId,_tmpInvoiceNumber,_tmpTimestamp,_tmpType,_tmpSubTotal,_tmpCashDiscount,_tmpTotalCgst,_tmpTotalSgst,_tmpTotalIgst,_tmpTaxTotal,_tmpGrandTotal,_tmpSyncStatus,_tmpSchemeRebate,_tmpOriginalInvoiceId,_tmpOriginalInvoiceNumber,_tmpOriginalInvoiceDate,_tmpRequiresDelivery,_tmpSourceMemoId,_tmpConvertedToInvoiceId,_tmpSyncFailureReason)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads one invoice by id, or returns null when it does not exist.
   */
  public override suspend fun getInvoiceById(invoiceId: String): InvoiceEntity? {
    // LIMIT 1 stops after the first row. Since id is the upsert key, no more than one row is
    // expected anyway.
    val _sql: String = "SELECT * FROM invoices WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, invoiceId)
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
        val _columnIndexOfOriginalInvoiceNumber: Int = getColumnIndexOrThrow(_stmt,
            "originalInvoiceNumber")
        val _columnIndexOfOriginalInvoiceDate: Int = getColumnIndexOrThrow(_stmt,
            "originalInvoiceDate")
        val _columnIndexOfRequiresDelivery: Int = getColumnIndexOrThrow(_stmt, "requiresDelivery")
        val _columnIndexOfSourceMemoId: Int = getColumnIndexOrThrow(_stmt, "sourceMemoId")
        val _columnIndexOfConvertedToInvoiceId: Int = getColumnIndexOrThrow(_stmt,
            "convertedToInvoiceId")
        val _columnIndexOfSyncFailureReason: Int = getColumnIndexOrThrow(_stmt, "syncFailureReason")
        val _result: InvoiceEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPartyId: String
          _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
          val _tmpInvoiceNumber: String
          _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpType: InvoiceType
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfType)
          _tmpType = __distroTypeConverters.toInvoiceType(_tmp)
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
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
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
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfRequiresDelivery).toInt()
          _tmpRequiresDelivery = _tmp_2 != 0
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
          _result =
              InvoiceEntity(_tmpId,_tmpPartyId,_tmpInvoiceNumber,_tmpTimestamp,_tmpType,_tmpSubTotal,_tmpCashDiscount,_tmpTotalCgst,_tmpTotalSgst,_tmpTotalIgst,_tmpTaxTotal,_tmpGrandTotal,_tmpSyncStatus,_tmpSchemeRebate,_tmpOriginalInvoiceId,_tmpOriginalInvoiceNumber,_tmpOriginalInvoiceDate,_tmpRequiresDelivery,_tmpSourceMemoId,_tmpConvertedToInvoiceId,_tmpSyncFailureReason)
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
   * Uses the same SQL, binding and mapping as returnedBaseQtyByItem but is public, so code outside
   * the DAO hierarchy gets the same per-item totals of returns against one original invoice.
   */
  public override suspend fun getReturnedBaseByItemForOriginal(originalInvoiceId: String, returnType: InvoiceType): List<ItemBaseQtyRow> {
    val _sql: String =
        "SELECT b.itemId AS itemId, SUM(ii.quantity * ii.uomConversion) AS baseQty FROM invoice_items ii JOIN batches b ON ii.batchId = b.id JOIN invoices inv ON ii.invoiceId = inv.id WHERE inv.originalInvoiceId = ? AND inv.type = ? GROUP BY b.itemId"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, originalInvoiceId)
        _argIndex = 2
        // The return type is bound as converter text, as in the protected variant.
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
   * Finds the largest invoice number that starts with stem, or null when no number does.
   */
  public override suspend fun highestNumberInSeries(stem: String, stemLength: Int): String? {
    // Sorting by length first and then by text picks the larger numeric suffix when suffixes have
    // different digit counts. With stem "INV-", "INV-10" wins over "INV-9", although plain text
    // order would pick "INV-9".
    val _sql: String = """
        |
        |        SELECT invoiceNumber FROM invoices
        |        WHERE substr(invoiceNumber, 1, ?) = ?
        |        ORDER BY length(invoiceNumber) DESC, invoiceNumber DESC
        |        LIMIT 1
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // stemLength is bound first as the substr length and must equal the character count of
        // stem. With stem "INV-" and length 3, "INV" is compared with "INV-" and nothing matches.
        _stmt.bindLong(_argIndex, stemLength.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, stem)
        val _result: String?
        if (_stmt.step()) {
          // Column 0 is checked for NULL before reading, so the method returns null instead of
          // reading text from a NULL value.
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
   * Adds amount to the stored balance within the one UPDATE, so no separate read is needed. A
   * negative amount lowers the balance, and an unknown party id changes zero rows without an
   * error.
   */
  public override suspend fun addToPartyPendingBalance(partyId: String, amount: Double): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE parties SET pendingBalance = pendingBalance + ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindDouble(_argIndex, amount)
      _argIndex = 2
      _stmt.bindText(_argIndex, partyId)
      // step runs the UPDATE once. The number of changed rows is not checked here.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Overwrites the stock with newStock, unlike addBatchStock, which adds to the stored value. An
   * unknown batch id changes nothing.
   */
  public override suspend fun updateBatchStock(batchId: String, newStock: Int): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE batches SET currentStockBase = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, newStock.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, batchId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Adds baseQty to the stored stock in one statement. A negative baseQty subtracts, and the SQL
   * applies no floor to the result.
   */
  protected override suspend fun addBatchStock(batchId: String, baseQty: Int): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String =
        "UPDATE batches SET currentStockBase = currentStockBase + ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, baseQty.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, batchId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Updates the row only while its sync status is 'FAILED'. It then sets the new number and the
   * given status and clears the failure reason. The result is 1 when the row was renumbered and 0
   * when the invoice is missing or not in FAILED state.
   */
  public override suspend fun renumberRefusedInvoice(
    invoiceId: String,
    newNumber: String,
    status: SyncStatus,
  ): Int = performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |        UPDATE invoices
        |        SET invoiceNumber = ?, syncStatus = ?, syncFailureReason = NULL
        |        WHERE id = ? AND syncStatus = 'FAILED'
        |        
        """.trimMargin()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, newNumber)
      _argIndex = 2
      val _tmp: String = __distroStatusConverters.fromSyncStatus(status)
      _stmt.bindText(_argIndex, _tmp)
      _argIndex = 3
      _stmt.bindText(_argIndex, invoiceId)
      // The WHERE clause makes the status check and the change a single statement, so no row is
      // renumbered after its status has moved away from FAILED.
      _stmt.step()
      // getTotalChangedRows reads the connection's change count straight after this statement has
      // run, so it reflects only this UPDATE.
      getTotalChangedRows(_connection)
    } finally {
      _stmt.close()
    }
  }

  /**
   * Sets or clears the failure reason of one invoice without touching its status.
   */
  public override suspend fun setInvoiceSyncFailureReason(invoiceId: String, reason: String?):
      Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE invoices SET syncFailureReason = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // A null reason is bound as SQL NULL, which clears the column.
      if (reason == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, reason)
      }
      _argIndex = 2
      _stmt.bindText(_argIndex, invoiceId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Changes the status of the invoice row only, leaving its lines as they are.
   */
  protected override suspend fun markInvoiceSyncStatus(invoiceId: String, status: SyncStatus):
      Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE invoices SET syncStatus = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // The status is written as converter text, the same form the adapters store.
      val _tmp: String = __distroStatusConverters.fromSyncStatus(status)
      _stmt.bindText(_argIndex, _tmp)
      _argIndex = 2
      _stmt.bindText(_argIndex, invoiceId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Sets the status of every line of the invoice at once. The invoice row itself is left alone.
   */
  protected override suspend fun markInvoiceItemsSyncStatus(invoiceId: String, status: SyncStatus):
      Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE invoice_items SET syncStatus = ? WHERE invoiceId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: String = __distroStatusConverters.fromSyncStatus(status)
      _stmt.bindText(_argIndex, _tmp)
      _argIndex = 2
      _stmt.bindText(_argIndex, invoiceId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Moves every invoice in IN_PROGRESS back to PENDING, whatever its id, so getPendingSyncInvoices
   * returns those invoices again.
   */
  public override suspend fun resetInProgressInvoices(): Unit = performSuspending(__db, false, true)
      { _connection ->
    val _sql: String = "UPDATE invoices SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Does the same for lines, in a separate transaction. If only one of the two resets runs,
   * invoices and their lines can end up with different statuses.
   */
  public override suspend fun resetInProgressInvoiceItems(): Unit = performSuspending(__db, false,
      true) { _connection ->
    val _sql: String =
        "UPDATE invoice_items SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Sets the status of one order using the converter's text. An unknown order id changes nothing.
   */
  protected override suspend fun updateOrderStatus(orderId: String, status: OrderStatus): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE orders SET status = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: String = __distroStatusConverters.fromOrderStatus(status)
      _stmt.bindText(_argIndex, _tmp)
      _argIndex = 2
      _stmt.bindText(_argIndex, orderId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Adds delta to the fulfilled base quantity of one order item. A negative delta lowers it, and
   * no bound is applied in SQL.
   */
  protected override suspend fun incrementOrderItemFulfilled(orderItemId: String, delta: Int): Unit
      = performSuspending(__db, false, true) { _connection ->
    val _sql: String =
        "UPDATE order_items SET fulfilledBaseQty = fulfilledBaseQty + ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, delta.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, orderItemId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Exposes the list of converters that must be supplied from outside this DAO.
   */
  public companion object {
    /**
     * The list is empty because both converters this DAO uses are built in its own fields.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
