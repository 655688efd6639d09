package com.brarivex.app.contracts.bookimport

import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.GstRegistrationType
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.contracts.gst.HsnCode
import java.time.LocalDate
import java.time.ZoneId

/**
 * The **validate** stage of the import: it turns [RawSheet]s into accepted rows and
 * [ImportIssue]s, and writes nothing to the ledger.
 *
 * Two promises this class exists to keep:
 *
 * 1. **A row is accepted whole or not at all.** If any check fails, the row contributes issues but
 *    no imported row, and a stock row whose item failed to validate is dropped too.
 * 2. **Cross references are checked against what is valid, not against what is merely present.**
 *    An item pricing off a tier that itself failed validation is reported against the tier, not
 *    waved through.
 */
object BookImportValidator {

    const val HSN_DIGITS = 4

    /**
     * Validates every sheet. [zone] and [today] are used for expiries only: an expiry is compared
     * with the start of [today] in [zone].
     */
    fun check(
        sheets: List<RawSheet>,
        zone: ZoneId,
        today: LocalDate,
        hsnDigits: Int,
    ): ImportCheck {
        val issues = ArrayList<ImportIssue>()
        val bySheet = sheets.groupBy { it.sheet }
        // The order is fixed: tiers before items, because items resolve their tier among the valid
        // tiers, and items before stock, because stock resolves its item among the valid items.
        // Only the first sheet of each kind is read.
        val priceTiers = bySheet.firstSheet(ImportSheet.PRICE_TIERS, issues)
        val items = bySheet.firstSheet(ImportSheet.ITEMS, issues)
        val parties = bySheet.firstSheet(ImportSheet.PARTIES, issues)
        val stock = bySheet.firstSheet(ImportSheet.OPENING_STOCK, issues)

        // Collects every tier name that was written, valid or not. Items use it to tell "this tier
        // has errors" apart from "this tier is not on the sheet".
        val allTierNames = LinkedHashSet<String>()
        val tiers = priceTiers?.let { checkTiers(it, issues, allTierNames) } ?: emptyList()
        val allItemNames = LinkedHashSet<String>()
        val validItems = items
            ?.let { checkItems(it, hsnDigits, tiers.associateBy { t -> nameKey(t.name) }, allTierNames, issues, allItemNames) }
            ?: emptyList()
        val validParties = parties?.let { checkParties(it, issues) } ?: emptyList()
        val validStock = stock
            ?.let { checkStock(it, validItems.associateBy { i -> nameKey(i.name) }, allItemNames, zone, today, issues) }
            ?: emptyList()

        // Issues keep the order they were raised: per sheet, in the order tiers, items, parties,
        // stock, with column issues first, then rows, then the sheet's summary note.
        return ImportCheck(issues, tiers, validItems, validParties, validStock)
    }

    // ------------------------------------------------------------------
    // Columns
    // ------------------------------------------------------------------

    /**
     * Maps every column this sheet understands onto its index in this file.
     *
     * Outcomes per column, each with its own message:
     * - **duplicated** — more than one header could be this column, so it resolves to none of them;
     * - **matched** — exactly one header could be this one, so take it;
     * - **trapped** — a header from [ImportColumn.TRAP_HEADERS] is present instead; the report says
     *   which one was seen, why it is the wrong figure and what to export instead;
     * - **missing** — a required column with no header at all.
     */
    private fun resolveColumns(sheet: RawSheet, issues: MutableList<ImportIssue>): Map<ImportColumn, Int> {
        val keys = sheet.headers.map { headerKey(it) }
        val resolved = LinkedHashMap<ImportColumn, Int>()

        fun flag(column: ImportColumn, kind: IssueKind, message: String) = issues.add(
            ImportIssue(
                sheet.sheet,
                sheet.headerRowNumber,
                column,
                IssueSeverity.ERROR,
                kind,
                message,
            ),
        )

        for (column in ImportColumn.of(sheet.sheet)) {
            val hits = indicesIn(column, sheet.headers)
            // Trap headers are compared after the same headerKey normalising as real headers. The
            // first trap header found is the one reported.
            val trap = ImportColumn.TRAP_HEADERS[column].orEmpty().map { headerKey(it) }.firstNotNullOfOrNull { trap ->
                keys.indexOf(trap).takeIf { it >= 0 }
            }
            when {
                // A duplicated column resolves to nothing. Any header beside the duplicates does
                // not rescue it, and a trap header is not reported as well.
                hits.size > 1 -> flag(
                    column, IssueKind.COLUMN_DUPLICATED,
                    "more than one column could be this one (${hits.joinToString { "'${sheet.headers[it]}'" }}) — " +
                        "rename or delete all but one",
                )
                hits.size == 1 -> resolved[column] = hits.single()
                // Reached only when no real header matched. The trap header is reported but never
                // used as the column.
                trap != null -> flag(
                    column, IssueKind.COLUMN_TRAP,
                    "the sheet has '${sheet.headers[trap]}', which in Marg and Tally is the figure at the " +
                        "START of the financial year, not today's. Export the closing figure on the " +
                        "cutover date and head the column '${column.header}'" +
                        if (column.required) "." else " — or delete the column if there is none.",
                )
                column.required -> flag(
                    column, IssueKind.COLUMN_MISSING,
                    "no column headed '${column.header}'" +
                        if (column.aliases.isEmpty()) "" else " (or ${column.aliases.joinToString { "'$it'" }})",
                )
            }
        }

        // Sale rate columns are matched by prefix and noted once: prices come from the MRP and the
        // price tier, so these columns are ignored.
        if (sheet.sheet == ImportSheet.ITEMS) {
            val saleRates = ImportColumn.SALE_RATE_HEADERS.map { headerKey(it) }.toSet()
            // Matched by prefix on the normalised key, so any header that starts with a sale-rate
            // header counts. The note is raised once per sheet, however many such columns exist.
            if (keys.any { k -> saleRates.any { h -> k.startsWith(h) } }) {
                issues.add(
                    ImportIssue(
                        ImportSheet.ITEMS, null, null, IssueSeverity.NOTE, IssueKind.SALE_RATES_IGNORED,
                        "sale rate columns are ignored — Distro prices each item from its MRP and its price tier",
                    )
                )
            }
        }
        return resolved
    }

    // ------------------------------------------------------------------
    // Rows
    // ------------------------------------------------------------------

    /**
     * Resolves columns and turns the sheet's non-blank data rows into [Row] helpers, so each sheet
     * checker can talk in `row.text(..)` and every issue carries its row number.
     *
     * `null` means a required column is missing, and the data rows are not looked at: every one of
     * them would fail the same way, and the column report already said so once.
     */
    private fun rowsOf(sheet: RawSheet, issues: MutableList<ImportIssue>): Sequence<Row>? {
        val columns = resolveColumns(sheet, issues)
        // A required column that is duplicated or trapped is also absent from the map, so it stops
        // the sheet here just as a missing one does.
        if (ImportColumn.of(sheet.sheet).any { it.required && it !in columns }) return null
        // The sequence is lazy. Row checks and their issues happen only when a caller runs toList,
        // so any counter a checker keeps is complete only after that call.
        return sheet.rows.asSequence()
            .filterNot { row -> row.cells.all { it.isBlank() } }
            .map { Row(sheet.sheet, it, columns, issues) }
    }

    /**
     * The key names are matched on: trimmed, lowercased, and with runs of whitespace collapsed to
     * one space — and nothing looser.
     */
    fun nameKey(name: String): String = name.trim().lowercase().replace(Regex("\\s+"), " ")

    // ------------------------------------------------------------------
    // Price tiers sheet
    // ------------------------------------------------------------------

    private fun checkTiers(
        sheet: RawSheet,
        issues: MutableList<ImportIssue>,
        allNames: MutableSet<String>,
    ): List<ImportedTier> {
        val rows = rowsOf(sheet, issues) ?: return emptyList()
        val seen = HashMap<String, Int>()
        // Every check on a row runs even after one has failed, so a single pass reports all of a
        // row's problems rather than only the first.
        return rows.mapNotNull { row ->
            val name = row.required(ImportColumn.TIER_NAME)
            if (name != null) {
                allNames += nameKey(name)
                // putIfAbsent keeps the first row's number. Each later row with the same name key
                // fails, even when the first row itself failed for another reason.
                seen.putIfAbsent(nameKey(name), row.rowNumber)?.let { first ->
                    row.fail(ImportColumn.TIER_NAME, IssueKind.DUPLICATE_TIER, "'$name' is already on row $first")
                }
            }
            val margin = row.required(ImportColumn.MARGIN)
                ?.let { row.ok(ImportColumn.MARGIN, ImportValues.rebate(it), IssueKind.BAD_TIER_VALUE) }
            // Applies to both percent and amount margins: a zero margin is refused in either mode.
            if (margin != null && margin.first <= 0) {
                row.fail(ImportColumn.MARGIN, IssueKind.BAD_TIER_VALUE, "must be above 0")
            }
            // Schemes are checked here so a bad one is reported on this sheet, with its row and
            // column.
            val retail = scheme(row, ImportColumn.RETAIL_SCHEME)
            val wholesale = scheme(row, ImportColumn.WHOLESALE_SCHEME)

            if (!row.failed && name != null && margin != null && retail != null && wholesale != null) {
                ImportedTier(
                    row.rowNumber, name,
                    margin.first, margin.second,
                    retail.first, retail.second,
                    wholesale.first, wholesale.second,
                )
            } else null
        }.toList()
    }

    /** A blank scheme cell is "no scheme", which is a fact about the tier rather than an absent one. */
    private fun scheme(row: Row, column: ImportColumn): Pair<Double, RebateMode>? {
        // The return inside ifEmpty leaves scheme itself. A blank cell is a 0% scheme and raises
        // no issue.
        val text = row.text(column).ifEmpty { return 0.0 to RebateMode.PERCENT }
        val value = row.ok(column, ImportValues.rebate(text), IssueKind.BAD_TIER_VALUE) ?: return null
        if (value.first < 0) {
            row.fail(column, IssueKind.BAD_TIER_VALUE, "cannot be negative")
            return null
        }
        // Only percent schemes have an upper limit here. An amount scheme is checked only for
        // sign.
        if (value.second == RebateMode.PERCENT && value.first >= 100) {
            row.fail(column, IssueKind.BAD_TIER_VALUE, "a scheme of 100% or more leaves no rate")
            return null
        }
        return value
    }

    // ------------------------------------------------------------------
    // Items sheet
    // ------------------------------------------------------------------

    private fun checkItems(
        sheet: RawSheet,
        hsnDigits: Int,
        tiers: Map<String, ImportedTier>,
        allTierNames: Set<String>,
        issues: MutableList<ImportIssue>,
        allNames: MutableSet<String>,
    ): List<ImportedItem> {
        val rows = rowsOf(sheet, issues) ?: return emptyList()
        val seen = HashMap<String, Int>()
        var unpriced = 0
        val items = rows.mapNotNull { row ->
            val name = row.required(ImportColumn.ITEM_NAME)
            if (name != null) {
                allNames += nameKey(name)
                seen.putIfAbsent(nameKey(name), row.rowNumber)?.let { first ->
                    row.fail(ImportColumn.ITEM_NAME, IssueKind.DUPLICATE_ITEM, "'$name' is already on row $first")
                }
            }

            val hsn = row.required(ImportColumn.HSN)
            if (hsn != null) {
                HsnCode.validationError(hsn, hsnDigits)?.let {
                    row.fail(ImportColumn.HSN, IssueKind.BAD_HSN, it)
                }
            }
            val gst = row.required(ImportColumn.GST)?.let {
                row.ok(ImportColumn.GST, ImportValues.gstRate(it), IssueKind.BAD_GST_RATE)
            }
            val cess = row.amountAtLeastZero(ImportColumn.CESS, default = 0.0)
            val mrp = row.amountAtLeastZero(ImportColumn.ITEM_MRP, default = null)
            // A blank MRP has already failed inside amountAtLeastZero, so this catches only an
            // explicit zero.
            if (mrp == 0.0) row.fail(ImportColumn.ITEM_MRP, IssueKind.BLANK_REQUIRED, "MRP must be above 0")
            val lowStock = row.wholeAtLeastZero(ImportColumn.LOW_STOCK_LIMIT, default = 0)

            val base = row.required(ImportColumn.BASE_UOM)
                ?.let { row.ok(ImportColumn.BASE_UOM, ImportValues.uom(it), IssueKind.UNKNOWN_UOM) }
            val ladder = ladder(row)

            // A blank tier is allowed; a tier that is named must be a valid one.
            val tier = row.text(ImportColumn.PRICE_TIER).ifEmpty { null }?.let { ref ->
                tiers[nameKey(ref)] ?: run {
                    row.fail(
                        ImportColumn.PRICE_TIER, IssueKind.UNKNOWN_TIER,
                        if (nameKey(ref) in allTierNames) "'$ref' has errors on the Price tiers sheet"
                        else "'$ref' is not on the Price tiers sheet",
                    )
                    null
                }
            }
            // An amount margin at or above the MRP leaves nothing to sell at.
            if (tier != null && mrp != null && tier.marginMode == RebateMode.AMOUNT && tier.marginValue >= mrp) {
                row.fail(
                    ImportColumn.PRICE_TIER, IssueKind.TIER_LEAVES_NO_PRICE,
                    "'${tier.name}' takes ₹${tier.marginValue} off an MRP of ₹$mrp — " +
                        "this item would have no price",
                )
            }

            when {
                row.failed || name == null || hsn == null || gst == null || cess == null ||
                    mrp == null || lowStock == null || base == null || ladder == null -> null
                // Each unit may appear only once in the ladder.
                base == ladder.mid || base == ladder.top || (ladder.mid != null && ladder.mid == ladder.top) -> {
                    row.fail(ImportColumn.BASE_UOM, IssueKind.BAD_UOM_LADDER, "the same unit appears twice in the ladder")
                    null
                }
                else -> {
                    // Counted only where the item is accepted, so the note speaks only of imported
                    // rows.
                    if (tier == null) unpriced++
                    ImportedItem(
                        row.rowNumber,
                        name,
                        hsn,
                        gst,
                        cess,
                        base,
                        ladder.mid,
                        ladder.midConversion,
                        ladder.top,
                        ladder.topConversion,
                        mrp,
                        tier?.name,
                        row.text(ImportColumn.CATEGORY).ifEmpty { null },
                        row.text(ImportColumn.BRAND).ifEmpty { null },
                        row.text(ImportColumn.BARCODE),
                        lowStock,
                    )
                }
            }
        }.toList()

        // Read only after toList has run every row; before that the count would still be zero.
        if (unpriced > 0) {
            issues += ImportIssue(
                ImportSheet.ITEMS, null, ImportColumn.PRICE_TIER, IssueSeverity.WARNING,
                IssueKind.ITEMS_WITHOUT_TIER,
                "$unpriced item(s) have no price tier — the counter will ask for a rate each time one is billed",
            )
        }
        return items
    }

    /** A rung absent entirely is fine (the item has a shallower ladder); half a rung is not. */
    private fun ladder(row: Row): Ladder? {
        // When the mid rung fails, the top rung is not examined, so its own problems surface only
        // after the mid rung is corrected.
        val mid = rung(row, ImportColumn.MID_UOM, ImportColumn.MID_CONVERSION) ?: return null
        val top = rung(row, ImportColumn.TOP_UOM, ImportColumn.TOP_CONVERSION) ?: return null
        if (top.first != null && mid.first == null) {
            row.fail(ImportColumn.TOP_UOM, IssueKind.BAD_UOM_LADDER, "a top unit needs a mid unit under it")
            return null
        }
        return Ladder(mid.first, mid.second, top.first, top.second)
    }

    private fun rung(row: Row, uomColumn: ImportColumn, convColumn: ImportColumn): Pair<Uom?, Int>? {
        val uomText = row.text(uomColumn)
        val convText = row.text(convColumn)
        // An absent rung is (null, 0): a conversion of 0 marks "no rung" and never reaches a valid
        // multiplier.
        if (uomText.isEmpty() && convText.isEmpty()) return null to 0
        if (uomText.isEmpty()) {
            row.fail(uomColumn, IssueKind.BAD_UOM_LADDER, "blank, but ${convColumn.header} is filled")
            return null
        }
        val uom = row.ok(uomColumn, ImportValues.uom(uomText), IssueKind.UNKNOWN_UOM) ?: return null
        if (convText.isEmpty()) {
            // A blank conversion is a hole in the export; the multiplier is not guessed.
            row.fail(convColumn, IssueKind.BAD_UOM_LADDER, "blank — how many make one $uomText?")
            return null
        }
        // The conversion is a count of the rung below, for example 10 strips to a box. It must be
        // a whole number above 0.
        val conversion = row.ok(convColumn, ImportValues.wholeNumber(convText), IssueKind.BAD_NUMBER) ?: return null
        if (conversion <= 0) {
            row.fail(convColumn, IssueKind.BAD_UOM_LADDER, "must be above 0")
            return null
        }
        return uom to conversion
    }

    // ------------------------------------------------------------------
    // Parties sheet
    // ------------------------------------------------------------------

    private fun checkParties(sheet: RawSheet, issues: MutableList<ImportIssue>): List<ImportedParty> {
        val rows = rowsOf(sheet, issues) ?: return emptyList()
        // A party seen twice — by GSTIN, or by name with the same phone — fails the later row.
        val byGstin = HashMap<String, Int>()
        val byNamePhone = HashMap<String, Int>()
        var skipped = 0
        val parties = rows.mapNotNull { row ->
            val group = row.required(ImportColumn.PARTY_TYPE)?.let(ImportValues::partyGroup) ?: return@mapNotNull null
            // Non-party rows raise no issue of their own and take no part in the duplicate checks
            // below.
            if (group !is ImportValues.PartyGroup.Party) {
                skipped++
                return@mapNotNull null
            }
            val type = group.type
            val who = if (type == PartyType.CUSTOMER) "customer" else "supplier"

            val name = row.required(ImportColumn.PARTY_NAME)
            val phone = row.text(ImportColumn.PHONE)
            val gstinText = row.text(ImportColumn.GSTIN)
            val gstin = gstinText.ifEmpty { null }?.let {
                row.ok(ImportColumn.GSTIN, ImportValues.gstin(it), IssueKind.BAD_GSTIN)
            }
            val stateText = row.text(ImportColumn.STATE)
            val state = stateText.ifEmpty { null }?.let {
                row.ok(ImportColumn.STATE, ImportValues.state(it), IssueKind.BAD_STATE)
            }
            // Only a GSTIN that parsed gives an inferred state. A GSTIN that failed to parse has
            // already failed the row, so none of the branches below fires for it.
            val inferred = gstin?.let(ImportValues::stateOfGstin)

            if (stateText.isEmpty() && inferred != null) {
                // Recoverable from the GSTIN, so only a warning.
                row.warn(
                    ImportColumn.STATE, IssueKind.STATE_MISSING,
                    "blank — the GSTIN says ${inferred.displayName}",
                )
            } else if (stateText.isEmpty() && gstinText.isEmpty()) {
                // With neither a state nor a GSTIN there is nothing to take the state from.
                row.warn(
                    ImportColumn.STATE, IssueKind.STATE_MISSING,
                    "blank — this $who will be charged IGST on every bill",
                )
            } else if (state != null && inferred != null && state != inferred) {
                row.warn(
                    ImportColumn.STATE, IssueKind.STATE_GSTIN_MISMATCH,
                    "${state.displayName}, but the GSTIN says ${inferred.displayName}",
                )
            }

            val regText = row.text(ImportColumn.GST_REGISTRATION)
            // An explicit registration wins. Otherwise the presence of GSTIN text decides between
            // Regular (with a warning) and Unregistered.
            val registration = when {
                regText.isNotEmpty() -> row.ok(
                    ImportColumn.GST_REGISTRATION, ImportValues.registration(regText), IssueKind.BAD_REGISTRATION,
                )
                gstinText.isNotEmpty() -> {
                    // Assumed Regular, and the assumption is written in the report.
                    row.warn(
                        ImportColumn.GST_REGISTRATION, IssueKind.REGISTRATION_ASSUMED,
                        "blank — taken as Regular because there is a GSTIN; mark Composition dealers",
                    )
                    GstRegistrationType.REGULAR
                }
                else -> GstRegistrationType.UNREGISTERED
            }
            // The assumed-Regular path always has GSTIN text, so only an explicitly written
            // Regular or Composition with a blank GSTIN fails here.
            if (registration != null && registration != GstRegistrationType.UNREGISTERED && gstinText.isEmpty()) {
                row.fail(
                    ImportColumn.GSTIN, IssueKind.GSTIN_REQUIRED,
                    "blank — a ${registration.displayName} dealer must have one",
                )
            }

            val channelText = row.text(ImportColumn.CHANNEL)
            val channel = when {
                // A supplier's channel is still parsed when given, so bad text fails the row even
                // for suppliers.
                channelText.isNotEmpty() -> row.ok(ImportColumn.CHANNEL, ImportValues.channel(channelText), IssueKind.BAD_CHANNEL)
                // Suppliers have no price channel, so a blank one is not missing information.
                type == PartyType.SUPPLIER -> CustomerChannel.RETAIL
                else -> {
                    row.fail(ImportColumn.CHANNEL, IssueKind.CHANNEL_MISSING, "blank — Retail or Wholesale?")
                    null
                }
            }

            val creditLimit = row.amountAtLeastZero(ImportColumn.CREDIT_LIMIT, default = 0.0)
            val balance = openingBalance(row, type)

            // Duplicate checks run only when the row has a name. Rows that fail for other reasons
            // still claim their keys, so a later copy is still reported.
            if (name != null) {
                gstin?.let { g -> byGstin.putIfAbsent(g, row.rowNumber)?.let { first ->
                    row.fail(ImportColumn.GSTIN, IssueKind.DUPLICATE_PARTY, "$g is already on row $first")
                } }
                // A blank phone never matches by name, so two same-named parties without phones
                // are both kept.
                if (phone.isNotEmpty()) byNamePhone.putIfAbsent("${nameKey(name)}|$phone", row.rowNumber)?.let { first ->
                    row.fail(ImportColumn.PARTY_NAME, IssueKind.DUPLICATE_PARTY, "'$name' with this phone is already on row $first")
                }
            }

            if (row.failed || name == null || registration == null || channel == null || creditLimit == null || balance == null) {
                null
            } else {
                ImportedParty(
                    row.rowNumber,
                    type,
                    name,
                    phone,
                    listOf(
                        ImportColumn.ADDRESS, ImportColumn.ADDRESS_2, ImportColumn.ADDRESS_3,
                        ImportColumn.STATION, ImportColumn.PINCODE,
                    ).map(row::text).filter { it.isNotEmpty() }.joinToString(", "),
                    state,
                    gstin.orEmpty(),
                    registration,
                    row.text(ImportColumn.PAN).uppercase(),
                    row.text(ImportColumn.DL_NUMBER),
                    row.text(ImportColumn.FSSAI),
                    row.text(ImportColumn.TRADE_LICENCE),
                    channel,
                    row.text(ImportColumn.ROUTE).ifEmpty { null },
                    creditLimit,
                    balance,
                )
            }
        }.toList()

        if (skipped > 0) {
            issues += ImportIssue(
                ImportSheet.PARTIES, null, ImportColumn.PARTY_TYPE, IssueSeverity.NOTE,
                IssueKind.NOT_A_PARTY_SKIPPED,
                "$skipped row(s) are not customers or suppliers (bank, cash, expense ledgers…) and are skipped",
            )
        }
        return parties
    }

    /**
     * A signed amount carries its sign; an unsigned one takes it from the Dr/Cr column. A signed,
     * non-zero amount that is also marked Dr or Cr is refused rather than guessed at.
     *
     * The Dr/Cr side is judged **against the party**: Dr on a customer and Cr on a supplier keep
     * the amount positive, the other side makes it negative. See [ImportValues.DrCr].
     */
    private fun openingBalance(row: Row, type: PartyType): Double? {
        val text = row.text(ImportColumn.OPENING_BALANCE)
        if (text.isEmpty()) return 0.0
        val amount = row.ok(ImportColumn.OPENING_BALANCE, ImportValues.amount(text), IssueKind.BAD_NUMBER)
            ?: return null
        val drCrText = row.text(ImportColumn.DR_CR)
        return when {
            // A zero amount is taken as is, and its Dr/Cr text is not parsed, so bad Dr/Cr text
            // beside a zero raises no issue. A blank Dr/Cr keeps the sign as written.
            drCrText.isEmpty() || amount == 0.0 -> amount
            // Only a negative amount counts as signed here. A positive amount with Dr/Cr goes on
            // to the side rule.
            amount < 0 -> {
                row.fail(
                    ImportColumn.OPENING_BALANCE, IssueKind.SIGN_CONFLICTS_DR_CR,
                    "'$text' is signed and also marked $drCrText — give the amount unsigned",
                )
                null
            }
            else -> {
                val drCr = row.ok(ImportColumn.DR_CR, ImportValues.drCr(drCrText), IssueKind.BAD_DR_CR)
                    ?: return null
                val outstanding = drCr == ImportValues.DrCr.DR
                // For 500: customer Dr gives 500, customer Cr gives −500, supplier Cr gives 500,
                // and supplier Dr gives −500.
                if ((type == PartyType.CUSTOMER) == outstanding) {
                    amount
                } else {
                    -amount
                }
            }
        }
    }

    // ------------------------------------------------------------------
    // Opening stock sheet
    // ------------------------------------------------------------------

    private fun checkStock(
        sheet: RawSheet,
        validItems: Map<String, ImportedItem>,
        allItemNames: Set<String>,
        zone: ZoneId,
        today: LocalDate,
        issues: MutableList<ImportIssue>,
    ): List<ImportedStock> {
        val rows = rowsOf(sheet, issues) ?: return emptyList()
        // An expiry equal to the start of today is not expired. Only earlier instants warn.
        val startOfToday = today.atStartOfDay(zone).toInstant().toEpochMilli()
        // One row per item and batch number, the batch number compared case-insensitively.
        val seen = HashMap<String, Int>()
        var empty = 0
        val stock = rows.mapNotNull { row ->
            val itemName = row.required(ImportColumn.STOCK_ITEM)
            // An item that is listed but invalid gives null here without a new issue, and the row
            // is then dropped when the result is built.
            val item = itemName?.let { validItems[nameKey(it)] }
            // An item that is listed but invalid is already explained by the items report; only a
            // name never listed is reported here.
            if (itemName != null && nameKey(itemName) !in allItemNames) {
                row.fail(ImportColumn.STOCK_ITEM, IssueKind.UNKNOWN_ITEM, "'$itemName' is not on the Items sheet")
            }

            val batch = row.required(ImportColumn.BATCH)
            val expiry = row.required(ImportColumn.EXPIRY)?.let {
                row.ok(ImportColumn.EXPIRY, ImportValues.expiry(it, zone), IssueKind.BAD_EXPIRY)
            }
            if (expiry != null && expiry < startOfToday) {
                // Expired stock is still loaded, with a warning.
                row.warn(ImportColumn.EXPIRY, IssueKind.EXPIRED, "already expired — loaded, but it will not be sold")
            }

            val quantity = row.required(ImportColumn.QUANTITY)?.let {
                row.ok(ImportColumn.QUANTITY, ImportValues.wholeNumber(it), IssueKind.BAD_NUMBER)
            }
            if (quantity != null && quantity < 0) {
                // Negative stock is refused rather than clamped.
                row.fail(
                    ImportColumn.QUANTITY, IssueKind.NEGATIVE_STOCK,
                    "negative stock ($quantity) — the source system allowed selling what was not " +
                        "there; drop the row or correct it",
                )
            }
            val free = row.wholeAtLeastZero(ImportColumn.FREE, default = 0)
            val purchaseRate = row.amountAtLeastZero(ImportColumn.PURCHASE_RATE, default = null)
            // Without a valid item the default is 0.0. The row is dropped anyway because item is
            // null.
            val mrp = row.amountAtLeastZero(ImportColumn.STOCK_MRP, default = item?.mrpPerBase ?: 0.0)
            // A blank MRP falls back to the item's; an explicit zero is refused.
            if (mrp == 0.0 && row.text(ImportColumn.STOCK_MRP).isNotEmpty()) {
                row.fail(ImportColumn.STOCK_MRP, IssueKind.BLANK_REQUIRED, "MRP must be above 0")
            }

            // The key is the item's name key plus the batch lowercased only. Whitespace inside a
            // batch number is not collapsed. Rows for unknown items are also checked for
            // duplicates.
            if (itemName != null && batch != null) seen.putIfAbsent("${nameKey(itemName)}|${batch.lowercase()}", row.rowNumber)
                ?.let { first ->
                    row.fail(
                        ImportColumn.BATCH, IssueKind.DUPLICATE_BATCH,
                        "batch $batch of '$itemName' is already on row $first",
                    )
                }

            when {
                row.failed || item == null || batch == null || expiry == null || quantity == null ||
                    free == null || purchaseRate == null || mrp == null -> null
                // Reached only by rows that are otherwise valid. Each one is counted for a single
                // note instead of an issue per row.
                quantity + free == 0 -> {
                    empty++
                    null
                }
                else -> {
                    val conversion = conversionOf(row, item) ?: return@mapNotNull null
                    // The multiplication is done in Long, so a product past Int.MAX_VALUE is
                    // caught below instead of wrapping. For example, 3 cases × 120 gives 360.
                    val baseQty = (quantity + free).toLong() * conversion
                    if (baseQty > Int.MAX_VALUE) {
                        row.fail(ImportColumn.QUANTITY, IssueKind.BAD_NUMBER, "too large")
                        null
                    } else {
                        ImportedStock(
                            row.rowNumber,
                            item.name,
                            batch,
                            expiry,
                            baseQty.toInt(),
                            purchaseRate,
                            mrp,
                        )
                    }
                }
            }
        }.toList()

        if (empty > 0) {
            issues += ImportIssue(
                ImportSheet.OPENING_STOCK, null, ImportColumn.QUANTITY, IssueSeverity.NOTE,
                IssueKind.EMPTY_BATCHES_SKIPPED, "$empty batch row(s) with no stock are skipped",
            )
        }
        return stock
    }

    /**
     * The multiplier that converts a stock row's quantity onto the base unit. A blank unit means
     * the base unit.
     *
     * A quantity whose unit is not one the item can be counted in is **refused**: converting it
     * anyway would mean inventing a multiplier nobody defined.
     */
    private fun conversionOf(row: Row, item: ImportedItem): Int? {
        // The return inside ifEmpty leaves conversionOf. A blank unit means the quantity is
        // already in base units.
        val text = row.text(ImportColumn.QUANTITY_UOM).ifEmpty { return 1 }
        val uom = row.ok(ImportColumn.QUANTITY_UOM, ImportValues.uom(text), IssueKind.UNKNOWN_UOM) ?: return null
        return when (uom) {
            // midUom and topUom may be null, and a parsed unit never equals null, so an absent
            // rung never matches.
            item.baseUom -> 1
            item.midUom -> item.midConversion
            // The top conversion counts mid units, so the product gives base units. For example, a
            // case of 10 boxes of 12 pieces is 120 pieces.
            item.topUom -> item.topConversion * item.midConversion
            else -> {
                row.fail(
                    ImportColumn.QUANTITY_UOM, IssueKind.UOM_NOT_ON_ITEM,
                    "${uom.displayName} is not one of this item's units " +
                        "(${listOfNotNull(item.baseUom, item.midUom, item.topUom).joinToString { it.displayName }})",
                )
                null
            }
        }
    }

    // ------------------------------------------------------------------
    // Rows: one place per sheet to get a cell from, so every error says where it is.
    // ------------------------------------------------------------------

    private class Row(
        private val sheet: ImportSheet,
        private val raw: RawRow,
        private val columns: Map<ImportColumn, Int>,
        private val issues: MutableList<ImportIssue>,
    ) {
        /**
         * The flag only ever goes from false to true. Warnings never set it, so a row with only
         * warnings is still accepted.
         */
        var failed: Boolean = false
            private set
        val rowNumber: Int get() = raw.rowNumber

        /**
         * An optional column absent from the file and a row shorter than the header both read as
         * "".
         */
        fun text(column: ImportColumn): String = columns[column]?.let { raw.cells.getOrNull(it)?.trim() }.orEmpty()

        fun fail(column: ImportColumn?, kind: IssueKind, message: String) {
            failed = true
            issues += ImportIssue(sheet, raw.rowNumber, column, IssueSeverity.ERROR, kind, message)
        }

        fun warn(column: ImportColumn?, kind: IssueKind, message: String) {
            issues += ImportIssue(sheet, raw.rowNumber, column, IssueSeverity.WARNING, kind, message)
        }

        /** A blank required cell has already failed the row by the time this returns `null`. */
        fun required(column: ImportColumn): String? {
            val value = text(column)
            if (value.isEmpty()) fail(column, IssueKind.BLANK_REQUIRED, "blank")
            return value.ifEmpty { null }
        }

        /** A parse failure has already failed the row by the time this returns `null`. */
        fun <T> ok(column: ImportColumn, parsed: Parsed<T>, kind: IssueKind): T? = when (parsed) {
            is Parsed.Ok -> parsed.value
            is Parsed.Bad -> {
                fail(column, kind, parsed.reason)
                null
            }
        }

        /** [default] is what a blank cell means; `null` means it means nothing and is an error. */
        fun amountAtLeastZero(column: ImportColumn, default: Double?): Double? {
            val text = text(column)
            if (text.isEmpty()) {
                // The default is returned unparsed. A non-null default makes a blank cell valid
                // without any issue.
                if (default == null) fail(column, IssueKind.BLANK_REQUIRED, "blank")
                return default
            }
            val value = ok(column, ImportValues.amount(text), IssueKind.BAD_NUMBER) ?: return null
            if (value < 0) {
                fail(column, IssueKind.NEGATIVE_VALUE, "cannot be negative")
                return null
            }
            return value
        }

        fun wholeAtLeastZero(column: ImportColumn, default: Int?): Int? {
            val text = text(column)
            if (text.isEmpty()) {
                if (default == null) fail(column, IssueKind.BLANK_REQUIRED, "blank")
                return default
            }
            val value = ok(column, ImportValues.wholeNumber(text), IssueKind.BAD_NUMBER) ?: return null
            if (value < 0) {
                fail(column, IssueKind.NEGATIVE_VALUE, "cannot be negative")
                return null
            }
            return value
        }
    }

    private data class Ladder(val mid: Uom?, val midConversion: Int, val top: Uom?, val topConversion: Int)

    /** The first sheet of this kind; a missing one is reported. */
    private fun Map<ImportSheet, List<RawSheet>>.firstSheet(
        sheet: ImportSheet,
        issues: MutableList<ImportIssue>,
    ): RawSheet? {
        /**
         * A missing sheet is only a warning: the import continues with nothing of that kind. Any
         * later sheets of the same kind are ignored.
         */
        val found = this[sheet].orEmpty()
        if (found.isEmpty()) {
            issues += ImportIssue(
                sheet, null, null, IssueSeverity.WARNING, IssueKind.SHEET_MISSING,
                "no such sheet — nothing of this kind will be imported",
            )
        }
        return found.firstOrNull()
    }
}
