/*
 * Defines the one schema version of the app's local SQLite store for Room. It creates every table
 * and index, drops them all, turns on foreign-key checks on each open, and compares the tables
 * found on disk with the layout the entities expect. Room drives the calls. createAllTables runs
 * for a new file and writes the identity hash into room_master_table, onOpen runs on every open,
 * onPreMigrate and onValidateSchema surround migrations, and dropAllTables serves destructive
 * resets. Three things describe the same schema and must change together or opening the database
 * fails: the SQL in createAllTables, the TableInfo expectations in onValidateSchema and the hash
 * given to the constructor.
 */
package com.brarivex.app.database

import androidx.room.RoomOpenDelegate
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

/**
 * Passes schema version 1 with an identity hash and a legacy hash. On open, Room compares the hash
 * stored in room_master_table with these and rejects a file whose hash matches neither, so the
 * first hash must stay equal to the value inserted at the end of createAllTables. The database
 * reference is used only to hand the open connection to its invalidation tracker in onOpen.
 */
internal class AppDatabaseOpenDelegate(private val database: AppDatabase_Impl) : RoomOpenDelegate(1, "484960c5db437993e1b702fe38cbbcca", "e8871bf8a079849576ef757a48969bd3") {
  /**
   * Builds the full schema in one pass. Each statement is guarded by IF NOT EXISTS, so a table or
   * index already present is left alone instead of raising an error. No column anywhere has a
   * DEFAULT, so every NOT NULL column must be bound on each insert or SQLite rejects the row. A
   * foreign key may name a table created further down, as van_load_invoice_items does with
   * van_load_invoices, because SQLite resolves references when rows are written, not at CREATE
   * time.
   */
  public override fun createAllTables(connection: SQLiteConnection): Unit {
    // Only state, lockDateMillis and the three termsAccepted columns accept NULL. Every other
    // company column, including invoiceNumberPrefix and printSettings, needs a value on insert. No
    // other table declares a foreign key to companies, so deleting a company row is never blocked
    // or cascaded by SQLite.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `companies` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `phone` TEXT NOT NULL, `email` TEXT NOT NULL, `addressLine1` TEXT NOT NULL, `addressLine2` TEXT NOT NULL, `gstin` TEXT NOT NULL, `state` TEXT, `fssaiNumber` TEXT NOT NULL, `bankName` TEXT NOT NULL, `accountNumber` TEXT NOT NULL, `ifscCode` TEXT NOT NULL, `authorisedSignatory` TEXT NOT NULL, `declaration` TEXT NOT NULL, `printSettings` TEXT NOT NULL, `syncStatus` TEXT NOT NULL, `tradeLicenseNumber` TEXT NOT NULL, `drugLicenseNumber` TEXT NOT NULL, `lockDateMillis` INTEGER, `termsAcceptedVersion` TEXT, `termsAcceptedAt` INTEGER, `termsAcceptedBy` TEXT, `invoiceNumberPrefix` TEXT NOT NULL, PRIMARY KEY(`id`))")
    // assignedEmployeeId is plain nullable TEXT with no foreign key. SQLite does not check that
    // the employee exists, and deleting that employee leaves the stale id in place. beatDays and
    // description are NOT NULL, so an empty value must be written explicitly rather than left out.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `routes` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `isActive` INTEGER NOT NULL, `syncStatus` TEXT NOT NULL, `assignedEmployeeId` TEXT, `beatDays` TEXT NOT NULL, `description` TEXT NOT NULL, PRIMARY KEY(`id`))")
    // Other tables point at parties with different delete rules. invoices, collections, orders and
    // supplier_payments use RESTRICT, and visits uses CASCADE. A party can therefore be deleted
    // only after it has no invoices, collections, orders or supplier payments, and its visits are
    // then removed with it. routeId, createdByEmployeeId and partyCode carry no constraint, and
    // partyCode is not unique, so two parties may share a code.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `parties` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `name` TEXT NOT NULL, `phone` TEXT NOT NULL, `routeId` TEXT, `address` TEXT NOT NULL, `state` TEXT, `gstRegistrationType` TEXT NOT NULL, `gstin` TEXT NOT NULL, `creditLimit` REAL NOT NULL, `openingBalance` REAL NOT NULL, `pendingBalance` REAL NOT NULL, `panNumber` TEXT NOT NULL, `dlNumber` TEXT NOT NULL, `isActive` INTEGER NOT NULL, `syncStatus` TEXT NOT NULL, `channel` TEXT NOT NULL, `fssaiNumber` TEXT NOT NULL, `tradeLicenseNumber` TEXT NOT NULL, `beatSequence` INTEGER NOT NULL, `createdByEmployeeId` TEXT, `createdAtMillis` INTEGER, `partyCode` TEXT, `quietAfterDays` INTEGER, PRIMARY KEY(`id`))")
    // categoryId, brandId and priceTierId are unconstrained text links with no foreign keys.
    // Deleting an item follows a chain. It fails if any order_items row names the item. Otherwise
    // its batches cascade away with it, and that cascade in turn fails if any invoice line or
    // adjustment refers to one of those batches.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `items` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `hsnCode` TEXT NOT NULL, `barcode` TEXT NOT NULL, `categoryId` TEXT, `gstPercentage` TEXT NOT NULL, `baseUom` TEXT NOT NULL, `midUom` TEXT, `midConversion` INTEGER NOT NULL, `topUom` TEXT, `topConversion` INTEGER NOT NULL, `lowStockLimit` INTEGER NOT NULL, `isActive` INTEGER NOT NULL, `syncStatus` TEXT NOT NULL, `sellableExpiryBufferDays` INTEGER NOT NULL, `expiryAlertDays` INTEGER NOT NULL, `brandId` TEXT, `mrpPerBase` REAL NOT NULL, `priceTierId` TEXT, `cessPercentage` REAL NOT NULL, `createdAtMillis` INTEGER, PRIMARY KEY(`id`))")
    // openingStockBase and currentStockBase are INTEGER, so stock is held as whole counts and a
    // fractional quantity would not survive. The prices per base are REAL. The CASCADE on itemId
    // means a batch never outlives its item once foreign keys are enforced.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `batches` (`id` TEXT NOT NULL, `itemId` TEXT NOT NULL, `batchNumber` TEXT NOT NULL, `expiryDate` INTEGER NOT NULL, `openingStockBase` INTEGER NOT NULL, `currentStockBase` INTEGER NOT NULL, `purchasePricePerBase` REAL NOT NULL, `mrpPerBase` REAL NOT NULL, `isOpeningStock` INTEGER NOT NULL, `isActive` INTEGER NOT NULL, `syncStatus` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`itemId`) REFERENCES `items`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
    // SQLite does not index foreign-key columns on its own. Without this index, the cascade from
    // items and any lookup of an item's batches would scan the whole batches table. The same
    // reasoning applies to each child-column index that follows.
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_batches_itemId` ON `batches` (`itemId`)")
    // originalInvoiceId, sourceMemoId and convertedToInvoiceId link invoices to other records
    // without any constraint, so SQLite does not check them. Deleting an invoice removes its
    // invoice_items through their cascade. The delete fails while a van_load_invoices row names
    // the invoice or while any of its lines is carried on a van load.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `invoices` (`id` TEXT NOT NULL, `partyId` TEXT NOT NULL, `invoiceNumber` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `type` TEXT NOT NULL, `subTotal` REAL NOT NULL, `cashDiscount` REAL NOT NULL, `totalCgst` REAL NOT NULL, `totalSgst` REAL NOT NULL, `totalIgst` REAL NOT NULL, `taxTotal` REAL NOT NULL, `grandTotal` REAL NOT NULL, `syncStatus` TEXT NOT NULL, `schemeRebate` REAL NOT NULL, `originalInvoiceId` TEXT, `originalInvoiceNumber` TEXT, `originalInvoiceDate` INTEGER, `requiresDelivery` INTEGER NOT NULL, `sourceMemoId` TEXT, `convertedToInvoiceId` TEXT, `syncFailureReason` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`partyId`) REFERENCES `parties`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_invoices_partyId` ON `invoices` (`partyId`)")
    // Supports range filters and ordering by invoice time. The index is not unique, so several
    // invoices may share one timestamp value.
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_invoices_timestamp` ON `invoices` (`timestamp`)")
    // The two parents have opposite delete rules. Removing an invoice removes its lines, but a
    // batch used by any line cannot be deleted. The cascade from invoices can still be refused,
    // because van_load_invoice_items refers to lines with RESTRICT. quantity and uomConversion are
    // INTEGER, and all amounts, rates and tax figures are REAL.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `invoice_items` (`id` TEXT NOT NULL, `invoiceId` TEXT NOT NULL, `batchId` TEXT NOT NULL, `quantity` INTEGER NOT NULL, `rate` REAL NOT NULL, `discountPercentage` REAL NOT NULL, `discountAmount` REAL NOT NULL, `taxableAmount` REAL NOT NULL, `taxPercent` REAL NOT NULL, `cgst` REAL NOT NULL, `sgst` REAL NOT NULL, `igst` REAL NOT NULL, `taxAmount` REAL NOT NULL, `lineTotal` REAL NOT NULL, `uom` TEXT NOT NULL, `mrp` REAL NOT NULL, `sellingPrice` REAL NOT NULL, `sourceOrderItemId` TEXT, `uomConversion` INTEGER NOT NULL, `condition` TEXT, `syncStatus` TEXT NOT NULL, `appliedSchemeId` TEXT, `returnReason` TEXT, `cessAmount` REAL NOT NULL, `lineOfferAmount` REAL NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`invoiceId`) REFERENCES `invoices`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`batchId`) REFERENCES `batches`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_invoice_items_invoiceId` ON `invoice_items` (`invoiceId`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_invoice_items_batchId` ON `invoice_items` (`batchId`)")
    // sourceOrderItemId is indexed but has no foreign key. Finding the lines billed from an order
    // line is fast, but SQLite never checks that the order line exists, and deleting it leaves the
    // value in place.
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_invoice_items_sourceOrderItemId` ON `invoice_items` (`sourceOrderItemId`)")
    // employees is the parent of collections, orders, adjustments, expenses and van_loads, all
    // with RESTRICT, so an employee who has any such row cannot be deleted. pinHash and empCode
    // are NOT NULL but carry no unique index, so SQLite allows duplicate employee codes.
    // lockedUntilMillis is the only nullable column.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `employees` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `role` TEXT NOT NULL, `phone` TEXT NOT NULL, `isActive` INTEGER NOT NULL, `empCode` TEXT NOT NULL, `pinHash` TEXT NOT NULL, `mobileAccess` INTEGER NOT NULL, `lockedUntilMillis` INTEGER, `syncStatus` TEXT NOT NULL, PRIMARY KEY(`id`))")
    // Both foreign keys are checked on insert while foreign_keys is ON, so the employee and the
    // party must already exist before a collection row is written. reversedCollectionId, invoiceId
    // and proofObjectKey are unconstrained. A reversal can point at a collection id that no longer
    // exists.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `collections` (`id` TEXT NOT NULL, `employeeId` TEXT NOT NULL, `partyId` TEXT NOT NULL, `amount` REAL NOT NULL, `paymentMode` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `isHandedOver` INTEGER NOT NULL, `notes` TEXT, `proofImagePath` TEXT, `referenceNumber` TEXT, `reversedCollectionId` TEXT, `invoiceId` TEXT, `proofObjectKey` TEXT, `syncStatus` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`employeeId`) REFERENCES `employees`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`partyId`) REFERENCES `parties`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_collections_employeeId` ON `collections` (`employeeId`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_collections_partyId` ON `collections` (`partyId`)")
    // Both parents use RESTRICT. Deleting an order cascades to its order_items, and deleting a
    // party or employee that still has orders fails. reopenedByLateInvoiceAt and overBilledAt are
    // nullable INTEGER columns, so NULL is the only way to record that no such time is set.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `orders` (`id` TEXT NOT NULL, `partyId` TEXT NOT NULL, `employeeId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `status` TEXT NOT NULL, `reopenedByLateInvoiceAt` INTEGER, `overBilledAt` INTEGER, `syncStatus` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`partyId`) REFERENCES `parties`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`employeeId`) REFERENCES `employees`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_orders_partyId` ON `orders` (`partyId`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_orders_employeeId` ON `orders` (`employeeId`)")
    // Deleting an order removes its lines through the CASCADE. An item named by any order line
    // cannot be deleted because of the RESTRICT. quantity, uomConversion and fulfilledBaseQty are
    // all INTEGER NOT NULL, so each must be written as a whole number on insert.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `order_items` (`id` TEXT NOT NULL, `orderId` TEXT NOT NULL, `itemId` TEXT NOT NULL, `quantity` INTEGER NOT NULL, `rate` REAL NOT NULL, `uom` TEXT NOT NULL, `uomConversion` INTEGER NOT NULL, `fulfilledBaseQty` INTEGER NOT NULL, `syncStatus` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`orderId`) REFERENCES `orders`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`itemId`) REFERENCES `items`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_order_items_orderId` ON `order_items` (`orderId`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_order_items_itemId` ON `order_items` (`itemId`)")
    // No table declares a foreign key to categories. items.categoryId is unconstrained, so a
    // category can be deleted while items still name it.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `categories` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `isActive` INTEGER NOT NULL, `syncStatus` TEXT NOT NULL, PRIMARY KEY(`id`))")
    // brands has the same four-column shape as categories and no foreign key points at it, so
    // deleting a brand leaves items.brandId untouched.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `brands` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `isActive` INTEGER NOT NULL, `syncStatus` TEXT NOT NULL, PRIMARY KEY(`id`))")
    // Each of the three value columns has a matching mode column, and all six are NOT NULL.
    // Deleting a tier cascades to its price_tier_slabs. items.priceTierId has no constraint, so
    // items can keep naming a deleted tier.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `price_tiers` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `marginValue` REAL NOT NULL, `retailSchemeValue` REAL NOT NULL, `wholesaleSchemeValue` REAL NOT NULL, `isActive` INTEGER NOT NULL, `syncStatus` TEXT NOT NULL, `retailSchemeMode` TEXT NOT NULL, `wholesaleSchemeMode` TEXT NOT NULL, `marginMode` TEXT NOT NULL, PRIMARY KEY(`id`))")
    // minQty is REAL, so slab thresholds may be fractional. The threshold's unit is stored
    // alongside it in thresholdUom rather than fixed by the table. Each slab belongs to exactly
    // one tier and disappears with it.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `price_tier_slabs` (`id` TEXT NOT NULL, `priceTierId` TEXT NOT NULL, `channel` TEXT NOT NULL, `minQty` REAL NOT NULL, `thresholdUom` TEXT NOT NULL, `pct` REAL NOT NULL, `syncStatus` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`priceTierId`) REFERENCES `price_tiers`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_price_tier_slabs_priceTierId` ON `price_tier_slabs` (`priceTierId`)")
    // Most scheme settings are nullable: channel, endDate, the target window fields and the line
    // discount pair. A scheme row can therefore leave any of them unset. Deleting a scheme
    // cascades to scheme_slabs, scheme_items and scheme_applications.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `schemes` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `channel` TEXT, `startDate` INTEGER NOT NULL, `endDate` INTEGER, `targetBasis` TEXT, `targetWindowLength` INTEGER, `targetWindowUnit` TEXT, `targetWindowReset` TEXT, `lineDiscountValue` REAL, `lineDiscountMode` TEXT, `isActive` INTEGER NOT NULL, `syncStatus` TEXT NOT NULL, PRIMARY KEY(`id`))")
    connection.execSQL("CREATE TABLE IF NOT EXISTS `scheme_slabs` (`id` TEXT NOT NULL, `schemeId` TEXT NOT NULL, `minThreshold` REAL NOT NULL, `rebateValue` REAL NOT NULL, `rebateMode` TEXT NOT NULL, `syncStatus` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`schemeId`) REFERENCES `schemes`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_scheme_slabs_schemeId` ON `scheme_slabs` (`schemeId`)")
    // scheme_items.itemId has no foreign key to items, so deleting an item leaves its scheme
    // memberships behind. Deleting the scheme removes them.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `scheme_items` (`id` TEXT NOT NULL, `schemeId` TEXT NOT NULL, `itemId` TEXT NOT NULL, `syncStatus` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`schemeId`) REFERENCES `schemes`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
    connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_scheme_items_schemeId_itemId` ON `scheme_items` (`schemeId`, `itemId`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_scheme_items_itemId` ON `scheme_items` (`itemId`)")
    // Only schemeId is a foreign key. partyId and invoiceId are indexed for lookups but unchecked,
    // so an application row survives the deletion of its invoice. basisReached and rebateValue are
    // REAL NOT NULL.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `scheme_applications` (`id` TEXT NOT NULL, `schemeId` TEXT NOT NULL, `partyId` TEXT NOT NULL, `invoiceId` TEXT NOT NULL, `basisReached` REAL NOT NULL, `rebateValue` REAL NOT NULL, `appliedAt` INTEGER NOT NULL, `syncStatus` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`schemeId`) REFERENCES `schemes`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_scheme_applications_schemeId` ON `scheme_applications` (`schemeId`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_scheme_applications_partyId` ON `scheme_applications` (`partyId`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_scheme_applications_invoiceId` ON `scheme_applications` (`invoiceId`)")
    // supplierId points at parties, the same table used for customers, with RESTRICT. A party that
    // has supplier payments cannot be deleted. voucherNo is NOT NULL but not unique.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `supplier_payments` (`id` TEXT NOT NULL, `voucherNo` TEXT NOT NULL, `supplierId` TEXT NOT NULL, `date` INTEGER NOT NULL, `amount` REAL NOT NULL, `paymentMode` TEXT NOT NULL, `referenceNo` TEXT, `remarks` TEXT, `syncStatus` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`supplierId`) REFERENCES `parties`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_supplier_payments_supplierId` ON `supplier_payments` (`supplierId`)")
    // Visits cascade away with their party. employeeId is indexed but has no foreign key, so
    // visits can name employees that were never stored or have since been deleted. outcome and
    // noOrderReason are both nullable.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `visits` (`id` TEXT NOT NULL, `partyId` TEXT NOT NULL, `employeeId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `syncStatus` TEXT NOT NULL, `outcome` TEXT, `noOrderReason` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`partyId`) REFERENCES `parties`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_visits_partyId` ON `visits` (`partyId`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_visits_employeeId` ON `visits` (`employeeId`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_visits_timestamp` ON `visits` (`timestamp`)")
    // local_tenant is keyed by an INTEGER id, unlike the TEXT keys of the business tables. Each id
    // value holds one distributorId.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `local_tenant` (`id` INTEGER NOT NULL, `distributorId` TEXT NOT NULL, PRIMARY KEY(`id`))")
    // entityKey is the primary key, so each key has exactly one since value. Writing another row
    // for the same key conflicts with the key instead of adding a second cursor.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `sync_cursors` (`entityKey` TEXT NOT NULL, `since` INTEGER NOT NULL, PRIMARY KEY(`entityKey`))")
    // deltaBase is a signed INTEGER with no CHECK, so both increases and decreases fit, and
    // nothing limits its sign or size. RESTRICT on batchId means a batch with any adjustment
    // cannot be deleted, which also blocks the cascade from its item.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `adjustments` (`id` TEXT NOT NULL, `adjustmentNumber` TEXT NOT NULL, `batchId` TEXT NOT NULL, `deltaBase` INTEGER NOT NULL, `reason` TEXT NOT NULL, `notes` TEXT, `employeeId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `syncStatus` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`batchId`) REFERENCES `batches`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`employeeId`) REFERENCES `employees`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_adjustments_batchId` ON `adjustments` (`batchId`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_adjustments_employeeId` ON `adjustments` (`employeeId`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_adjustments_timestamp` ON `adjustments` (`timestamp`)")
    // routeId is indexed but unconstrained, so expenses may name routes that no longer exist.
    // paidTo and notes are optional, and employeeId must match an existing employee on insert.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `expenses` (`id` TEXT NOT NULL, `expenseNumber` TEXT NOT NULL, `category` TEXT NOT NULL, `amount` REAL NOT NULL, `paymentMode` TEXT NOT NULL, `paidTo` TEXT, `notes` TEXT, `routeId` TEXT, `employeeId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `syncStatus` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`employeeId`) REFERENCES `employees`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_expenses_employeeId` ON `expenses` (`employeeId`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_expenses_routeId` ON `expenses` (`routeId`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_expenses_timestamp` ON `expenses` (`timestamp`)")
    // payment_allocations has no foreign keys at all. SQLite neither stops an invoice, party or
    // collection from being deleted while allocations name it nor removes the allocations when
    // that happens. collectionId is nullable, so an allocation can exist without a collection, and
    // writeOffReason is optional.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `payment_allocations` (`id` TEXT NOT NULL, `partyId` TEXT NOT NULL, `invoiceId` TEXT NOT NULL, `collectionId` TEXT, `kind` TEXT NOT NULL, `amount` REAL NOT NULL, `timestamp` INTEGER NOT NULL, `employeeId` TEXT NOT NULL, `notes` TEXT, `writeOffReason` TEXT, `syncStatus` TEXT NOT NULL, PRIMARY KEY(`id`))")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_payment_allocations_partyId` ON `payment_allocations` (`partyId`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_payment_allocations_invoiceId` ON `payment_allocations` (`invoiceId`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_payment_allocations_collectionId` ON `payment_allocations` (`collectionId`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_payment_allocations_timestamp` ON `payment_allocations` (`timestamp`)")
    // Only employeeId is enforced. routeId is a nullable unchecked link. Deleting a van load
    // cascades to its van_load_invoices and, through them, to van_load_invoice_items.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `van_loads` (`id` TEXT NOT NULL, `loadNumber` TEXT NOT NULL, `routeId` TEXT, `vehicleLabel` TEXT NOT NULL, `employeeId` TEXT NOT NULL, `status` TEXT NOT NULL, `loadedAt` INTEGER NOT NULL, `reconciledAt` INTEGER, `notes` TEXT, `syncStatus` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`employeeId`) REFERENCES `employees`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_van_loads_employeeId` ON `van_loads` (`employeeId`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_van_loads_routeId` ON `van_loads` (`routeId`)")
    // Indexes status, a low-variety TEXT column, so filtering van loads by state avoids a full
    // scan. loadedAt is indexed next for time ordering.
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_van_loads_status` ON `van_loads` (`status`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_van_loads_loadedAt` ON `van_loads` (`loadedAt`)")
    // The key is the pair (docType, fiscalYear), so one docType under two fiscalYear values gives
    // two rows, each with its own nextSerial. A second insert for the same pair conflicts with the
    // key.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `document_counters` (`docType` TEXT NOT NULL, `fiscalYear` INTEGER NOT NULL, `nextSerial` INTEGER NOT NULL, PRIMARY KEY(`docType`, `fiscalYear`))")
    // gstr2b_documents stands alone, with no foreign keys in or out. Rows are found by
    // returnPeriod or supplierGstin through the two indexes below. documentDate and importedAt are
    // INTEGER, while supplierFilingDate is nullable TEXT.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `gstr2b_documents` (`id` TEXT NOT NULL, `returnPeriod` TEXT NOT NULL, `supplierGstin` TEXT NOT NULL, `supplierName` TEXT NOT NULL, `documentNumber` TEXT NOT NULL, `documentDate` INTEGER NOT NULL, `documentType` TEXT NOT NULL, `documentValue` REAL NOT NULL, `taxableValue` REAL NOT NULL, `igst` REAL NOT NULL, `cgst` REAL NOT NULL, `sgst` REAL NOT NULL, `cess` REAL NOT NULL, `itcAvailable` INTEGER NOT NULL, `itcUnavailableReason` TEXT, `supplierFilingDate` TEXT, `importedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_gstr2b_documents_returnPeriod` ON `gstr2b_documents` (`returnPeriod`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_gstr2b_documents_supplierGstin` ON `gstr2b_documents` (`supplierGstin`)")
    // A one-column table keyed by partyId works as a set. The same party can appear at most once,
    // because a second insert of its id conflicts with the key. It has no foreign key to parties.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `pending_beat_sequences` (`partyId` TEXT NOT NULL, PRIMARY KEY(`partyId`))")
    // Holds at most one row per collectionId under the same set-like key. Deleting the collection
    // does not remove its row here, since no foreign key ties them.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `pending_proof_uploads` (`collectionId` TEXT NOT NULL, PRIMARY KEY(`collectionId`))")
    // van_load_invoice_items sits at the end of a chain. Deleting its van_load_invoices parent
    // removes it. Its RESTRICT on invoiceItemId blocks deletion of any carried invoice line, and
    // so blocks the cascade from that line's invoice. deliveredBase is nullable while carriedBase
    // is required.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `van_load_invoice_items` (`id` TEXT NOT NULL, `vanLoadInvoiceId` TEXT NOT NULL, `invoiceItemId` TEXT NOT NULL, `carriedBase` INTEGER NOT NULL, `deliveredBase` INTEGER, `syncStatus` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`vanLoadInvoiceId`) REFERENCES `van_load_invoices`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`invoiceItemId`) REFERENCES `invoice_items`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_van_load_invoice_items_vanLoadInvoiceId` ON `van_load_invoice_items` (`vanLoadInvoiceId`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_van_load_invoice_items_invoiceItemId` ON `van_load_invoice_items` (`invoiceItemId`)")
    // Links a van load to an invoice, with deliveryStatus required. Deleting the load cascades
    // here, and the RESTRICT on invoiceId keeps an invoice from being deleted while it is on any
    // load.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `van_load_invoices` (`id` TEXT NOT NULL, `vanLoadId` TEXT NOT NULL, `invoiceId` TEXT NOT NULL, `deliveryStatus` TEXT NOT NULL, `syncStatus` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`vanLoadId`) REFERENCES `van_loads`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`invoiceId`) REFERENCES `invoices`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_van_load_invoices_vanLoadId` ON `van_load_invoices` (`vanLoadId`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_van_load_invoices_invoiceId` ON `van_load_invoices` (`invoiceId`)")
    // room_master_table is Room's own bookkeeping table. It is created here with the app tables
    // but is neither listed in dropAllTables nor checked by onValidateSchema.
    connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
    // The identity row uses the fixed id 42. INSERT OR REPLACE overwrites any existing row with
    // that id, so running createAllTables again still leaves one identity row holding the
    // constructor's first hash.
    connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '484960c5db437993e1b702fe38cbbcca')")
  }

  /**
   * Drops the 33 app tables, and SQLite removes each table's indexes along with it. IF EXISTS lets
   * this run against a file where some tables were never created. Room calls it when it discards
   * data instead of migrating and then recreates the schema. room_master_table is kept and later
   * overwritten by createAllTables.
   */
  public override fun dropAllTables(connection: SQLiteConnection): Unit {
    connection.execSQL("DROP TABLE IF EXISTS `companies`")
    connection.execSQL("DROP TABLE IF EXISTS `routes`")
    connection.execSQL("DROP TABLE IF EXISTS `parties`")
    connection.execSQL("DROP TABLE IF EXISTS `items`")
    connection.execSQL("DROP TABLE IF EXISTS `batches`")
    connection.execSQL("DROP TABLE IF EXISTS `invoices`")
    connection.execSQL("DROP TABLE IF EXISTS `invoice_items`")
    connection.execSQL("DROP TABLE IF EXISTS `employees`")
    connection.execSQL("DROP TABLE IF EXISTS `collections`")
    connection.execSQL("DROP TABLE IF EXISTS `orders`")
    connection.execSQL("DROP TABLE IF EXISTS `order_items`")
    connection.execSQL("DROP TABLE IF EXISTS `categories`")
    connection.execSQL("DROP TABLE IF EXISTS `brands`")
    connection.execSQL("DROP TABLE IF EXISTS `price_tiers`")
    connection.execSQL("DROP TABLE IF EXISTS `price_tier_slabs`")
    connection.execSQL("DROP TABLE IF EXISTS `schemes`")
    connection.execSQL("DROP TABLE IF EXISTS `scheme_slabs`")
    connection.execSQL("DROP TABLE IF EXISTS `scheme_items`")
    connection.execSQL("DROP TABLE IF EXISTS `scheme_applications`")
    connection.execSQL("DROP TABLE IF EXISTS `supplier_payments`")
    connection.execSQL("DROP TABLE IF EXISTS `visits`")
    connection.execSQL("DROP TABLE IF EXISTS `local_tenant`")
    connection.execSQL("DROP TABLE IF EXISTS `sync_cursors`")
    connection.execSQL("DROP TABLE IF EXISTS `adjustments`")
    connection.execSQL("DROP TABLE IF EXISTS `expenses`")
    connection.execSQL("DROP TABLE IF EXISTS `payment_allocations`")
    connection.execSQL("DROP TABLE IF EXISTS `van_loads`")
    connection.execSQL("DROP TABLE IF EXISTS `document_counters`")
    connection.execSQL("DROP TABLE IF EXISTS `gstr2b_documents`")
    connection.execSQL("DROP TABLE IF EXISTS `pending_beat_sequences`")
    connection.execSQL("DROP TABLE IF EXISTS `pending_proof_uploads`")
    connection.execSQL("DROP TABLE IF EXISTS `van_load_invoice_items`")
    connection.execSQL("DROP TABLE IF EXISTS `van_load_invoices`")
  }

  /**
   * Nothing extra runs after first creation. createAllTables has already built every table, index
   * and the identity row.
   */
  public override fun onCreate(connection: SQLiteConnection): Unit {
  }

  public override fun onOpen(connection: SQLiteConnection): Unit {
    connection.execSQL("PRAGMA foreign_keys = ON")
    // Hands the connection to the database's invalidation tracker, which Room uses to tell
    // observers which tables changed. It runs here because the tables exist by the time onOpen is
    // reached.
    database.initInvalidationTracker(connection)
  }

  public override fun onPreMigrate(connection: SQLiteConnection): Unit {
    // Removes the triggers Room keeps for syncing FTS content before migrations alter tables. No
    // table in this schema is declared as an FTS table.
    dropFtsSyncTriggers(connection)
  }

  /**
   * No work after migrations. The migrated tables are checked in onValidateSchema.
   */
  public override fun onPostMigrate(connection: SQLiteConnection): Unit {
  }

  /**
   * Works table by table. For each one it builds the layout its entity expects, reads the live
   * layout with read and compares the two. The first mismatch returns an invalid result naming the
   * table and entity class with both descriptions, and the tables after it are not checked. Only
   * when all 33 tables match does it return valid. Room calls it to confirm the schema, such as
   * after migrations, and stops opening the database on an invalid result.
   */
  public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
    val _columnsCompanies: MutableMap<String, TableInfo.Column> = mutableMapOf()
    // Column arguments are the name, declared type, notNull, primary-key position and default
    // value. Position 1 marks the only key column and 0 a non-key one. The null default matches
    // the absence of DEFAULT clauses in every CREATE statement.
    _columnsCompanies.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCompanies.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCompanies.put("phone", TableInfo.Column("phone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCompanies.put("email", TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCompanies.put("addressLine1", TableInfo.Column("addressLine1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCompanies.put("addressLine2", TableInfo.Column("addressLine2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCompanies.put("gstin", TableInfo.Column("gstin", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    // state is the first nullable column. Its false notNull flag must match the missing NOT NULL
    // in the companies CREATE statement, or a database built by createAllTables would fail its own
    // check.
    _columnsCompanies.put("state", TableInfo.Column("state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCompanies.put("fssaiNumber", TableInfo.Column("fssaiNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCompanies.put("bankName", TableInfo.Column("bankName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCompanies.put("accountNumber", TableInfo.Column("accountNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCompanies.put("ifscCode", TableInfo.Column("ifscCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCompanies.put("authorisedSignatory", TableInfo.Column("authorisedSignatory", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCompanies.put("declaration", TableInfo.Column("declaration", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCompanies.put("printSettings", TableInfo.Column("printSettings", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCompanies.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCompanies.put("tradeLicenseNumber", TableInfo.Column("tradeLicenseNumber", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCompanies.put("drugLicenseNumber", TableInfo.Column("drugLicenseNumber", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCompanies.put("lockDateMillis", TableInfo.Column("lockDateMillis", "INTEGER", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCompanies.put("termsAcceptedVersion", TableInfo.Column("termsAcceptedVersion", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCompanies.put("termsAcceptedAt", TableInfo.Column("termsAcceptedAt", "INTEGER", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCompanies.put("termsAcceptedBy", TableInfo.Column("termsAcceptedBy", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCompanies.put("invoiceNumberPrefix", TableInfo.Column("invoiceNumberPrefix", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    // companies declares no foreign keys or indexes, so empty sets are expected for both.
    val _foreignKeysCompanies: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesCompanies: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoCompanies: TableInfo = TableInfo("companies", _columnsCompanies, _foreignKeysCompanies,
        _indicesCompanies)
    val _existingCompanies: TableInfo = read(connection, "companies")
    // equals compares the table name, the column map, the foreign-key set and the index set.
    // Because maps and sets are compared, the order of the put and add calls above does not
    // matter, only their contents.
    if (!_infoCompanies.equals(_existingCompanies)) {
      // The message gives the table name, the entity class in parentheses, then the expected and
      // found descriptions. trimMargin strips the leading bars and the blank first and last lines.
      return RoomOpenDelegate.ValidationResult(false, """
          |companies(com.brarivex.app.database.entity.CompanyEntity).
          | Expected:
          |${_infoCompanies}
          | Found:
          |${_existingCompanies}
          """.trimMargin())
    }
    // The routes columns are all non-key except id. assignedEmployeeId is the only one expected
    // nullable, and no foreign keys or indexes are expected.
    val _columnsRoutes: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsRoutes.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsRoutes.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsRoutes.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsRoutes.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsRoutes.put("assignedEmployeeId", TableInfo.Column("assignedEmployeeId", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsRoutes.put("beatDays", TableInfo.Column("beatDays", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsRoutes.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysRoutes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesRoutes: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoRoutes: TableInfo = TableInfo("routes", _columnsRoutes, _foreignKeysRoutes, _indicesRoutes)
    val _existingRoutes: TableInfo = read(connection, "routes")
    if (!_infoRoutes.equals(_existingRoutes)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |routes(com.brarivex.app.database.entity.RouteEntity).
          | Expected:
          |${_infoRoutes}
          | Found:
          |${_existingRoutes}
          """.trimMargin())
    }
    // All 24 parties columns must match the CREATE statement one for one, including REAL for
    // creditLimit and both balances and INTEGER for beatSequence and isActive.
    val _columnsParties: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsParties.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsParties.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsParties.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsParties.put("phone", TableInfo.Column("phone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsParties.put("routeId", TableInfo.Column("routeId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsParties.put("address", TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsParties.put("state", TableInfo.Column("state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsParties.put("gstRegistrationType", TableInfo.Column("gstRegistrationType", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsParties.put("gstin", TableInfo.Column("gstin", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsParties.put("creditLimit", TableInfo.Column("creditLimit", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsParties.put("openingBalance", TableInfo.Column("openingBalance", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsParties.put("pendingBalance", TableInfo.Column("pendingBalance", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsParties.put("panNumber", TableInfo.Column("panNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsParties.put("dlNumber", TableInfo.Column("dlNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsParties.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsParties.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsParties.put("channel", TableInfo.Column("channel", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsParties.put("fssaiNumber", TableInfo.Column("fssaiNumber", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsParties.put("tradeLicenseNumber", TableInfo.Column("tradeLicenseNumber", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsParties.put("beatSequence", TableInfo.Column("beatSequence", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsParties.put("createdByEmployeeId", TableInfo.Column("createdByEmployeeId", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsParties.put("createdAtMillis", TableInfo.Column("createdAtMillis", "INTEGER", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsParties.put("partyCode", TableInfo.Column("partyCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsParties.put("quietAfterDays", TableInfo.Column("quietAfterDays", "INTEGER", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    // Tables that reference parties record those references on their own side, so the expected
    // foreign-key set for parties itself is empty.
    val _foreignKeysParties: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesParties: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoParties: TableInfo = TableInfo("parties", _columnsParties, _foreignKeysParties, _indicesParties)
    val _existingParties: TableInfo = read(connection, "parties")
    if (!_infoParties.equals(_existingParties)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |parties(com.brarivex.app.database.entity.PartyEntity).
          | Expected:
          |${_infoParties}
          | Found:
          |${_existingParties}
          """.trimMargin())
    }
    // gstPercentage is expected as TEXT while cessPercentage is REAL. Each is held to its own
    // type, so changing the Kotlin type of either field changes the expected layout and needs a
    // migration before existing files validate.
    val _columnsItems: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsItems.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItems.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItems.put("hsnCode", TableInfo.Column("hsnCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItems.put("barcode", TableInfo.Column("barcode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItems.put("categoryId", TableInfo.Column("categoryId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItems.put("gstPercentage", TableInfo.Column("gstPercentage", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsItems.put("baseUom", TableInfo.Column("baseUom", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItems.put("midUom", TableInfo.Column("midUom", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItems.put("midConversion", TableInfo.Column("midConversion", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsItems.put("topUom", TableInfo.Column("topUom", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItems.put("topConversion", TableInfo.Column("topConversion", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsItems.put("lowStockLimit", TableInfo.Column("lowStockLimit", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsItems.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItems.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItems.put("sellableExpiryBufferDays", TableInfo.Column("sellableExpiryBufferDays", "INTEGER", true, 0,
        null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItems.put("expiryAlertDays", TableInfo.Column("expiryAlertDays", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsItems.put("brandId", TableInfo.Column("brandId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItems.put("mrpPerBase", TableInfo.Column("mrpPerBase", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItems.put("priceTierId", TableInfo.Column("priceTierId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItems.put("cessPercentage", TableInfo.Column("cessPercentage", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsItems.put("createdAtMillis", TableInfo.Column("createdAtMillis", "INTEGER", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesItems: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoItems: TableInfo = TableInfo("items", _columnsItems, _foreignKeysItems, _indicesItems)
    val _existingItems: TableInfo = read(connection, "items")
    if (!_infoItems.equals(_existingItems)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |items(com.brarivex.app.database.entity.ItemEntity).
          | Expected:
          |${_infoItems}
          | Found:
          |${_existingItems}
          """.trimMargin())
    }
    val _columnsBatches: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsBatches.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsBatches.put("itemId", TableInfo.Column("itemId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsBatches.put("batchNumber", TableInfo.Column("batchNumber", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsBatches.put("expiryDate", TableInfo.Column("expiryDate", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsBatches.put("openingStockBase", TableInfo.Column("openingStockBase", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsBatches.put("currentStockBase", TableInfo.Column("currentStockBase", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsBatches.put("purchasePricePerBase", TableInfo.Column("purchasePricePerBase", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsBatches.put("mrpPerBase", TableInfo.Column("mrpPerBase", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsBatches.put("isOpeningStock", TableInfo.Column("isOpeningStock", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsBatches.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsBatches.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysBatches: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    // ForeignKey arguments are the parent table, ON DELETE action, ON UPDATE action, child columns
    // and parent columns. CASCADE with NO ACTION here matches the REFERENCES clause in the batches
    // CREATE statement.
    _foreignKeysBatches.add(TableInfo.ForeignKey("items", "CASCADE", "NO ACTION", listOf("itemId"),
        listOf("id")))
    val _indicesBatches: MutableSet<TableInfo.Index> = mutableSetOf()
    // Index arguments are the index name, unique flag, columns and one sort order per column. The
    // name must equal the one used in CREATE INDEX, so renaming either side breaks the match.
    _indicesBatches.add(TableInfo.Index("index_batches_itemId", false, listOf("itemId"),
        listOf("ASC")))
    val _infoBatches: TableInfo = TableInfo("batches", _columnsBatches, _foreignKeysBatches,
        _indicesBatches)
    val _existingBatches: TableInfo = read(connection, "batches")
    if (!_infoBatches.equals(_existingBatches)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |batches(com.brarivex.app.database.entity.BatchEntity).
          | Expected:
          |${_infoBatches}
          | Found:
          |${_existingBatches}
          """.trimMargin())
    }
    // invoices expects 21 columns. The nullable ones are the three original-invoice fields,
    // sourceMemoId, convertedToInvoiceId and syncFailureReason, and requiresDelivery is a required
    // INTEGER.
    val _columnsInvoices: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsInvoices.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoices.put("partyId", TableInfo.Column("partyId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoices.put("invoiceNumber", TableInfo.Column("invoiceNumber", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoices.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoices.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoices.put("subTotal", TableInfo.Column("subTotal", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoices.put("cashDiscount", TableInfo.Column("cashDiscount", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoices.put("totalCgst", TableInfo.Column("totalCgst", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoices.put("totalSgst", TableInfo.Column("totalSgst", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoices.put("totalIgst", TableInfo.Column("totalIgst", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoices.put("taxTotal", TableInfo.Column("taxTotal", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoices.put("grandTotal", TableInfo.Column("grandTotal", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoices.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoices.put("schemeRebate", TableInfo.Column("schemeRebate", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoices.put("originalInvoiceId", TableInfo.Column("originalInvoiceId", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoices.put("originalInvoiceNumber", TableInfo.Column("originalInvoiceNumber", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoices.put("originalInvoiceDate", TableInfo.Column("originalInvoiceDate", "INTEGER", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoices.put("requiresDelivery", TableInfo.Column("requiresDelivery", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoices.put("sourceMemoId", TableInfo.Column("sourceMemoId", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoices.put("convertedToInvoiceId", TableInfo.Column("convertedToInvoiceId", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoices.put("syncFailureReason", TableInfo.Column("syncFailureReason", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysInvoices: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    // Only partyId is expected as a foreign key. The links to other invoices held in
    // originalInvoiceId and convertedToInvoiceId are not part of the check.
    _foreignKeysInvoices.add(TableInfo.ForeignKey("parties", "RESTRICT", "NO ACTION", listOf("partyId"),
        listOf("id")))
    val _indicesInvoices: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesInvoices.add(TableInfo.Index("index_invoices_partyId", false, listOf("partyId"),
        listOf("ASC")))
    // Both invoice indexes are expected non-unique. The timestamp index must exist under exactly
    // this name, or validation reports invoices as mismatched.
    _indicesInvoices.add(TableInfo.Index("index_invoices_timestamp", false, listOf("timestamp"),
        listOf("ASC")))
    val _infoInvoices: TableInfo = TableInfo("invoices", _columnsInvoices, _foreignKeysInvoices,
        _indicesInvoices)
    val _existingInvoices: TableInfo = read(connection, "invoices")
    if (!_infoInvoices.equals(_existingInvoices)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |invoices(com.brarivex.app.database.entity.InvoiceEntity).
          | Expected:
          |${_infoInvoices}
          | Found:
          |${_existingInvoices}
          """.trimMargin())
    }
    // invoice_items expects 25 columns. Only sourceOrderItemId, condition, appliedSchemeId and
    // returnReason may be NULL, and cessAmount and lineOfferAmount are required REAL values.
    val _columnsInvoiceItems: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsInvoiceItems.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoiceItems.put("invoiceId", TableInfo.Column("invoiceId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoiceItems.put("batchId", TableInfo.Column("batchId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoiceItems.put("quantity", TableInfo.Column("quantity", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoiceItems.put("rate", TableInfo.Column("rate", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoiceItems.put("discountPercentage", TableInfo.Column("discountPercentage", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoiceItems.put("discountAmount", TableInfo.Column("discountAmount", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoiceItems.put("taxableAmount", TableInfo.Column("taxableAmount", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoiceItems.put("taxPercent", TableInfo.Column("taxPercent", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoiceItems.put("cgst", TableInfo.Column("cgst", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoiceItems.put("sgst", TableInfo.Column("sgst", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoiceItems.put("igst", TableInfo.Column("igst", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoiceItems.put("taxAmount", TableInfo.Column("taxAmount", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoiceItems.put("lineTotal", TableInfo.Column("lineTotal", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoiceItems.put("uom", TableInfo.Column("uom", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoiceItems.put("mrp", TableInfo.Column("mrp", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoiceItems.put("sellingPrice", TableInfo.Column("sellingPrice", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoiceItems.put("sourceOrderItemId", TableInfo.Column("sourceOrderItemId", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoiceItems.put("uomConversion", TableInfo.Column("uomConversion", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoiceItems.put("condition", TableInfo.Column("condition", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoiceItems.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoiceItems.put("appliedSchemeId", TableInfo.Column("appliedSchemeId", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoiceItems.put("returnReason", TableInfo.Column("returnReason", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoiceItems.put("cessAmount", TableInfo.Column("cessAmount", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInvoiceItems.put("lineOfferAmount", TableInfo.Column("lineOfferAmount", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysInvoiceItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    // Two foreign keys are expected in the set, CASCADE to invoices and RESTRICT to batches. A
    // swapped delete action on either fails the comparison.
    _foreignKeysInvoiceItems.add(TableInfo.ForeignKey("invoices", "CASCADE", "NO ACTION",
        listOf("invoiceId"), listOf("id")))
    _foreignKeysInvoiceItems.add(TableInfo.ForeignKey("batches", "RESTRICT", "NO ACTION",
        listOf("batchId"), listOf("id")))
    val _indicesInvoiceItems: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesInvoiceItems.add(TableInfo.Index("index_invoice_items_invoiceId", false, listOf("invoiceId"),
        listOf("ASC")))
    _indicesInvoiceItems.add(TableInfo.Index("index_invoice_items_batchId", false, listOf("batchId"),
        listOf("ASC")))
    // sourceOrderItemId must carry its index even though no foreign key is expected for it.
    _indicesInvoiceItems.add(TableInfo.Index("index_invoice_items_sourceOrderItemId", false,
        listOf("sourceOrderItemId"), listOf("ASC")))
    val _infoInvoiceItems: TableInfo = TableInfo("invoice_items", _columnsInvoiceItems,
        _foreignKeysInvoiceItems, _indicesInvoiceItems)
    val _existingInvoiceItems: TableInfo = read(connection, "invoice_items")
    if (!_infoInvoiceItems.equals(_existingInvoiceItems)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |invoice_items(com.brarivex.app.database.entity.InvoiceItemEntity).
          | Expected:
          |${_infoInvoiceItems}
          | Found:
          |${_existingInvoiceItems}
          """.trimMargin())
    }
    // employees expects ten columns, with lockedUntilMillis the only nullable one and mobileAccess
    // an INTEGER flag next to isActive.
    val _columnsEmployees: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsEmployees.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsEmployees.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsEmployees.put("role", TableInfo.Column("role", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsEmployees.put("phone", TableInfo.Column("phone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsEmployees.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsEmployees.put("empCode", TableInfo.Column("empCode", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsEmployees.put("pinHash", TableInfo.Column("pinHash", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsEmployees.put("mobileAccess", TableInfo.Column("mobileAccess", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsEmployees.put("lockedUntilMillis", TableInfo.Column("lockedUntilMillis", "INTEGER", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsEmployees.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysEmployees: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesEmployees: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoEmployees: TableInfo = TableInfo("employees", _columnsEmployees, _foreignKeysEmployees,
        _indicesEmployees)
    val _existingEmployees: TableInfo = read(connection, "employees")
    if (!_infoEmployees.equals(_existingEmployees)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |employees(com.brarivex.app.database.entity.EmployeeEntity).
          | Expected:
          |${_infoEmployees}
          | Found:
          |${_existingEmployees}
          """.trimMargin())
    }
    // collections expects 14 columns, six of them nullable: notes, proofImagePath,
    // referenceNumber, reversedCollectionId, invoiceId and proofObjectKey.
    val _columnsCollections: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsCollections.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCollections.put("employeeId", TableInfo.Column("employeeId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCollections.put("partyId", TableInfo.Column("partyId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCollections.put("amount", TableInfo.Column("amount", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCollections.put("paymentMode", TableInfo.Column("paymentMode", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCollections.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCollections.put("isHandedOver", TableInfo.Column("isHandedOver", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCollections.put("notes", TableInfo.Column("notes", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCollections.put("proofImagePath", TableInfo.Column("proofImagePath", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCollections.put("referenceNumber", TableInfo.Column("referenceNumber", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCollections.put("reversedCollectionId", TableInfo.Column("reversedCollectionId", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCollections.put("invoiceId", TableInfo.Column("invoiceId", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCollections.put("proofObjectKey", TableInfo.Column("proofObjectKey", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCollections.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysCollections: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    // Two RESTRICT keys are expected, to employees and to parties. invoiceId and
    // reversedCollectionId appear only as plain columns.
    _foreignKeysCollections.add(TableInfo.ForeignKey("employees", "RESTRICT", "NO ACTION",
        listOf("employeeId"), listOf("id")))
    _foreignKeysCollections.add(TableInfo.ForeignKey("parties", "RESTRICT", "NO ACTION", listOf("partyId"),
        listOf("id")))
    val _indicesCollections: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesCollections.add(TableInfo.Index("index_collections_employeeId", false, listOf("employeeId"),
        listOf("ASC")))
    _indicesCollections.add(TableInfo.Index("index_collections_partyId", false, listOf("partyId"),
        listOf("ASC")))
    val _infoCollections: TableInfo = TableInfo("collections", _columnsCollections, _foreignKeysCollections,
        _indicesCollections)
    val _existingCollections: TableInfo = read(connection, "collections")
    if (!_infoCollections.equals(_existingCollections)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |collections(com.brarivex.app.database.entity.CollectionEntity).
          | Expected:
          |${_infoCollections}
          | Found:
          |${_existingCollections}
          """.trimMargin())
    }
    // orders expects two nullable INTEGER time columns, reopenedByLateInvoiceAt and overBilledAt.
    // The rest are required.
    val _columnsOrders: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsOrders.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("partyId", TableInfo.Column("partyId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("employeeId", TableInfo.Column("employeeId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("reopenedByLateInvoiceAt", TableInfo.Column("reopenedByLateInvoiceAt", "INTEGER", false, 0,
        null, TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("overBilledAt", TableInfo.Column("overBilledAt", "INTEGER", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    // Both order foreign keys use RESTRICT, and each has its own single-column index expected
    // below.
    val _foreignKeysOrders: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    _foreignKeysOrders.add(TableInfo.ForeignKey("parties", "RESTRICT", "NO ACTION", listOf("partyId"),
        listOf("id")))
    _foreignKeysOrders.add(TableInfo.ForeignKey("employees", "RESTRICT", "NO ACTION", listOf("employeeId"),
        listOf("id")))
    val _indicesOrders: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesOrders.add(TableInfo.Index("index_orders_partyId", false, listOf("partyId"), listOf("ASC")))
    _indicesOrders.add(TableInfo.Index("index_orders_employeeId", false, listOf("employeeId"),
        listOf("ASC")))
    val _infoOrders: TableInfo = TableInfo("orders", _columnsOrders, _foreignKeysOrders, _indicesOrders)
    val _existingOrders: TableInfo = read(connection, "orders")
    if (!_infoOrders.equals(_existingOrders)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |orders(com.brarivex.app.database.entity.OrderEntity).
          | Expected:
          |${_infoOrders}
          | Found:
          |${_existingOrders}
          """.trimMargin())
    }
    // order_items expects fulfilledBaseQty as a required INTEGER alongside quantity and
    // uomConversion.
    val _columnsOrderItems: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsOrderItems.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsOrderItems.put("orderId", TableInfo.Column("orderId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrderItems.put("itemId", TableInfo.Column("itemId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrderItems.put("quantity", TableInfo.Column("quantity", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrderItems.put("rate", TableInfo.Column("rate", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsOrderItems.put("uom", TableInfo.Column("uom", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsOrderItems.put("uomConversion", TableInfo.Column("uomConversion", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrderItems.put("fulfilledBaseQty", TableInfo.Column("fulfilledBaseQty", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrderItems.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysOrderItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    // CASCADE to orders and RESTRICT to items, the same pairing of opposite rules seen on
    // invoice_items.
    _foreignKeysOrderItems.add(TableInfo.ForeignKey("orders", "CASCADE", "NO ACTION", listOf("orderId"),
        listOf("id")))
    _foreignKeysOrderItems.add(TableInfo.ForeignKey("items", "RESTRICT", "NO ACTION", listOf("itemId"),
        listOf("id")))
    val _indicesOrderItems: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesOrderItems.add(TableInfo.Index("index_order_items_orderId", false, listOf("orderId"),
        listOf("ASC")))
    _indicesOrderItems.add(TableInfo.Index("index_order_items_itemId", false, listOf("itemId"),
        listOf("ASC")))
    val _infoOrderItems: TableInfo = TableInfo("order_items", _columnsOrderItems, _foreignKeysOrderItems,
        _indicesOrderItems)
    val _existingOrderItems: TableInfo = read(connection, "order_items")
    if (!_infoOrderItems.equals(_existingOrderItems)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |order_items(com.brarivex.app.database.entity.OrderItemEntity).
          | Expected:
          |${_infoOrderItems}
          | Found:
          |${_existingOrderItems}
          """.trimMargin())
    }
    // categories has no expected keys or indexes, so only the four columns are compared.
    val _columnsCategories: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsCategories.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCategories.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCategories.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCategories.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysCategories: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesCategories: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoCategories: TableInfo = TableInfo("categories", _columnsCategories, _foreignKeysCategories,
        _indicesCategories)
    val _existingCategories: TableInfo = read(connection, "categories")
    if (!_infoCategories.equals(_existingCategories)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |categories(com.brarivex.app.database.entity.CategoryEntity).
          | Expected:
          |${_infoCategories}
          | Found:
          |${_existingCategories}
          """.trimMargin())
    }
    // brands is checked the same way as categories, by its four columns alone.
    val _columnsBrands: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsBrands.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsBrands.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsBrands.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsBrands.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysBrands: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesBrands: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoBrands: TableInfo = TableInfo("brands", _columnsBrands, _foreignKeysBrands, _indicesBrands)
    val _existingBrands: TableInfo = read(connection, "brands")
    if (!_infoBrands.equals(_existingBrands)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |brands(com.brarivex.app.database.entity.BrandEntity).
          | Expected:
          |${_infoBrands}
          | Found:
          |${_existingBrands}
          """.trimMargin())
    }
    // price_tiers expects the three REAL values and three TEXT modes all NOT NULL, with no foreign
    // keys or indexes.
    val _columnsPriceTiers: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsPriceTiers.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsPriceTiers.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsPriceTiers.put("marginValue", TableInfo.Column("marginValue", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsPriceTiers.put("retailSchemeValue", TableInfo.Column("retailSchemeValue", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsPriceTiers.put("wholesaleSchemeValue", TableInfo.Column("wholesaleSchemeValue", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsPriceTiers.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsPriceTiers.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsPriceTiers.put("retailSchemeMode", TableInfo.Column("retailSchemeMode", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsPriceTiers.put("wholesaleSchemeMode", TableInfo.Column("wholesaleSchemeMode", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsPriceTiers.put("marginMode", TableInfo.Column("marginMode", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysPriceTiers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesPriceTiers: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoPriceTiers: TableInfo = TableInfo("price_tiers", _columnsPriceTiers, _foreignKeysPriceTiers,
        _indicesPriceTiers)
    val _existingPriceTiers: TableInfo = read(connection, "price_tiers")
    if (!_infoPriceTiers.equals(_existingPriceTiers)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |price_tiers(com.brarivex.app.database.entity.PriceTierEntity).
          | Expected:
          |${_infoPriceTiers}
          | Found:
          |${_existingPriceTiers}
          """.trimMargin())
    }
    // The price_tier_slabs check includes the CASCADE key to price_tiers and the index on
    // priceTierId built below.
    val _columnsPriceTierSlabs: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsPriceTierSlabs.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsPriceTierSlabs.put("priceTierId", TableInfo.Column("priceTierId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsPriceTierSlabs.put("channel", TableInfo.Column("channel", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsPriceTierSlabs.put("minQty", TableInfo.Column("minQty", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsPriceTierSlabs.put("thresholdUom", TableInfo.Column("thresholdUom", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsPriceTierSlabs.put("pct", TableInfo.Column("pct", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsPriceTierSlabs.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysPriceTierSlabs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    _foreignKeysPriceTierSlabs.add(TableInfo.ForeignKey("price_tiers", "CASCADE", "NO ACTION",
        listOf("priceTierId"), listOf("id")))
    val _indicesPriceTierSlabs: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesPriceTierSlabs.add(TableInfo.Index("index_price_tier_slabs_priceTierId", false,
        listOf("priceTierId"), listOf("ASC")))
    val _infoPriceTierSlabs: TableInfo = TableInfo("price_tier_slabs", _columnsPriceTierSlabs,
        _foreignKeysPriceTierSlabs, _indicesPriceTierSlabs)
    val _existingPriceTierSlabs: TableInfo = read(connection, "price_tier_slabs")
    if (!_infoPriceTierSlabs.equals(_existingPriceTierSlabs)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |price_tier_slabs(com.brarivex.app.database.entity.PriceTierSlabEntity).
          | Expected:
          |${_infoPriceTierSlabs}
          | Found:
          |${_existingPriceTierSlabs}
          """.trimMargin())
    }
    // Ten of the 14 scheme columns are expected in some form, and eight of them nullable,
    // including the line discount value and mode and all target window fields.
    val _columnsSchemes: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsSchemes.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsSchemes.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsSchemes.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsSchemes.put("channel", TableInfo.Column("channel", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSchemes.put("startDate", TableInfo.Column("startDate", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSchemes.put("endDate", TableInfo.Column("endDate", "INTEGER", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSchemes.put("targetBasis", TableInfo.Column("targetBasis", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSchemes.put("targetWindowLength", TableInfo.Column("targetWindowLength", "INTEGER", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSchemes.put("targetWindowUnit", TableInfo.Column("targetWindowUnit", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSchemes.put("targetWindowReset", TableInfo.Column("targetWindowReset", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSchemes.put("lineDiscountValue", TableInfo.Column("lineDiscountValue", "REAL", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSchemes.put("lineDiscountMode", TableInfo.Column("lineDiscountMode", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSchemes.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSchemes.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysSchemes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesSchemes: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoSchemes: TableInfo = TableInfo("schemes", _columnsSchemes, _foreignKeysSchemes,
        _indicesSchemes)
    val _existingSchemes: TableInfo = read(connection, "schemes")
    if (!_infoSchemes.equals(_existingSchemes)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |schemes(com.brarivex.app.database.entity.SchemeEntity).
          | Expected:
          |${_infoSchemes}
          | Found:
          |${_existingSchemes}
          """.trimMargin())
    }
    // scheme_slabs expects rebateMode as required TEXT next to REAL minThreshold and rebateValue,
    // with a cascading key to schemes.
    val _columnsSchemeSlabs: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsSchemeSlabs.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSchemeSlabs.put("schemeId", TableInfo.Column("schemeId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSchemeSlabs.put("minThreshold", TableInfo.Column("minThreshold", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSchemeSlabs.put("rebateValue", TableInfo.Column("rebateValue", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSchemeSlabs.put("rebateMode", TableInfo.Column("rebateMode", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSchemeSlabs.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysSchemeSlabs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    _foreignKeysSchemeSlabs.add(TableInfo.ForeignKey("schemes", "CASCADE", "NO ACTION", listOf("schemeId"),
        listOf("id")))
    val _indicesSchemeSlabs: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesSchemeSlabs.add(TableInfo.Index("index_scheme_slabs_schemeId", false, listOf("schemeId"),
        listOf("ASC")))
    val _infoSchemeSlabs: TableInfo = TableInfo("scheme_slabs", _columnsSchemeSlabs,
        _foreignKeysSchemeSlabs, _indicesSchemeSlabs)
    val _existingSchemeSlabs: TableInfo = read(connection, "scheme_slabs")
    if (!_infoSchemeSlabs.equals(_existingSchemeSlabs)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |scheme_slabs(com.brarivex.app.database.entity.SchemeSlabEntity).
          | Expected:
          |${_infoSchemeSlabs}
          | Found:
          |${_existingSchemeSlabs}
          """.trimMargin())
    }
    // scheme_items expects one foreign key, to schemes, and two indexes.
    val _columnsSchemeItems: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsSchemeItems.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsSchemeItems.put("schemeId", TableInfo.Column("schemeId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSchemeItems.put("itemId", TableInfo.Column("itemId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSchemeItems.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysSchemeItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    _foreignKeysSchemeItems.add(TableInfo.ForeignKey("schemes", "CASCADE", "NO ACTION", listOf("schemeId"),
        listOf("id")))
    val _indicesSchemeItems: MutableSet<TableInfo.Index> = mutableSetOf()
    // The true flag marks this index unique. If the live index were created without UNIQUE, or
    // with the columns in the other order, the comparison would fail.
    _indicesSchemeItems.add(TableInfo.Index("index_scheme_items_schemeId_itemId", true, listOf("schemeId",
        "itemId"), listOf("ASC", "ASC")))
    _indicesSchemeItems.add(TableInfo.Index("index_scheme_items_itemId", false, listOf("itemId"),
        listOf("ASC")))
    val _infoSchemeItems: TableInfo = TableInfo("scheme_items", _columnsSchemeItems, _foreignKeysSchemeItems,
        _indicesSchemeItems)
    val _existingSchemeItems: TableInfo = read(connection, "scheme_items")
    if (!_infoSchemeItems.equals(_existingSchemeItems)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |scheme_items(com.brarivex.app.database.entity.SchemeItemEntity).
          | Expected:
          |${_infoSchemeItems}
          | Found:
          |${_existingSchemeItems}
          """.trimMargin())
    }
    // scheme_applications expects three indexes but only one foreign key, on schemeId.
    val _columnsSchemeApplications: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsSchemeApplications.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSchemeApplications.put("schemeId", TableInfo.Column("schemeId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSchemeApplications.put("partyId", TableInfo.Column("partyId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSchemeApplications.put("invoiceId", TableInfo.Column("invoiceId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSchemeApplications.put("basisReached", TableInfo.Column("basisReached", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSchemeApplications.put("rebateValue", TableInfo.Column("rebateValue", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSchemeApplications.put("appliedAt", TableInfo.Column("appliedAt", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSchemeApplications.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysSchemeApplications: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    _foreignKeysSchemeApplications.add(TableInfo.ForeignKey("schemes", "CASCADE", "NO ACTION",
        listOf("schemeId"), listOf("id")))
    val _indicesSchemeApplications: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesSchemeApplications.add(TableInfo.Index("index_scheme_applications_schemeId", false,
        listOf("schemeId"), listOf("ASC")))
    _indicesSchemeApplications.add(TableInfo.Index("index_scheme_applications_partyId", false,
        listOf("partyId"), listOf("ASC")))
    _indicesSchemeApplications.add(TableInfo.Index("index_scheme_applications_invoiceId", false,
        listOf("invoiceId"), listOf("ASC")))
    val _infoSchemeApplications: TableInfo = TableInfo("scheme_applications", _columnsSchemeApplications,
        _foreignKeysSchemeApplications, _indicesSchemeApplications)
    val _existingSchemeApplications: TableInfo = read(connection, "scheme_applications")
    if (!_infoSchemeApplications.equals(_existingSchemeApplications)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |scheme_applications(com.brarivex.app.database.entity.SchemeApplicationEntity).
          | Expected:
          |${_infoSchemeApplications}
          | Found:
          |${_existingSchemeApplications}
          """.trimMargin())
    }
    // supplier_payments expects date as a required INTEGER and referenceNo and remarks as
    // optional.
    val _columnsSupplierPayments: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsSupplierPayments.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSupplierPayments.put("voucherNo", TableInfo.Column("voucherNo", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSupplierPayments.put("supplierId", TableInfo.Column("supplierId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSupplierPayments.put("date", TableInfo.Column("date", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSupplierPayments.put("amount", TableInfo.Column("amount", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSupplierPayments.put("paymentMode", TableInfo.Column("paymentMode", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSupplierPayments.put("referenceNo", TableInfo.Column("referenceNo", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSupplierPayments.put("remarks", TableInfo.Column("remarks", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSupplierPayments.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysSupplierPayments: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    _foreignKeysSupplierPayments.add(TableInfo.ForeignKey("parties", "RESTRICT", "NO ACTION",
        listOf("supplierId"), listOf("id")))
    val _indicesSupplierPayments: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesSupplierPayments.add(TableInfo.Index("index_supplier_payments_supplierId", false,
        listOf("supplierId"), listOf("ASC")))
    val _infoSupplierPayments: TableInfo = TableInfo("supplier_payments", _columnsSupplierPayments,
        _foreignKeysSupplierPayments, _indicesSupplierPayments)
    val _existingSupplierPayments: TableInfo = read(connection, "supplier_payments")
    if (!_infoSupplierPayments.equals(_existingSupplierPayments)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |supplier_payments(com.brarivex.app.database.entity.SupplierPaymentEntity).
          | Expected:
          |${_infoSupplierPayments}
          | Found:
          |${_existingSupplierPayments}
          """.trimMargin())
    }
    // visits expects outcome and noOrderReason as nullable TEXT.
    val _columnsVisits: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsVisits.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsVisits.put("partyId", TableInfo.Column("partyId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsVisits.put("employeeId", TableInfo.Column("employeeId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsVisits.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsVisits.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsVisits.put("outcome", TableInfo.Column("outcome", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsVisits.put("noOrderReason", TableInfo.Column("noOrderReason", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    // Only partyId is expected as a foreign key, with CASCADE. employeeId is checked through its
    // index alone.
    val _foreignKeysVisits: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    _foreignKeysVisits.add(TableInfo.ForeignKey("parties", "CASCADE", "NO ACTION", listOf("partyId"),
        listOf("id")))
    val _indicesVisits: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesVisits.add(TableInfo.Index("index_visits_partyId", false, listOf("partyId"), listOf("ASC")))
    _indicesVisits.add(TableInfo.Index("index_visits_employeeId", false, listOf("employeeId"),
        listOf("ASC")))
    _indicesVisits.add(TableInfo.Index("index_visits_timestamp", false, listOf("timestamp"), listOf("ASC")))
    val _infoVisits: TableInfo = TableInfo("visits", _columnsVisits, _foreignKeysVisits, _indicesVisits)
    val _existingVisits: TableInfo = read(connection, "visits")
    if (!_infoVisits.equals(_existingVisits)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |visits(com.brarivex.app.database.entity.VisitEntity).
          | Expected:
          |${_infoVisits}
          | Found:
          |${_existingVisits}
          """.trimMargin())
    }
    val _columnsLocalTenant: MutableMap<String, TableInfo.Column> = mutableMapOf()
    // The key column of local_tenant is expected as INTEGER. Changing it to TEXT like the other
    // ids would fail validation until migrated.
    _columnsLocalTenant.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsLocalTenant.put("distributorId", TableInfo.Column("distributorId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysLocalTenant: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesLocalTenant: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoLocalTenant: TableInfo = TableInfo("local_tenant", _columnsLocalTenant, _foreignKeysLocalTenant,
        _indicesLocalTenant)
    val _existingLocalTenant: TableInfo = read(connection, "local_tenant")
    if (!_infoLocalTenant.equals(_existingLocalTenant)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |local_tenant(com.brarivex.app.database.entity.LocalTenantEntity).
          | Expected:
          |${_infoLocalTenant}
          | Found:
          |${_existingLocalTenant}
          """.trimMargin())
    }
    val _columnsSyncCursors: MutableMap<String, TableInfo.Column> = mutableMapOf()
    // For sync_cursors, entityKey carries key position 1 instead of an id column.
    _columnsSyncCursors.put("entityKey", TableInfo.Column("entityKey", "TEXT", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSyncCursors.put("since", TableInfo.Column("since", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysSyncCursors: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesSyncCursors: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoSyncCursors: TableInfo = TableInfo("sync_cursors", _columnsSyncCursors, _foreignKeysSyncCursors,
        _indicesSyncCursors)
    val _existingSyncCursors: TableInfo = read(connection, "sync_cursors")
    if (!_infoSyncCursors.equals(_existingSyncCursors)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |sync_cursors(com.brarivex.app.database.entity.SyncCursorEntity).
          | Expected:
          |${_infoSyncCursors}
          | Found:
          |${_existingSyncCursors}
          """.trimMargin())
    }
    // adjustments expects two RESTRICT keys, to batches and employees, and three indexes including
    // one on timestamp.
    val _columnsAdjustments: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsAdjustments.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAdjustments.put("adjustmentNumber", TableInfo.Column("adjustmentNumber", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsAdjustments.put("batchId", TableInfo.Column("batchId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsAdjustments.put("deltaBase", TableInfo.Column("deltaBase", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsAdjustments.put("reason", TableInfo.Column("reason", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsAdjustments.put("notes", TableInfo.Column("notes", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsAdjustments.put("employeeId", TableInfo.Column("employeeId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsAdjustments.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsAdjustments.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysAdjustments: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    _foreignKeysAdjustments.add(TableInfo.ForeignKey("batches", "RESTRICT", "NO ACTION", listOf("batchId"),
        listOf("id")))
    _foreignKeysAdjustments.add(TableInfo.ForeignKey("employees", "RESTRICT", "NO ACTION", listOf("employeeId"),
        listOf("id")))
    val _indicesAdjustments: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesAdjustments.add(TableInfo.Index("index_adjustments_batchId", false, listOf("batchId"),
        listOf("ASC")))
    _indicesAdjustments.add(TableInfo.Index("index_adjustments_employeeId", false, listOf("employeeId"),
        listOf("ASC")))
    _indicesAdjustments.add(TableInfo.Index("index_adjustments_timestamp", false, listOf("timestamp"),
        listOf("ASC")))
    val _infoAdjustments: TableInfo = TableInfo("adjustments", _columnsAdjustments, _foreignKeysAdjustments,
        _indicesAdjustments)
    val _existingAdjustments: TableInfo = read(connection, "adjustments")
    if (!_infoAdjustments.equals(_existingAdjustments)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |adjustments(com.brarivex.app.database.entity.AdjustmentEntity).
          | Expected:
          |${_infoAdjustments}
          | Found:
          |${_existingAdjustments}
          """.trimMargin())
    }
    // expenses expects employeeId as a required foreign key and routeId as an optional, indexed,
    // unchecked column.
    val _columnsExpenses: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsExpenses.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsExpenses.put("expenseNumber", TableInfo.Column("expenseNumber", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsExpenses.put("category", TableInfo.Column("category", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsExpenses.put("amount", TableInfo.Column("amount", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsExpenses.put("paymentMode", TableInfo.Column("paymentMode", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsExpenses.put("paidTo", TableInfo.Column("paidTo", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsExpenses.put("notes", TableInfo.Column("notes", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsExpenses.put("routeId", TableInfo.Column("routeId", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsExpenses.put("employeeId", TableInfo.Column("employeeId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsExpenses.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsExpenses.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysExpenses: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    _foreignKeysExpenses.add(TableInfo.ForeignKey("employees", "RESTRICT", "NO ACTION", listOf("employeeId"),
        listOf("id")))
    val _indicesExpenses: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesExpenses.add(TableInfo.Index("index_expenses_employeeId", false, listOf("employeeId"),
        listOf("ASC")))
    _indicesExpenses.add(TableInfo.Index("index_expenses_routeId", false, listOf("routeId"), listOf("ASC")))
    _indicesExpenses.add(TableInfo.Index("index_expenses_timestamp", false, listOf("timestamp"),
        listOf("ASC")))
    val _infoExpenses: TableInfo = TableInfo("expenses", _columnsExpenses, _foreignKeysExpenses,
        _indicesExpenses)
    val _existingExpenses: TableInfo = read(connection, "expenses")
    if (!_infoExpenses.equals(_existingExpenses)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |expenses(com.brarivex.app.database.entity.ExpenseEntity).
          | Expected:
          |${_infoExpenses}
          | Found:
          |${_existingExpenses}
          """.trimMargin())
    }
    // payment_allocations expects eleven columns, with collectionId, notes and writeOffReason
    // nullable.
    val _columnsPaymentAllocations: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsPaymentAllocations.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsPaymentAllocations.put("partyId", TableInfo.Column("partyId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsPaymentAllocations.put("invoiceId", TableInfo.Column("invoiceId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsPaymentAllocations.put("collectionId", TableInfo.Column("collectionId", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsPaymentAllocations.put("kind", TableInfo.Column("kind", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsPaymentAllocations.put("amount", TableInfo.Column("amount", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsPaymentAllocations.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsPaymentAllocations.put("employeeId", TableInfo.Column("employeeId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsPaymentAllocations.put("notes", TableInfo.Column("notes", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsPaymentAllocations.put("writeOffReason", TableInfo.Column("writeOffReason", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsPaymentAllocations.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    // An empty foreign-key set is expected alongside four indexes. Adding a foreign key to the
    // entity would change this expectation and the CREATE statement together.
    val _foreignKeysPaymentAllocations: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesPaymentAllocations: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesPaymentAllocations.add(TableInfo.Index("index_payment_allocations_partyId", false, listOf("partyId"),
        listOf("ASC")))
    _indicesPaymentAllocations.add(TableInfo.Index("index_payment_allocations_invoiceId", false,
        listOf("invoiceId"), listOf("ASC")))
    _indicesPaymentAllocations.add(TableInfo.Index("index_payment_allocations_collectionId", false,
        listOf("collectionId"), listOf("ASC")))
    _indicesPaymentAllocations.add(TableInfo.Index("index_payment_allocations_timestamp", false,
        listOf("timestamp"), listOf("ASC")))
    val _infoPaymentAllocations: TableInfo = TableInfo("payment_allocations", _columnsPaymentAllocations,
        _foreignKeysPaymentAllocations, _indicesPaymentAllocations)
    val _existingPaymentAllocations: TableInfo = read(connection, "payment_allocations")
    if (!_infoPaymentAllocations.equals(_existingPaymentAllocations)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |payment_allocations(com.brarivex.app.database.entity.PaymentAllocationEntity).
          | Expected:
          |${_infoPaymentAllocations}
          | Found:
          |${_existingPaymentAllocations}
          """.trimMargin())
    }
    // van_loads expects reconciledAt and notes nullable and vehicleLabel required.
    val _columnsVanLoads: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsVanLoads.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsVanLoads.put("loadNumber", TableInfo.Column("loadNumber", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsVanLoads.put("routeId", TableInfo.Column("routeId", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsVanLoads.put("vehicleLabel", TableInfo.Column("vehicleLabel", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsVanLoads.put("employeeId", TableInfo.Column("employeeId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsVanLoads.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsVanLoads.put("loadedAt", TableInfo.Column("loadedAt", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsVanLoads.put("reconciledAt", TableInfo.Column("reconciledAt", "INTEGER", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsVanLoads.put("notes", TableInfo.Column("notes", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsVanLoads.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysVanLoads: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    _foreignKeysVanLoads.add(TableInfo.ForeignKey("employees", "RESTRICT", "NO ACTION", listOf("employeeId"),
        listOf("id")))
    // Four indexes are expected on van_loads, matching the four CREATE INDEX statements for it.
    val _indicesVanLoads: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesVanLoads.add(TableInfo.Index("index_van_loads_employeeId", false, listOf("employeeId"),
        listOf("ASC")))
    _indicesVanLoads.add(TableInfo.Index("index_van_loads_routeId", false, listOf("routeId"), listOf("ASC")))
    _indicesVanLoads.add(TableInfo.Index("index_van_loads_status", false, listOf("status"), listOf("ASC")))
    _indicesVanLoads.add(TableInfo.Index("index_van_loads_loadedAt", false, listOf("loadedAt"),
        listOf("ASC")))
    val _infoVanLoads: TableInfo = TableInfo("van_loads", _columnsVanLoads, _foreignKeysVanLoads,
        _indicesVanLoads)
    val _existingVanLoads: TableInfo = read(connection, "van_loads")
    if (!_infoVanLoads.equals(_existingVanLoads)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |van_loads(com.brarivex.app.database.entity.VanLoadEntity).
          | Expected:
          |${_infoVanLoads}
          | Found:
          |${_existingVanLoads}
          """.trimMargin())
    }
    // document_counters has no id column, and its expected key is spread over two columns.
    val _columnsDocumentCounters: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsDocumentCounters.put("docType", TableInfo.Column("docType", "TEXT", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    // Position 2 records fiscalYear as the second key column, matching PRIMARY KEY(`docType`,
    // `fiscalYear`). docType holds position 1.
    _columnsDocumentCounters.put("fiscalYear", TableInfo.Column("fiscalYear", "INTEGER", true, 2, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsDocumentCounters.put("nextSerial", TableInfo.Column("nextSerial", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysDocumentCounters: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesDocumentCounters: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoDocumentCounters: TableInfo = TableInfo("document_counters", _columnsDocumentCounters,
        _foreignKeysDocumentCounters, _indicesDocumentCounters)
    val _existingDocumentCounters: TableInfo = read(connection, "document_counters")
    if (!_infoDocumentCounters.equals(_existingDocumentCounters)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |document_counters(com.brarivex.app.database.entity.DocumentCounterEntity).
          | Expected:
          |${_infoDocumentCounters}
          | Found:
          |${_existingDocumentCounters}
          """.trimMargin())
    }
    // gstr2b_documents expects 17 columns. itcAvailable is a required INTEGER, and
    // itcUnavailableReason and supplierFilingDate are optional TEXT.
    val _columnsGstr2bDocuments: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsGstr2bDocuments.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsGstr2bDocuments.put("returnPeriod", TableInfo.Column("returnPeriod", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsGstr2bDocuments.put("supplierGstin", TableInfo.Column("supplierGstin", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsGstr2bDocuments.put("supplierName", TableInfo.Column("supplierName", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsGstr2bDocuments.put("documentNumber", TableInfo.Column("documentNumber", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsGstr2bDocuments.put("documentDate", TableInfo.Column("documentDate", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsGstr2bDocuments.put("documentType", TableInfo.Column("documentType", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsGstr2bDocuments.put("documentValue", TableInfo.Column("documentValue", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsGstr2bDocuments.put("taxableValue", TableInfo.Column("taxableValue", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsGstr2bDocuments.put("igst", TableInfo.Column("igst", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsGstr2bDocuments.put("cgst", TableInfo.Column("cgst", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsGstr2bDocuments.put("sgst", TableInfo.Column("sgst", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsGstr2bDocuments.put("cess", TableInfo.Column("cess", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsGstr2bDocuments.put("itcAvailable", TableInfo.Column("itcAvailable", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsGstr2bDocuments.put("itcUnavailableReason", TableInfo.Column("itcUnavailableReason", "TEXT", false, 0,
        null, TableInfo.CREATED_FROM_ENTITY))
    _columnsGstr2bDocuments.put("supplierFilingDate", TableInfo.Column("supplierFilingDate", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsGstr2bDocuments.put("importedAt", TableInfo.Column("importedAt", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysGstr2bDocuments: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesGstr2bDocuments: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesGstr2bDocuments.add(TableInfo.Index("index_gstr2b_documents_returnPeriod", false,
        listOf("returnPeriod"), listOf("ASC")))
    _indicesGstr2bDocuments.add(TableInfo.Index("index_gstr2b_documents_supplierGstin", false,
        listOf("supplierGstin"), listOf("ASC")))
    val _infoGstr2bDocuments: TableInfo = TableInfo("gstr2b_documents", _columnsGstr2bDocuments,
        _foreignKeysGstr2bDocuments, _indicesGstr2bDocuments)
    val _existingGstr2bDocuments: TableInfo = read(connection, "gstr2b_documents")
    if (!_infoGstr2bDocuments.equals(_existingGstr2bDocuments)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |gstr2b_documents(com.brarivex.app.database.entity.Gstr2bDocumentEntity).
          | Expected:
          |${_infoGstr2bDocuments}
          | Found:
          |${_existingGstr2bDocuments}
          """.trimMargin())
    }
    // The only column of pending_beat_sequences is both required and the key.
    val _columnsPendingBeatSequences: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsPendingBeatSequences.put("partyId", TableInfo.Column("partyId", "TEXT", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysPendingBeatSequences: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesPendingBeatSequences: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoPendingBeatSequences: TableInfo = TableInfo("pending_beat_sequences", _columnsPendingBeatSequences,
        _foreignKeysPendingBeatSequences, _indicesPendingBeatSequences)
    val _existingPendingBeatSequences: TableInfo = read(connection, "pending_beat_sequences")
    if (!_infoPendingBeatSequences.equals(_existingPendingBeatSequences)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |pending_beat_sequences(com.brarivex.app.database.entity.PendingBeatSequenceEntity).
          | Expected:
          |${_infoPendingBeatSequences}
          | Found:
          |${_existingPendingBeatSequences}
          """.trimMargin())
    }
    // pending_proof_uploads has the same one-key-column shape, keyed by collectionId.
    val _columnsPendingProofUploads: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsPendingProofUploads.put("collectionId", TableInfo.Column("collectionId", "TEXT", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysPendingProofUploads: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesPendingProofUploads: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoPendingProofUploads: TableInfo = TableInfo("pending_proof_uploads", _columnsPendingProofUploads,
        _foreignKeysPendingProofUploads, _indicesPendingProofUploads)
    val _existingPendingProofUploads: TableInfo = read(connection, "pending_proof_uploads")
    if (!_infoPendingProofUploads.equals(_existingPendingProofUploads)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |pending_proof_uploads(com.brarivex.app.database.entity.PendingProofUploadEntity).
          | Expected:
          |${_infoPendingProofUploads}
          | Found:
          |${_existingPendingProofUploads}
          """.trimMargin())
    }
    // van_load_invoice_items expects deliveredBase nullable and carriedBase required, both
    // INTEGER.
    val _columnsVanLoadInvoiceItems: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsVanLoadInvoiceItems.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsVanLoadInvoiceItems.put("vanLoadInvoiceId", TableInfo.Column("vanLoadInvoiceId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsVanLoadInvoiceItems.put("invoiceItemId", TableInfo.Column("invoiceItemId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsVanLoadInvoiceItems.put("carriedBase", TableInfo.Column("carriedBase", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsVanLoadInvoiceItems.put("deliveredBase", TableInfo.Column("deliveredBase", "INTEGER", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsVanLoadInvoiceItems.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysVanLoadInvoiceItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    // CASCADE to van_load_invoices and RESTRICT to invoice_items are expected, in line with its
    // CREATE statement.
    _foreignKeysVanLoadInvoiceItems.add(TableInfo.ForeignKey("van_load_invoices", "CASCADE", "NO ACTION",
        listOf("vanLoadInvoiceId"), listOf("id")))
    _foreignKeysVanLoadInvoiceItems.add(TableInfo.ForeignKey("invoice_items", "RESTRICT", "NO ACTION",
        listOf("invoiceItemId"), listOf("id")))
    val _indicesVanLoadInvoiceItems: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesVanLoadInvoiceItems.add(TableInfo.Index("index_van_load_invoice_items_vanLoadInvoiceId", false,
        listOf("vanLoadInvoiceId"), listOf("ASC")))
    _indicesVanLoadInvoiceItems.add(TableInfo.Index("index_van_load_invoice_items_invoiceItemId", false,
        listOf("invoiceItemId"), listOf("ASC")))
    val _infoVanLoadInvoiceItems: TableInfo = TableInfo("van_load_invoice_items", _columnsVanLoadInvoiceItems,
        _foreignKeysVanLoadInvoiceItems, _indicesVanLoadInvoiceItems)
    val _existingVanLoadInvoiceItems: TableInfo = read(connection, "van_load_invoice_items")
    if (!_infoVanLoadInvoiceItems.equals(_existingVanLoadInvoiceItems)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |van_load_invoice_items(com.brarivex.app.database.entity.VanLoadInvoiceItemEntity).
          | Expected:
          |${_infoVanLoadInvoiceItems}
          | Found:
          |${_existingVanLoadInvoiceItems}
          """.trimMargin())
    }
    // van_load_invoices is checked last. A mismatch here is reported only when every earlier table
    // has already matched.
    val _columnsVanLoadInvoices: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsVanLoadInvoices.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsVanLoadInvoices.put("vanLoadId", TableInfo.Column("vanLoadId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsVanLoadInvoices.put("invoiceId", TableInfo.Column("invoiceId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsVanLoadInvoices.put("deliveryStatus", TableInfo.Column("deliveryStatus", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsVanLoadInvoices.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysVanLoadInvoices: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    // CASCADE from van_loads and RESTRICT to invoices are both expected. The index on each column
    // is added below.
    _foreignKeysVanLoadInvoices.add(TableInfo.ForeignKey("van_loads", "CASCADE", "NO ACTION",
        listOf("vanLoadId"), listOf("id")))
    _foreignKeysVanLoadInvoices.add(TableInfo.ForeignKey("invoices", "RESTRICT", "NO ACTION",
        listOf("invoiceId"), listOf("id")))
    val _indicesVanLoadInvoices: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesVanLoadInvoices.add(TableInfo.Index("index_van_load_invoices_vanLoadId", false,
        listOf("vanLoadId"), listOf("ASC")))
    _indicesVanLoadInvoices.add(TableInfo.Index("index_van_load_invoices_invoiceId", false,
        listOf("invoiceId"), listOf("ASC")))
    val _infoVanLoadInvoices: TableInfo = TableInfo("van_load_invoices", _columnsVanLoadInvoices,
        _foreignKeysVanLoadInvoices, _indicesVanLoadInvoices)
    val _existingVanLoadInvoices: TableInfo = read(connection, "van_load_invoices")
    if (!_infoVanLoadInvoices.equals(_existingVanLoadInvoices)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |van_load_invoices(com.brarivex.app.database.entity.VanLoadInvoiceEntity).
          | Expected:
          |${_infoVanLoadInvoices}
          | Found:
          |${_existingVanLoadInvoices}
          """.trimMargin())
    }
    // Reached only when all 33 tables matched their expected layouts. No message is needed for a
    // valid result.
    return RoomOpenDelegate.ValidationResult(true, null)
  }
}
