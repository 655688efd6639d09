/*
 * Drives the command palette view model and the desktop navigator taken from one TestGraph. A
 * typed keyword narrows the results to one report, and opening an id makes the navigator emit a
 * screen request. Each successful open is recorded as a recent, and the palette's state then lists
 * those recents.
 */
package com.brarivex.app.ui.palette

import com.brarivex.app.TestGraph
import com.brarivex.app.ui.DesktopNavigator
import com.brarivex.app.ui.DesktopScreen
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/** The palette finds a destination by a keyword that is not in its title, and keeps recents. */
class CommandPaletteTest {
    @Test
    fun `a keyword finds the report, opening it navigates and lists it first among recents`(): Unit = runBlocking {
        TestGraph().use { graph ->
            val navigator = graph.get<DesktopNavigator>()
            val palette = graph.get<CommandPaletteViewModel>()

            palette.onQueryChange("aging")
            // state may first emit an earlier query or empty results, so first waits for the
            // emission matching both conditions; the timeout turns a missing match into a failure
            // instead of a hang.
            val found = withTimeout(5_000) { palette.state.first { it.query == "aging" && it.results.isNotEmpty() } }
            assertEquals(listOf("report:PARTY_OUTSTANDING"), found.results.map { it.id })

            // UNDISPATCHED runs the collector up to its suspension at once, so it is already
            // subscribed to screenRequests when open emits the request below.
            val screen = async(start = CoroutineStart.UNDISPATCHED) { navigator.screenRequests.first() }
            assertTrue(palette.open("report:PARTY_OUTSTANDING"))
            assertEquals(DesktopScreen.REPORTS, withTimeout(5_000) { screen.await() })
            assertTrue(palette.open("screen:BILLING"))
            // An unknown id returns false, and the recents below hold only the two ids that
            // opened.
            assertFalse(palette.open("no-such-destination"))

            // A blank query shows the recents, most recent first.
            val recents = withTimeout(5_000) { palette.state.first { it.showingRecents && it.results.size == 2 } }
            assertEquals(listOf("screen:BILLING", "report:PARTY_OUTSTANDING"), recents.results.map { it.id })
        }
    }
}
