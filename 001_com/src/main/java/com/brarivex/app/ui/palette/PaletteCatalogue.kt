/*
 * Builds the flat list of command-palette destinations from the screen, overlay, container-tab and
 * report enums. Each entry's id has the form prefix:NAME, and that same string is the key into the
 * private synonym map, so an id that does not match a key exactly gets no keywords. Nothing is
 * cached: all() builds a new list on every call.
 */
package com.brarivex.app.ui.palette

import com.brarivex.app.ui.ContainerTab
import com.brarivex.app.ui.DesktopOverlay
import com.brarivex.app.ui.DesktopScreen
import com.brarivex.app.ui.inventory.InventoryTab
import com.brarivex.app.ui.pricing.PricingTab
import com.brarivex.app.ui.reports.ReportTab
import com.brarivex.app.ui.returns.ReturnsTab
import com.brarivex.app.ui.settings.SettingsTab
import com.brarivex.app.ui.voucher.VoucherTab

/**
 * Static catalogue of every jumpable destination, built from the screen,
 * overlay and tab enums.
 */
object PaletteCatalogue {

    /** Synonym keywords that would not appear in the displayed title, keyed by
     *  destination id. */
    private val keywords: Map<String, List<String>> = mapOf(
        // ── Returns ──
        "RETURNS:SALES_RETURN" to listOf("credit note"),
        "RETURNS:PURCHASE_RETURN" to listOf("debit note"),
        "MONEY:VOUCHER_ENTRY" to listOf("receive money"),
        "MONEY:TO_COLLECT" to listOf("outstanding bills"),
        "SETTINGS:BOOKS" to listOf("lock date", "export all data", "backup"),
        // ── Top-level screens ──
        "screen:MONEY" to listOf("voucher"),
        "screen:INVENTORY" to listOf("items", "stock"),
        "screen:PARTIES" to listOf("customers", "suppliers", "shops"),
        "screen:BILLING" to listOf("invoice", "sell"),
        "screen:PURCHASE" to listOf("goods inward"),
        "INVENTORY:STOCK_ADJUSTMENT" to listOf("write off", "shrinkage"),
        "report:PARTY_OUTSTANDING" to listOf("aging", "receivables"),
        "report:GST_SUMMARY" to listOf("gst"),
        "report:GSTR3B" to listOf("gst"),
        "overlay:KEYBOARD_SHORTCUTS" to listOf("keys", "hotkeys"),
    )

    /**
     * Only underscores are replaced and case is kept, so a name such as A_B becomes "A B".
     * Container tabs also use this as their path.
     */
    fun screenTitle(screen: DesktopScreen): String =
        screen.name.replace('_', ' ')

    /**
     * Entries come out in a fixed order: screens, then overlays, then the container tabs in the
     * order of the calls below, then reports. Within each group they follow enum declaration
     * order. Screens and overlays get an empty path.
     */
    fun all(): List<PaletteDestination> = buildList {
        // Every top-level screen.
        DesktopScreen.entries.forEach { screen ->
            add(PaletteDestination(
                id = "screen:${screen.name}",
                title = screenTitle(screen),
                path = "",
                target = PaletteTarget.Screen(screen),
                keywords = keywords["screen:${screen.name}"].orEmpty(),
            ))
        }

        // Every overlay.
        DesktopOverlay.entries.forEach { overlay ->
            add(PaletteDestination(
                id = "overlay:${overlay.name}",
                title = overlay.title,
                path = "",
                target = PaletteTarget.Overlay(overlay),
                keywords = keywords["overlay:${overlay.name}"].orEmpty(),
            ))
        }

        // Every workspace-container in-screen tab.
        containerDestinations<SettingsTab>().let(::addAll)
        // Container ids are qualified by the tab's screen rather than by its enum type. A tab on
        // screen RETURNS named SALES_RETURN gets the id RETURNS:SALES_RETURN and so picks up
        // "credit note".
        containerDestinations<VoucherTab>().let(::addAll)
        containerDestinations<ReturnsTab>().let(::addAll)
        containerDestinations<PricingTab>().let(::addAll)
        containerDestinations<InventoryTab>().let(::addAll)

        // Report tabs, with their group in the path.
        ReportTab.entries.forEach { tab ->
            add(PaletteDestination(
                id = "report:${tab.name}",
                title = tab.title,
                path = "Reports › ${tab.group.title}",
                target = PaletteTarget.Report(tab),
                keywords = keywords["report:${tab.name}"].orEmpty(),
            ))
        }
    }

    /**
     * Being reified lets enumValues list the constants of T. The ContainerTab bound supplies each
     * tab's screen and title, which give its id, path and keyword key.
     */
    private inline fun <reified T> containerDestinations(): List<PaletteDestination>
        where T : Enum<T>, T : ContainerTab =
        enumValues<T>().map { tab ->
            PaletteDestination(
                id = "${tab.screen.name}:${tab.name}",
                title = tab.title,
                path = screenTitle(tab.screen),
                target = PaletteTarget.Container(tab),
                keywords = keywords["${tab.screen.name}:${tab.name}"].orEmpty(),
            )
        }
}
