/*
 * Checks the contracts module's shared rules one test at a time, calling its static helpers
 * directly with no setup and no required call order. Each test asserts an accepted case, then the
 * edge cases that must be refused or mapped to null. The only shared state is the one licence
 * payload used by the round-trip test.
 */
package com.brarivex.app.contracts

import com.brarivex.app.contracts.enums.FiscalYear
import com.brarivex.app.contracts.gst.HsnCode
import com.brarivex.app.contracts.licensing.CounterCodePolicy
import com.brarivex.app.contracts.licensing.LicenseFile
import com.brarivex.app.contracts.licensing.LicensePayload
import com.brarivex.app.contracts.licensing.MachineCodeFormat
import com.brarivex.app.contracts.storage.ProofObjectKey
import com.brarivex.app.contracts.update.VersionOrder
import java.time.ZonedDateTime
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue

class PoliciesTest {
    /**
     * A licence payload with every field set, compared whole with assertEquals after decoding, so
     * any field that encoding drops or alters makes the round trip fail.
     */
    private val payload = LicensePayload(
        "lic-1", "dist-1", "Sharma Traders", "SHARMA", "TS-0000-0000-0001",
        issuedAt = 1_000L, expiresAt = 2_000L, maxDesktopDevices = 2, maxFieldUsers = 5,
    )

    @Test
    fun `a licence file round-trips and a malformed one is refused`() {
        val text = LicenseFile.encode(payload, "c2lnbmF0dXJl")
        // The encoded text is wrapped in newlines and spaces before decoding, so decode must
        // ignore the surrounding whitespace; assertNotNull also returns the non-null parts used
        // below.
        val parts = assertNotNull(LicenseFile.decode("\n  $text  \n"))
        assertEquals("c2lnbmF0dXJl", parts.signatureBase64)
        assertEquals(payload, LicenseFile.parsePayload(parts.payloadJson))

        // Replacing the marker with another version string must make decode return null, and so
        // must keeping only the first two lines of the text.
        assertNull(LicenseFile.decode(text.replace(LicenseFile.MARKER, "DISTRO-LICENSE-V0")))
        assertNull(LicenseFile.decode(text.lines().take(2).joinToString("\n")))
        // A JSON object that has only the licence id must parse to null rather than throw.
        assertNull(LicenseFile.parsePayload("""{"licenseId":"lic-1"}"""))
    }

    @Test
    fun `machine codes are formed from a digest and read back forgivingly`() {
        val code = MachineCodeFormat.fromDigestHex("0123456789abcdef0123")
        assertTrue(Regex("""TS-[0-9A-Z]{4}-[0-9A-Z]{4}-[0-9A-Z]{4}""").matches(code), code)
        // A lowercased code with spaces in place of dashes must normalise back to the exact
        // original.
        assertEquals(code, MachineCodeFormat.normalise(code.lowercase().replace("-", " ")))
        // Normalising turns the letters i and o into the digits 1 and 0 and uppercases the rest,
        // so ts-i000-oooo-0000 becomes TS-1000-0000-0000.
        assertEquals("TS-1000-0000-0000", MachineCodeFormat.normalise("ts-i000-oooo-0000"))
        // Two groups instead of three is invalid, and so is a group of U letters, even though the
        // regex above would accept it.
        assertFalse(MachineCodeFormat.isValid("TS-1234-5678"))
        assertFalse(MachineCodeFormat.isValid("TS-UUUU-0000-0000"))
    }

    @Test
    fun `counter codes go blank, then A to Z, then none`() {
        // Rank 0 gives an empty code, ranks 1 to 26 give A to Z, and any rank outside 0..26 gives
        // null.
        assertEquals("", CounterCodePolicy.forRank(0))
        assertEquals("A", CounterCodePolicy.forRank(1))
        assertEquals("Z", CounterCodePolicy.forRank(26))
        assertNull(CounterCodePolicy.forRank(27))
        assertNull(CounterCodePolicy.forRank(-1))
        assertTrue(CounterCodePolicy.isValid("B"))
        // Only a single letter is valid.
        assertFalse(CounterCodePolicy.isValid("AB"))
    }

    @Test
    fun `a PIN is six to eight digits`() {
        assertTrue(PinPolicy.isValid("123456"))
        assertTrue(PinPolicy.isValid("12345678"))
        // 12345 has five characters, so it fails the length check. 12345a has six, so it passes
        // the length check and fails the digits-only check.
        assertEquals("PIN must be 6 to 8 digits", PinPolicy.validationError("12345"))
        assertEquals("PIN must be digits only", PinPolicy.validationError("12345a"))
    }

    @Test
    fun `versions compare by number, not by text`() {
        // Parts compare as numbers, so 10 beats 9 in 1.10.0 versus 1.9.9. A missing trailing part
        // counts as equal, so 1.2 is not newer than 1.2.0. A suffixed 2.0-beta is not reported
        // newer than 1.0.
        assertTrue(VersionOrder.isNewer("1.10.0", "1.9.9"))
        assertFalse(VersionOrder.isNewer("1.2", "1.2.0"))
        assertFalse(VersionOrder.isNewer("2.0-beta", "1.0"))
        // An empty part between two dots is malformed.
        assertFalse(VersionOrder.isWellFormed("1..2"))
    }

    @Test
    fun `HSN codes are 4, 6 or 8 digits and as long as turnover asks`() {
        // Null means the code is valid: four digits pass with the default required length.
        assertNull(HsnCode.validationError("0902"))
        assertEquals("HSN Code is required for GST", HsnCode.validationError("  "))
        assertTrue(HsnCode.validationError("09021")!!.startsWith("HSN must be 4, 6 or 8 digits"))
        assertTrue(HsnCode.validationError("09 02")!!.startsWith("HSN must be digits only"))
        // With turnover above five crore, requiredDigits asks for more than four digits, so the
        // same 0902 now fails with the turnover message.
        assertTrue(HsnCode.validationError("0902", HsnCode.requiredDigits(turnoverAboveFiveCrore = true))!!.startsWith("Your turnover"))
    }

    @Test
    fun `the fiscal year starts in April, in India's time`() {
        // The two instants fall one hour before and half an hour after the April boundary in
        // India's zone, so the starting year steps up by exactly one across it.
        val march31Late = ZonedDateTime.of(2026, 3, 31, 23, 0, 0, 0, FiscalYear.INDIA).toInstant().toEpochMilli()
        val april1 = ZonedDateTime.of(2026, 4, 1, 0, 30, 0, 0, FiscalYear.INDIA).toInstant().toEpochMilli()
        assertEquals(2025, FiscalYear.startingYearFor(march31Late, FiscalYear.INDIA))
        assertEquals(2026, FiscalYear.startingYearFor(april1, FiscalYear.INDIA))
        // A segment is the last two digits of the start year followed by those of the next year:
        // 2026 gives 2627, and 1999 gives 9900.
        assertEquals("2627", FiscalYear.segment(2026))
        assertEquals("9900", FiscalYear.segment(1999))
    }

    @Test
    fun `proof keys live under their distributor`() {
        val key = ProofObjectKey.attachedKeyFor("dist-1", "col-9")
        // The key is proofs/, then the distributor id, a slash, the collection id and .jpg.
        assertEquals("proofs/dist-1/col-9.jpg", key)
        assertTrue(ProofObjectKey.isOwnedBy(key, "dist-1"))
        // A different distributor id, even one that begins with the owner's id, must not own the
        // key.
        assertFalse(ProofObjectKey.isOwnedBy(key, "dist-10"))
    }
}
