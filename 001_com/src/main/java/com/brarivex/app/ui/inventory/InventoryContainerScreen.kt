package com.brarivex.app.ui.inventory

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarivex.app.ui.DesktopNavigator
import com.brarivex.app.ui.DesktopScreen
import com.brarivex.app.ui.items.ItemsScreen
import com.brarivex.app.ui.stockadjustment.StockAdjustmentScreen
import org.koin.compose.koinInject

/**
 * Container that hosts the Inventory group's tab content. The selected sub-screen
 * is resolved from the navigator's container-tab slot for [DesktopScreen.INVENTORY],
 * falling back to the first [InventoryTab]. The `when` below matches `InventoryTab`
 * exhaustively.
 */
@Composable
fun InventoryContainerScreen() {
    val navigator = koinInject<DesktopNavigator>()
    // Re-reads the slot map whenever it changes. A missing entry, or a value that is not an
    // InventoryTab, falls back to the first entry, currently ITEMS.
    val containerTabs by navigator.containerTabs.collectAsStateWithLifecycle()
    val selectedTab: InventoryTab =
        containerTabs[DesktopScreen.INVENTORY] as? InventoryTab ?: InventoryTab.entries.first()

    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        // The index is the enum ordinal, which matches the row position because tabs are emitted
        // in entries order.
        PrimaryTabRow(selectedTabIndex = selectedTab.ordinal) {
            InventoryTab.entries.forEach { tab ->
                Tab(
                    selected = selectedTab == tab,
                    // Selecting a tab writes it into the navigator's container-tab slot.
                    onClick = remember(navigator, tab) { { navigator.selectContainerTab(tab) } },
                    text = { Text(tab.title) },
                )
            }
        }
        HorizontalDivider()

        // Adding an InventoryTab entry also requires a branch here.
        when (selectedTab) {
            InventoryTab.ITEMS -> ItemsScreen()
            InventoryTab.STOCK_ADJUSTMENT -> StockAdjustmentScreen()
        }
    }
}
