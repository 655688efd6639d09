package com.brarivex.app.gst

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.doubleOrNull

/**
 * Reads a GSTR-2B JSON file downloaded from the GST portal and turns it into a list of documents.
 *
 * The section holding the documents is located by its `docdata` key rather than by a fixed path,
 * searching a few layers deep before giving up.
 *
 * Invoices come from `b2b` and `b2ba`, credit and debit notes from `cdnr` and `cdnra`.
 */
object Gstr2bParser {

    private val json = Json { ignoreUnknownKeys = true; isLenient = true }

    /**
     * Parse a GSTR-2B file into a [Gstr2bStatement]. Throws [Gstr2bParseException] with a user-facing
     * reason if the JSON is not something we can read.
     */
    fun parse(text: String): Gstr2bStatement {
        // A bare scalar such as `42` parses as JSON but is rejected with the same message as text
        // that fails to parse.
        val root = runCatching { json.parseToJsonElement(text) }.getOrNull()
            ?.takeIf { it is JsonObject || it is JsonArray }
            ?: throw Gstr2bParseException(
                "That file is not JSON. Download GSTR-2B from the portal in JSON format — the Excel " +
                    "version cannot be read here.",
            )

        val statement = findObjectContaining(root, "docdata")
            ?: throw Gstr2bParseException(
                "That JSON has no GSTR-2B data in it. Check you downloaded GSTR-2B and not GSTR-2A or " +
                    "another return.",
            )

        // The key was found, but its value is null or not an object.
        val docdata = statement["docdata"] as? JsonObject
            ?: throw Gstr2bParseException("The GSTR-2B section of that file is empty.")

        // A missing period becomes "" on the statement and on every document.
        val period = statement.str("rtnprd") ?: ""

        // The output order is b2b, b2ba, cdnr, then cdnra. Amended entries are added alongside the
        // originals and do not replace them.
        val docs = buildList {
            addAll(parseInvoices(docdata["b2b"], period))
            addAll(parseInvoices(docdata["b2ba"], period))
            addAll(parseNotes(docdata["cdnr"], period))
            addAll(parseNotes(docdata["cdnra"], period))
        }

        return Gstr2bStatement(
            recipientGstin = statement.str("gstin") ?: "",
            returnPeriod = period,
            generatedOn = statement.str("gendt"),
            documents = docs,
        )
    }

    /**
     * Canonical form of an invoice number for matching: upper-case, alphanumerics only.
     *
     * "inv/2026/0001" → "INV20260001"; "INV-0001 " → "INV0001".
     */
    fun normaliseNumber(raw: String): String = raw.uppercase().filter { it in 'A'..'Z' || it in '0'..'9' }

    /**
     * `dd-MM-yyyy` → `yyyyMMdd` int, or 0 if unparseable.
     */
    fun parseDate(raw: String?): Int {
        if (raw == null) return 0
        val p = raw.split('-')
        if (p.size != 3) return 0
        val d = p[0].toIntOrNull() ?: return 0
        val m = p[1].toIntOrNull() ?: return 0
        val y = p[2].toIntOrNull() ?: return 0
        if (d !in 1..31 || m !in 1..12 || y < 1000) return 0
        // "05-03-2026" gives 2026 * 10000 + 3 * 100 + 5 = 20260305, so comparing the ints compares
        // the dates.
        return y * 10000 + m * 100 + d
    }

    // ========================================================================================
    // Section parsers
    // ========================================================================================

    /**
     * b2b and b2ba: one entry per supplier, each with its invoices under `inv`. Invoices without an
     * `inum` are skipped.
     */
    private fun parseInvoices(section: JsonElement?, period: String): List<Gstr2bDocument> = orEmpty(section).flatMap { s ->
            val supplier = s as? JsonObject ?: return@flatMap emptyList()
            orEmpty(supplier["inv"]).mapNotNull { i ->
                val doc = i as? JsonObject ?: return@mapNotNull null
                doc.toDocument(
                    supplier = supplier,
                    period = period,
                    docType = Gstr2bDocumentType.INVOICE,
                    docNo = doc.str("inum"),
                )
            }
        }

    private fun parseNotes(section: JsonElement?, period: String): List<Gstr2bDocument> = orEmpty(section).flatMap { s ->
            val supplier = s as? JsonObject ?: return@flatMap emptyList()
            orEmpty(supplier["nt"]).mapNotNull { n ->
                val doc = n as? JsonObject ?: return@mapNotNull null
                // `ntty` D is a debit note, anything else a credit note; the document number is `nt_num`.
                val type = if (doc.str("ntty").equals("D", ignoreCase = true)) {
                    Gstr2bDocumentType.DEBIT_NOTE
                } else {
                    Gstr2bDocumentType.CREDIT_NOTE
                }
                doc.toDocument(
                    supplier = supplier,
                    period = period,
                    docType = type,
                    docNo = doc.str("nt_num"),
                )
            }
        }

    private fun JsonObject.toDocument(
        supplier: JsonObject,
        period: String,
        docType: Gstr2bDocumentType,
        docNo: String?,
    ): Gstr2bDocument? {
        // Returning null drops the document through the mapNotNull callers.
        if (docNo == null) return null

        // A blank `rsn` is treated as no reason at all.
        val reason = str("rsn")

        // The arguments are positional, so their order must match the Gstr2bDocument constructor.
        // The date falls back from `dt` to `nt_dt`, and is 0 if neither parses.
        return Gstr2bDocument(
            period,
            (supplier.str("ctin") ?: "").uppercase(),
            supplier.str("trdnm") ?: "",

            docNo,
            parseDate(str("dt") ?: str("nt_dt")),

            docType,
            num("val"),

            taxableValue(),
            tax(),

            // ITC counts as available unless the portal marks it "N".
            !str("itcavl").equals("N", ignoreCase = true),
            reason?.takeIf { it.isNotBlank() },

            supplier.str("supfildt"),
        )
    }

    /**
     * `txval` on the document, otherwise summed over its items.
     */
    private fun JsonObject.taxableValue(): Double = numOrNull("txval") ?: items().sumOf { it.num("txval") }

    /**
     * Tax at the document level where any tax field is present, otherwise summed from the items.
     */
    private fun JsonObject.tax(): TaxAmounts = if (listOf("igst", "cgst", "sgst", "cess").any { numOrNull(it) != null }) {
            // If even one tax field is present at the document level, the items are ignored
            // entirely and any missing field counts as 0.
            TaxAmounts(num("igst"), num("cgst"), num("sgst"), num("cess"))
        } else {
            val items = items()
            TaxAmounts(
                igst = items.sumOf { it.num("igst") },
                cgst = items.sumOf { it.num("cgst") },
                sgst = items.sumOf { it.num("sgst") },
                cess = items.sumOf { it.num("cess") },
            )
        }

    /**
     * Entries in `items` that are not objects are skipped.
     */
    private fun JsonObject.items(): List<JsonObject> = orEmpty(this["items"]).mapNotNull { it as? JsonObject }

    // ========================================================================================
    // Shape tolerance
    // ========================================================================================

    /** Depth-first search for the first object that carries [key], a few layers deep. */
    private fun findObjectContaining(element: JsonElement, key: String, depth: Int = 0): JsonObject? {
        // Depth counts object and array levels alike, so the key must sit within ten nested
        // containers of the root.
        if (depth > MAX_PROBE_DEPTH) return null
        return when (element) {
            is JsonObject ->
                if (key in element) {
                    element
                } else {
                    // Depth-first in key order, so the first object carrying the key wins even if
                    // another one exists elsewhere.
                    element.values.firstNotNullOfOrNull { findObjectContaining(it, key, depth + 1) }
                }
            is JsonArray -> element.firstNotNullOfOrNull { findObjectContaining(it, key, depth + 1) }
            else -> null
        }
    }

    /**
     * JsonNull is a JsonPrimitive whose content is "null", so this drops JSON null along with a
     * missing key. A string value "null" is dropped too.
     */
    private fun JsonObject.str(key: String): String? = (this[key] as? JsonPrimitive)?.content?.takeIf { it != "null" }
    /**
     * Quoted numbers such as "1250.50" parse as well. Anything non-numeric, or an object or array,
     * gives null.
     */
    private fun JsonObject.numOrNull(key: String): Double? = (this[key] as? JsonPrimitive)?.let { it.doubleOrNull ?: it.content.toDoubleOrNull() }
    private fun JsonObject.num(key: String): Double = numOrNull(key) ?: 0.0
    /**
     * A missing or non-array section gives an empty list, so an absent section adds nothing.
     */
    private fun orEmpty(e: JsonElement?): JsonArray = e as? JsonArray ?: JsonArray(emptyList())

    private const val MAX_PROBE_DEPTH = 10
}
