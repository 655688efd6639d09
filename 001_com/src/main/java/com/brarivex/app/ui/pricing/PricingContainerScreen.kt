/*
 * Shows the pricing area as a tab row above one content screen. The chosen tab lives in the
 * navigator's shared container-tab map, not in local state. A click hands the tab to the
 * navigator, and the content follows whatever the collected map holds for PRICING.
 */
package com.brarivex.app.ui.pricing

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

import com.brarivex.app.ui.DesktopNavigator
import com.brarivex.app.ui.DesktopScreen
import com.brarivex.app.ui.pricetier.PriceTiersScreen
import com.brarivex.app.ui.scheme.SchemesScreen

import org.koin.compose.koinInject

@Composable
fun PricingContainerScreen() {
    val navigator: DesktopNavigator = koinInject()
    val containerTabs by navigator.containerTabs.collectAsStateWithLifecycle()
    // Falls back to the first entry, Price Tiers, when PRICING has no entry or it is not a
    // PricingTab.
    val selectedTab = (containerTabs[DesktopScreen.PRICING] as? PricingTab) ?: PricingTab.entries.first()

    Column(modifier = Modifier.fillMaxSize()) {
        // The index is the ordinal, so it lines up with the order in which entries are drawn
        // below.
        PrimaryTabRow(selectedTabIndex = selectedTab.ordinal) {
            PricingTab.entries.forEach { tab ->
                Tab(
                    selected = selectedTab == tab,
                    onClick = { navigator.selectContainerTab(tab) },
                    text = { Text(tab.title) },
                )
            }
        }
        HorizontalDivider()
        when (selectedTab) {
            PricingTab.PRICE_TIERS -> PriceTiersScreen()
            PricingTab.SCHEMES -> SchemesScreen()
        }
    }
}
