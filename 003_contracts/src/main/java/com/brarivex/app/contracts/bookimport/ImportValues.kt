package com.brarivex.app.contracts.bookimport

import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.GstRate
import com.brarivex.app.contracts.enums.GstRegistrationType
import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.contracts.enums.Uom
import java.time.LocalDate
import java.time.ZoneId
import kotlin.math.abs

/**
 * Turns the free-form cells found in a bookkeeping export into the closed vocabularies Distro
 * stores: `1,080.00`, `₹500`, `12%`, `Pcs`, `03/27`, `Uttarakhand-5`.
 *
 * Every parser returns either [Parsed.Ok] with the value or [Parsed.Bad] with a reason.
 */
internal object ImportValues {

    // ─── numbers ────────────────────────────────────────────────────────────

    private val PLAIN_DECIMAL = Regex("""-?\d+(\.\d+)?""")
    /**
     * Two groupings are accepted: western groups of three (`1,080`, `12,450,000`) or Indian pairs
     * ending in a group of three (`1,12,345`, `12,34,567`). Stray grouping like `10,80` matches
     * neither.
     */
    private val GROUPED = Regex("""-?(\d{1,3}(,\d{3})+|\d{1,2}(,\d{2})*,\d{3})(\.\d+)?""")

    /**
     * Accepts `80`, `1,080`, `1,080.50`, `₹12,450.00`, `Rs. 99`.
     */
    fun amount(raw: String): Parsed<Double> {
        // `Rs.` is removed before `Rs`, or the dot would stay and the value would fail as a
        // number. Only one currency prefix is removed. The final trim drops the space in `₹ 500`.
        val t = raw.trim().removePrefix("₹").removePrefix("Rs.").removePrefix("Rs").trim()
        if (t.isEmpty()) return Parsed.Bad("is blank")

        return when {
            // No thousands separators.
            t.matches(PLAIN_DECIMAL) -> Parsed.Ok(t.toDouble())
            // Indian grouping (1,12,345.50) or western (1,080.00). `1080.5`-style values have no
            // separator at all and match above.
            t.matches(GROUPED) -> Parsed.Ok(t.replace(",", "").toDouble())

            else -> Parsed.Bad("'$raw' is not a number")
        }
    }

    /**
     * A whole number: `12.5` is rejected rather than rounded, and values beyond the `Int` range
     * are rejected as too large.
     */
    fun wholeNumber(raw: String): Parsed<Int> = when (val a = amount(raw)) {
        is Parsed.Bad -> a
        is Parsed.Ok -> if (a.value % 1.0 == 0.0) {
            // The range check runs on the Double before `toInt`, because `toInt` clamps silently
            // instead of failing.
            if (abs(a.value) <= Int.MAX_VALUE) Parsed.Ok(a.value.toInt())
            else Parsed.Bad("'${raw.trim()}' is too large")
        } else Parsed.Bad("'${raw.trim()}' is not a whole number")
    }

    /**
     * Reads a rebate: `10%` is a percentage, `₹500` or `Rs. 500` is a flat amount. A bare `500`
     * is read as a percentage.
     */
    fun rebate(raw: String): Parsed<Pair<Double, RebateMode>> {
        val t = raw.trim()
        // A value with a currency prefix is passed on with the prefix cased as `amount` expects,
        // since `amount` strips the prefix itself. Any other value loses a trailing `%`, so `10%`
        // and `10` both read as 10 percent.
        val asAmount = t.startsWith("₹") || t.startsWith("Rs", ignoreCase = true)
        val numberText = if (!asAmount) t.removeSuffix("%").trim()
        else if (t.startsWith("₹")) t else "Rs" + t.drop(2)
        return when (val n = amount(numberText)) {
            is Parsed.Bad -> Parsed.Bad("'$t' is not a % or a ₹ amount")
            is Parsed.Ok -> Parsed.Ok(n.value to if (asAmount) RebateMode.AMOUNT else RebateMode.PERCENT)
        }
    }

    // ─── rates ──────────────────────────────────────────────────────────────

    /** `12`, `12%`, `12.00` all name a slab; a withdrawn slab is rejected. */
    fun gstRate(raw: String): Parsed<GstRate> {
        // `amount` rejects `%`, so it is removed first. `12`, `12%` and `12.00` all parse to 12.0,
        // which the exact match on `percentage` relies on.
        val t = raw.trim().removeSuffix("%").trim()
        return when (val n = amount(t)) {
            is Parsed.Ok -> GstRate.entries.firstOrNull { it.percentage == n.value }
                ?.let {
                    if (it.isWithdrawn) Parsed.Bad("the 12% slab has been withdrawn — re-check this item's rate")
                    else Parsed.Ok(it)
                }
                ?: Parsed.Bad("$raw is not a GST slab — use 0, 5, 18, 28 or 40")

            is Parsed.Bad -> Parsed.Bad("'$raw' is not a GST rate")
        }
    }

    // ─── units ──────────────────────────────────────────────────────────────

    /**
     * Maps the unit a vendor actually types onto ours, by its name, its display name or one of
     * the known spelling variants.
     */
    fun uom(raw: String): Parsed<Uom> {
        // Lookup keys go through `headerKey`, just as keys are built below for the enum names.
        UOM_ALIASES[headerKey(raw)]?.let { return Parsed.Ok(it) }
        return Parsed.Bad("'${raw.trim()}' is not a unit Distro knows")
    }

    /**
     * Later `put` calls replace earlier ones, so a spelling variant listed below wins over an enum
     * name with the same key.
     */
    private val UOM_ALIASES: Map<String, Uom> = buildMap {
        for (u in Uom.entries) {
            put(headerKey(u.name), u)
            put(headerKey(u.displayName), u)
        }
        // The variants are stored as written, not passed through `headerKey`. Each one must
        // already be in the form `headerKey` produces, or it can never match.
        listOf("nos", "no", "pc", "piece", "pieces").forEach { put(it, Uom.PCS) }
        listOf("ctn", "ctns", "cartons").forEach { put(it, Uom.CARTON) }
        listOf("boxes", "bx").forEach { put(it, Uom.BOX) }
        listOf("cs", "cases").forEach { put(it, Uom.CASE) }
        listOf("kgs", "kilo", "kilogram", "kilograms").forEach { put(it, Uom.KG) }
        listOf("gms", "g", "gram", "grams", "gm").forEach { put(it, Uom.GM) }
        listOf("ltrs", "litre", "litres", "liter", "liters", "l", "lt").forEach { put(it, Uom.LTR) }
        listOf("mls", "millilitre", "ml").forEach { put(it, Uom.ML) }
        listOf("doz", "dozens", "dz").forEach { put(it, Uom.DOZEN) }
        listOf("btl", "btls", "bottles").forEach { put(it, Uom.BOTTLE) }
        listOf("jars").forEach { put(it, Uom.JAR) }
        listOf("pkt", "pkts", "packets", "pack", "packs", "pac").forEach { put(it, Uom.PACKET) }
        listOf("pouches").forEach { put(it, Uom.POUCH) }
        listOf("sachets").forEach { put(it, Uom.SACHET) }
        listOf("bags").forEach { put(it, Uom.BAG) }
        listOf("tins", "can", "cans").forEach { put(it, Uom.TIN) }
        listOf("tubes", "tub").forEach { put(it, Uom.TUBE) }
        listOf("drums", "drm").forEach { put(it, Uom.DRUM) }
        listOf("bundles", "bdl").forEach { put(it, Uom.BUNDLE) }
        listOf("rolls", "rol").forEach { put(it, Uom.ROLL) }
        listOf("pairs", "prs").forEach { put(it, Uom.PAIR) }
        listOf("sets").forEach { put(it, Uom.SET) }
        listOf("qtl", "quintals").forEach { put(it, Uom.QUINTAL) }
    }

    // ─── states ─────────────────────────────────────────────────────────────

    /**
     * Resolves a state from a code (`"05"`), a code followed by a name (`"05-Uttarakhand"`), or a
     * bare name. When both a code and a name are given and they disagree, the value is rejected.
     */
    fun state(raw: String): Parsed<IndianState> {
        val t = raw.trim()
        // Leading digits, or else trailing digits, are the code and the rest is the name. For
        // example, `05-Uttarakhand` and `Uttarakhand-05` give code `05` and name `Uttarakhand`.
        val lead = t.takeWhile { it.isDigit() }
        val code = lead.ifEmpty { t.takeLastWhile { it.isDigit() } }
        val name = if (lead.isNotEmpty()) t.drop(lead.length).trimStart(' ', '-', '.', ':').trim()
        else t.dropLast(code.length).trimEnd(' ', '-', '.', ':').trim()

        val fromCode = code.toIntOrNull()?.let { IndianState.fromCode(it) }
        val fromName = name.takeIf { it.isNotEmpty() }?.let { n ->
            IndianState.entries.firstOrNull {
                headerKey(it.displayName) == headerKey(n) || headerKey(it.name) == headerKey(n)
            }
        }

        // Rule order sets which message is shown. An unknown code is reported before an unknown
        // name, and both come before a code–name mismatch.
        return when {
            code.isNotEmpty() && fromCode == null ->
                Parsed.Bad("'$t' — $code is not a state code")

            name.isNotEmpty() && fromName == null ->
                Parsed.Bad("'$t' is not a state Distro knows")

            fromCode != null && fromName != null && fromCode != fromName ->
                Parsed.Bad("'$t' — code $code is ${fromCode.displayName}, not ${fromName.displayName}")

            (fromCode ?: fromName) != null -> Parsed.Ok(fromCode ?: fromName!!)

            else -> Parsed.Bad("is blank")
        }
    }

    /** The state a GSTIN belongs to, or `null` if it cannot be told. */
    fun stateOfGstin(gstin: String): IndianState? = IndianState.fromGstin(gstin)

    /**
     * The 15-character number, checked against its shape and against the state code it opens with.
     */
    fun gstin(raw: String): Parsed<String> {
        val t = raw.trim().uppercase()
        if (!t.matches(GSTIN_SHAPE)) return Parsed.Bad("'${raw.trim()}' is not a 15-character GSTIN")
        // `toInt` cannot throw here, because the shape check above guarantees two leading digits.
        if (IndianState.fromCode(t.take(2).toInt()) == null) {
            return Parsed.Bad("'$t' starts with ${t.take(2)}, which is not a state code")
        }
        return Parsed.Ok(t)
    }

    /**
     * Two digits, five letters, four digits, a letter, a letter or digit, a literal `Z`, and a
     * letter or digit make 15 characters. Input is uppercased first, so lowercase GSTINs pass.
     */
    private val GSTIN_SHAPE =
        Regex("""\d{2}[A-Z]{5}\d{4}[A-Z][A-Z\d]Z[A-Z\d]""")

    // ─── parties ────────────────────────────────────────────────────────────

    /**
     * The groups that mean "this is who I owe money to" and "this is who owes me".
     *
     * [PartyGroup.NotAParty] means the row is not a party at all, which is an answer rather than
     * a failure.
     */
    fun partyGroup(raw: String): PartyGroup = when (headerKey(raw)) {
        "sundrydebtors", "debtors", "debtor", "sundrydebtor", "customer", "customers", "retailer" ->
            PartyGroup.Party(PartyType.CUSTOMER)

        "sundrycreditors", "creditors", "creditor", "sundrycreditor", "supplier", "suppliers" ->
            PartyGroup.Party(PartyType.SUPPLIER)

        else -> PartyGroup.NotAParty
    }

    sealed interface PartyGroup {
        data class Party(val type: PartyType) : PartyGroup
        data object NotAParty : PartyGroup
    }

    /**
     * Reads both `Registered` / `Composite` / `Consumer` and `Regular` / `Composition` /
     * `Unregistered`, plus their short forms.
     */
    fun registration(raw: String): Parsed<GstRegistrationType> = when (headerKey(raw)) {
        "registered", "regular", "reg" -> Parsed.Ok(GstRegistrationType.REGULAR)
        "composite", "composition", "comp" -> Parsed.Ok(GstRegistrationType.COMPOSITION)
        "unregistered", "urd", "consumer", "unreg" -> Parsed.Ok(GstRegistrationType.UNREGISTERED)
        else -> Parsed.Bad("'${raw.trim()}' is not Regular, Composition or Unregistered")
    }

    /** `Retail` / `Retailer` or `Wholesale` / `Wholesaler`. */
    fun channel(raw: String): Parsed<CustomerChannel> = when (headerKey(raw)) {
        "retail", "retailer" -> Parsed.Ok(CustomerChannel.RETAIL)
        "wholesale", "wholesaler" -> Parsed.Ok(CustomerChannel.WHOLESALE)
        else -> Parsed.Bad("'${raw.trim()}' is not Retail or Wholesale")
    }

    /** The side of a balance: `Dr` / `Debit` or `Cr` / `Credit`. */
    fun drCr(raw: String): Parsed<DrCr> = when (headerKey(raw)) {
        "dr", "debit" -> Parsed.Ok(DrCr.DR)
        "cr", "credit" -> Parsed.Ok(DrCr.CR)
        else -> Parsed.Bad("'${raw.trim()}' is not Dr or Cr")
    }

    enum class DrCr { DR, CR }

    // ─── dates ──────────────────────────────────────────────────────────────

    /**
     * An expiry is read as a month and a year. `03/27` means the last instant of March 2027 in
     * [zone].
     *
     * Accepts `03/27`, `3-2027`, `Mar-27`, `31/03/27` and `2026-03-31`.
     */
    fun expiry(raw: String, zone: ZoneId): Parsed<Long> {
        val t = raw.trim()
        val parts = t.split('/', '-', ' ', '.').filter { it.isNotEmpty() }

        // A four-character first part marks the year-first form. In all three-part forms the day
        // is ignored.
        val (month, year) = when {
            // 2026-03-31 — year first.
            parts.size == 3 && parts[0].length == 4 ->
                parts[1].toIntOrNull() to parts[0].toIntOrNull()

            // 31/03/27 — the first part is a day and is dropped.
            parts.size == 3 -> parts[1].toIntOrNull() to parts[2].toIntOrNull()

            parts.size == 2 -> {
                // Month names match on their first three letters, so `March` gives 3. An unknown
                // name gives `indexOf` −1 + 1 = 0, which the range check rejects.
                val m = if (parts[0].all { it.isDigit() }) parts[0].toIntOrNull()
                else MONTHS.indexOf(parts[0].take(3).lowercase()) + 1
                m.takeIf { it in 1..12 } to parts[1].toIntOrNull()
            }

            else -> null to null
        }

        // Two-digit years count from 2000, so `27` becomes 2027. Years outside 2000..2199 are
        // rejected.
        val fullYear = year?.let { y ->
            when (y) {
                in 0..99 -> 2000 + y
                in 2000..2199 -> y
                else -> null
            }
        }

        // The three-part forms have not been range-checked yet, so `month` is checked again here.
        if (month == null || month !in 1..12 || fullYear == null) {
            return Parsed.Bad("'$t' is not an expiry — use MM/YY, e.g. 03/27")
        }

        // Start of the next month minus 1 ms. For `03/27` that is 2027-04-01 00:00 in `zone`, less
        // 1 ms, which is the last millisecond of 31 March. This holds whatever the length of the
        // last day.
        val endOfMonth = LocalDate.of(fullYear, month, 1)
            .plusMonths(1)
            .atStartOfDay(zone)
            .toInstant()
            .toEpochMilli() - 1
        return Parsed.Ok(endOfMonth)
    }

    private val MONTHS = listOf("jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec")
}
