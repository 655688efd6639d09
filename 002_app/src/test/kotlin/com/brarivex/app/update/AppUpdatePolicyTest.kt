/*
 * Tests when an update is offered or required. resolve trims the version and the download link.
 * The 0.10.0 case shows versions are compared part by part as numbers, not as text. It returns
 * null when the version is equal or older, the link is blank, or no version is given. required
 * returns an update only while the running version is below the minimum and a link exists.
 */
package com.brarivex.app.update

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class AppUpdatePolicyTest {
    @Test
    fun `an update is offered only when strictly newer and downloadable`() {
        assertEquals(
            AvailableUpdate("26.11.0", "https://example.test/distro.msi"),
            AppUpdatePolicy.resolve(" 26.11.0 ", " https://example.test/distro.msi ", "26.10.0"),
        )
        assertEquals("0.10.0", AppUpdatePolicy.resolve("0.10.0", "u", "0.9.0")?.version)
        assertNull(AppUpdatePolicy.resolve("26.10.0", "u", "26.10.0"))
        assertNull(AppUpdatePolicy.resolve("26.9.0", "u", "26.10.0"))
        assertNull(AppUpdatePolicy.resolve("26.11.0", "  ", "26.10.0"))
        assertNull(AppUpdatePolicy.resolve(null, "u", "26.10.0"))
    }

    @Test
    fun `an update is required only while the running version is below the minimum`() {
        assertEquals(RequiredUpdate("26.10.1", "u"), AppUpdatePolicy.required("26.10.1", "u", "26.10.0"))
        assertNull(AppUpdatePolicy.required("26.10.0", "u", "26.10.0"))
        assertNull(AppUpdatePolicy.required("26.10.1", null, "26.10.0"))
    }
}
