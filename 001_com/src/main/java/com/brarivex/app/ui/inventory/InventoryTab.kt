package com.brarivex.app.ui.inventory

import com.brarivex.app.ui.ContainerTab
import com.brarivex.app.ui.DesktopScreen

/**
 * Inventory-group container sub-screens — the Items and Stock Adjustment tabs
 * rendered by [InventoryContainerScreen]. The selected tab is stored in the
 * navigator's container-tab slot under the `DesktopScreen.INVENTORY` key.
 */
enum class InventoryTab(override val title: String) : ContainerTab {
    /**
     * Declaration order sets the tab order and the ordinal-based index. The first entry is the
     * default tab.
     */
    ITEMS("Items"),
    STOCK_ADJUSTMENT("Stock Adjustment");

    override val screen: DesktopScreen get() = DesktopScreen.INVENTORY
}
