/*
 * Maps GST state codes to Indian states and union territories, and resolves a GSTIN's leading
 * two-digit prefix to an entry through fromCode. The codes are not contiguous, so both lookups can
 * return null where no entry matches.
 */
package com.brarivex.app.contracts.enums

import kotlinx.serialization.Serializable

/** The Indian states and union territories by GST state code. */
@Serializable
enum class IndianState(val code: Int, val displayName: String) {
    JAMMU_KASHMIR(1, "Jammu & Kashmir"),
    HIMACHAL_PRADESH(2, "Himachal Pradesh"),
    PUNJAB(3, "Punjab"),
    CHANDIGARH(4, "Chandigarh"),
    UTTARAKHAND(5, "Uttarakhand"),
    HARYANA(6, "Haryana"),
    DELHI(7, "Delhi"),
    RAJASTHAN(8, "Rajasthan"),
    UTTAR_PRADESH(9, "Uttar Pradesh"),
    BIHAR(10, "Bihar"),
    SIKKIM(11, "Sikkim"),
    ARUNACHAL_PRADESH(12, "Arunachal Pradesh"),
    NAGALAND(13, "Nagaland"),
    MANIPUR(14, "Manipur"),
    MIZORAM(15, "Mizoram"),
    TRIPURA(16, "Tripura"),
    MEGHALAYA(17, "Meghalaya"),
    ASSAM(18, "Assam"),
    WEST_BENGAL(19, "West Bengal"),
    JHARKHAND(20, "Jharkhand"),
    ODISHA(21, "Odisha"),
    CHHATTISGARH(22, "Chhattisgarh"),
    MADHYA_PRADESH(23, "Madhya Pradesh"),
    GUJARAT(24, "Gujarat"),
    DADRA_NAGAR_HAVELI(26, "Dadra & Nagar Haveli and Daman & Diu"),
    MAHARASHTRA(27, "Maharashtra"),
    ANDHRA_PRADESH_OLD(28, "Andhra Pradesh (Old)"),
    KARNATAKA(29, "Karnataka"),
    GOA(30, "Goa"),
    LAKSHADWEEP(31, "Lakshadweep"),
    KERALA(32, "Kerala"),
    TAMIL_NADU(33, "Tamil Nadu"),
    PUDUCHERRY(34, "Puducherry"),
    ANDAMAN_NICOBAR(35, "Andaman & Nicobar Islands"),
    TELANGANA(36, "Telangana"),
    ANDHRA_PRADESH(37, "Andhra Pradesh"),
    LADAKH(38, "Ladakh");

    companion object {
        /**
         * Scans the entries in order and returns null for any unlisted code, such as 0, 25 or 99.
         */
        fun fromCode(code: Int): IndianState? = entries.firstOrNull { it.code == code }

        /** The state a GSTIN's first two digits name, or null if they don't resolve to one. */
        fun fromGstin(gstin: String): IndianState? {
            // Leading and trailing whitespace is dropped first, so " 27ABC" yields the prefix
            // "27".
            val prefix = gstin.trim().take(2)
            // Input shorter than two characters, or a prefix with a non-digit such as "2A",
            // returns null before any parsing.
            if (prefix.length != 2 || !prefix.all(Char::isDigit)) return null
            // "07…" parses to 7 and resolves to DELHI, so the leading zero causes no harm.
            return fromCode(prefix.toInt())
        }
    }
}
