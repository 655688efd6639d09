/*
 * Lists every spreadsheet column the book import reads, each tied to one ImportSheet with a
 * canonical header, alternative spellings and a required flag. Header matching goes through
 * headerKey, which lower-cases the text and keeps only letters and digits, so spellings that
 * differ only in case, spaces or punctuation collapse to one key. indicesIn builds a key set from
 * a column's header and aliases and returns the positions in a header row that hit it. The same
 * header text can belong to columns on different sheets, so matching is only unambiguous within
 * one sheet's columns, which of supplies.
 */
package com.brarivex.app.contracts.bookimport

/** Every column the import reads, on every sheet it appears on. */
enum class ImportColumn(
    val sheet: ImportSheet,
    val header: String,
    /** Extra header spellings seen in spreadsheet exports. */
    val aliases: List<String>,
    val required: Boolean,
) {
    /**
     * The header key "name" is shared by TIER_NAME, ITEM_NAME and PARTY_NAME, and the alias "Tier"
     * also belongs to PRICE_TIER; these stay apart only because each sits on a different sheet.
     */
    TIER_NAME(ImportSheet.PRICE_TIERS, "Name", listOf("Tier", "Tier Name", "Price Tier"), required = true),
    MARGIN(ImportSheet.PRICE_TIERS, "Margin", listOf("Margin %", "Trade Margin"), required = true),
    RETAIL_SCHEME(ImportSheet.PRICE_TIERS, "Retail scheme", listOf("Retail Scheme %", "Retail %"), required = false),
    WHOLESALE_SCHEME(
        ImportSheet.PRICE_TIERS,
        "Wholesale scheme",
        listOf("Wholesale Scheme %", "Wholesale %"),
        required = false,
    ),

    /**
     * Its aliases "Item Name", "Product" and "Product Name" repeat STOCK_ITEM's, which lives on
     * OPENING_STOCK.
     */
    ITEM_NAME(
        ImportSheet.ITEMS,
        "Name",
        listOf("Item Name", "Item", "Product", "Product Name"),
        required = true,
    ),
    /**
     * Slashes and spaces drop out of the key, so "HSN/SAC" matches as "hsnsac" and "HSN No" as
     * "hsnno".
     */
    HSN(ImportSheet.ITEMS, "HSN", listOf("HSN/SAC", "HSN Code", "HSN/SAC Code", "HSN No"), required = true),

    /** IGST spellings map to the same GST rate column. */
    GST(
        ImportSheet.ITEMS,
        "GST %",
        listOf("GST", "GST Rate", "IGST %", "IGST", "Tax %"),
        required = true,
    ),
    CESS(ImportSheet.ITEMS, "Cess %", listOf("Cess"), required = false),

    /**
     * The alias "Unit" is also QUANTITY_UOM's, on the opening-stock sheet; "Unit 1" keys as
     * "unit1".
     */
    BASE_UOM(
        ImportSheet.ITEMS,
        "Base UOM",
        listOf("Unit", "Unit 1", "Base Unit", "UOM"),
        required = true,
    ),
    MID_UOM(ImportSheet.ITEMS, "Mid UOM", listOf("Unit 2", "Mid Unit"), required = false),
    /**
     * "Conv." and "Conv" both reduce to "conv", so together they add one key, not two, to the set
     * indicesIn builds.
     */
    MID_CONVERSION(
        ImportSheet.ITEMS,
        "Mid conversion",
        listOf("Conv.", "Conv", "Conversion"),
        required = false,
    ),
    TOP_UOM(ImportSheet.ITEMS, "Top UOM", listOf("Unit 3", "Top Unit"), required = false),
    TOP_CONVERSION(ImportSheet.ITEMS, "Top conversion", listOf("Conv 2", "Conversion 2"), required = false),
    /**
     * The header "MRP" and both dotted aliases all key to "mrp"; STOCK_MRP uses the same spellings
     * on OPENING_STOCK.
     */
    ITEM_MRP(ImportSheet.ITEMS, "MRP", listOf("M.R.P.", "M.R.P"), required = true),

    /**
     * The alias "Group" is also a PARTY_TYPE alias, which is on PARTIES.
     */
    CATEGORY(
        ImportSheet.ITEMS,
        "Category",
        listOf("Group", "Item Group", "Item Category"),
        required = false,
    ),
    BRAND(
        ImportSheet.ITEMS,
        "Brand",
        listOf("Company", "Manufacturer", "Mfr", "Mfg"),
        required = false,
    ),
    BARCODE(ImportSheet.ITEMS, "Barcode", listOf("Bar Code", "EAN"), required = false),
    PRICE_TIER(ImportSheet.ITEMS, "Price tier", listOf("Tier", "Rate Chart"), required = false),
    LOW_STOCK_LIMIT(
        ImportSheet.ITEMS,
        "Low stock limit",
        listOf("Reorder Level", "Min Qty", "Minimum Stock"),
        required = false,
    ),

    PARTY_TYPE(
        ImportSheet.PARTIES,
        "Type",
        listOf("Group", "Ledger Group", "Party Type", "Under"),
        required = true,
    ),
    PARTY_NAME(
        ImportSheet.PARTIES,
        "Name",
        listOf("Ledger Name", "Party Name", "Party", "Account Name"),
        required = true,
    ),
    PHONE(
        ImportSheet.PARTIES,
        "Phone",
        listOf("Mobile", "Mobile No", "Mobile No.", "Phone No", "Contact"),
        required = false,
    ),
    ADDRESS(
        ImportSheet.PARTIES,
        "Address",
        listOf("Address 1", "Address1", "Address Line 1"),
        required = false,
    ),
    ADDRESS_2(ImportSheet.PARTIES, "Address 2", listOf("Address2", "Address Line 2"), required = false),
    ADDRESS_3(ImportSheet.PARTIES, "Address 3", listOf("Address3", "Address Line 3"), required = false),
    STATION(ImportSheet.PARTIES, "Station", listOf("City", "Town"), required = false),
    /**
     * "Pin Code" and "PIN Code" both key to "pincode", the same as the header, while "PIN" keys to
     * "pin".
     */
    PINCODE(ImportSheet.PARTIES, "Pincode", listOf("PIN", "Pin Code", "PIN Code"), required = false),
    STATE(ImportSheet.PARTIES, "State", listOf("State Name"), required = false),
    GSTIN(
        ImportSheet.PARTIES,
        "GSTIN",
        listOf("GST No", "GST No.", "GSTIN No", "GST Number"),
        required = false,
    ),
    GST_REGISTRATION(
        ImportSheet.PARTIES,
        "GST registration",
        listOf("Registration Type", "GST Type", "Dealer Type"),
        required = false,
    ),
    PAN(ImportSheet.PARTIES, "PAN", listOf("PAN No", "PAN No."), required = false),
    DL_NUMBER(
        ImportSheet.PARTIES,
        "DL number",
        listOf("DL No.", "DL No", "Drug Licence"),
        required = false,
    ),
    FSSAI(ImportSheet.PARTIES, "FSSAI", listOf("FSSAI No", "FSSAI No."), required = false),
    TRADE_LICENCE(
        ImportSheet.PARTIES,
        "Trade licence",
        listOf("Trade License", "Trade Licence No"),
        required = false,
    ),
    /**
     * With no aliases, only a header whose key is "channel" matches, e.g. "CHANNEL" or "Channel:".
     */
    CHANNEL(ImportSheet.PARTIES, "Channel", emptyList(), required = false),
    ROUTE(ImportSheet.PARTIES, "Route", listOf("Area", "Beat", "Route Name"), required = false),
    CREDIT_LIMIT(
        ImportSheet.PARTIES,
        "Credit limit",
        listOf("Credit Limit Amt", "Cr. Limit"),
        required = false,
    ),
    OPENING_BALANCE(
        ImportSheet.PARTIES,
        "Opening balance",
        // Closing-balance headers feed the opening balance; "Opening ..."
        // headers are listed in TRAP_HEADERS instead.
        listOf("Closing Balance", "Closing Bal.", "Closing Bal", "Outstanding", "Balance"),
        required = false,
    ),
    /**
     * All three spellings key to "drcr", so the aliases add no keys beyond the header.
     */
    DR_CR(ImportSheet.PARTIES, "Dr/Cr", listOf("DrCr", "Dr / Cr"), required = false),

    STOCK_ITEM(
        ImportSheet.OPENING_STOCK,
        "Item",
        listOf("Item Name", "Product", "Product Name"),
        required = true,
    ),
    BATCH(
        ImportSheet.OPENING_STOCK,
        "Batch",
        listOf("Batch No", "Batch No.", "Batch Number"),
        required = true,
    ),
    EXPIRY(
        ImportSheet.OPENING_STOCK,
        "Expiry",
        listOf("Exp", "Exp.", "Expiry Date", "Exp. Date", "Exp Date"),
        required = true,
    ),
    QUANTITY(
        ImportSheet.OPENING_STOCK,
        "Quantity",
        // Closing qty, not opening, same as the balance above.
        listOf("Closing Qty", "Closing Qty.", "Closing Stock", "Stock", "Qty"),
        required = true,
    ),
    FREE(ImportSheet.OPENING_STOCK, "Free", listOf("Free Qty"), required = false),
    QUANTITY_UOM(
        ImportSheet.OPENING_STOCK,
        "Quantity UOM",
        listOf("Unit", "UOM"),
        required = false,
    ),

    /**
     * The alias "Purchase Rate" keys to "purchaserate", the same as the header, so it matches
     * nothing extra.
     */
    PURCHASE_RATE(
        ImportSheet.OPENING_STOCK,
        "Purchase rate",
        listOf("P.Rate", "P. Rate", "Pur. Rate", "Purchase Rate", "Cost"),
        required = true,
    ),
    STOCK_MRP(
        ImportSheet.OPENING_STOCK,
        "MRP",
        listOf("M.R.P.", "M.R.P"),
        required = false,
    ),
    ;

    companion object {
        /**
         * Keeps the enum's declaration order, so for ITEMS the list starts with ITEM_NAME, HSN,
         * GST.
         */
        fun of(sheet: ImportSheet): List<ImportColumn> = entries.filter { it.sheet == sheet }

        /** Headers that look like a column but mean something else. */
        val TRAP_HEADERS: Map<ImportColumn, List<String>> = mapOf(
            OPENING_BALANCE to listOf(
                "Opening Bal.", "Opening Bal", "Opening Balance", "Op. Balance", "Op Bal",
            ),
            QUANTITY to listOf("Opening Qty", "Opening Qty.", "Opening Stock", "Op. Qty"),
        )

        /** Sale-rate headers that may appear on the item sheet. */
        val SALE_RATE_HEADERS: List<String> = listOf(
            "Sale Rate", "S.Rate", "S. Rate", "Rate A", "Rate B", "Rate C", "Selling Rate", "PTR", "PTS",
        )
    }
}

/** A header as compared: lower case, letters and digits only ("M.R.P." and "mrp" meet). */
internal fun headerKey(header: String): String =
    header.lowercase().filter { it.isLetterOrDigit() }

/** The indices of [headers] that name [column], by its header or one of its aliases. */
internal fun indicesIn(column: ImportColumn, headers: List<String>): List<Int> {
    // For ITEM_MRP this gives {"mrp"}; the set drops keys repeated among the header and aliases.
    val wanted = (listOf(column.header) + column.aliases).map { headerKey(it) }.toSet()
    // Every matching position is returned in ascending order, so a row with two headers for the
    // column yields two indices and a row with none yields an empty list.
    return headers.indices.filter { headerKey(headers[it]) in wanted }
}
