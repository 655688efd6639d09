/*
 * Shows the returns area as a tab row above either the sales-return or the purchase-return screen.
 * The chosen tab is kept in the navigator's containerTabs state, keyed by screen. A click calls
 * selectContainerTab, and the collected flow then recomposes this screen with the new tab.
 */
package com.brarivex.app.ui.returns

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarivex.app.ui.DesktopScreen
import com.brarivex.app.ui.purchasereturn.PurchaseReturnScreen
import com.brarivex.app.ui.salesreturn.SalesReturnScreen
import org.koin.compose.koinInject
import com.brarivex.app.ui.DesktopNavigator

@Composable
fun ReturnsContainerScreen() {
    val navigator: DesktopNavigator = koinInject()
    val containerTabs by navigator.containerTabs.collectAsStateWithLifecycle()
    // If no tab is stored, or the stored value is not a ReturnsTab, the first entry is used, so an
    // empty map gives SALES_RETURN.
    val selectedTab = (containerTabs[DesktopScreen.RETURNS] as? ReturnsTab) ?: ReturnsTab.entries.first()

    Column(Modifier.fillMaxSize()) {
        // The index comes from ordinal, so tab positions follow the enum's declaration order.
        PrimaryTabRow(selectedTabIndex = selectedTab.ordinal) {
            ReturnsTab.entries.forEach { tab ->
                Tab(
                    selected = selectedTab == tab,
                    onClick = { navigator.selectContainerTab(tab) },
                    text = { Text(tab.title) }
                )
            }
        }
        HorizontalDivider()
        // This when is exhaustive over the enum, so a new ReturnsTab entry needs a branch here.
        when (selectedTab) {
            ReturnsTab.SALES_RETURN -> SalesReturnScreen()
            ReturnsTab.PURCHASE_RETURN -> PurchaseReturnScreen()
        }
    }
}
