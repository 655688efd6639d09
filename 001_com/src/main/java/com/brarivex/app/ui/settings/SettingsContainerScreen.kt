/*
 * Draws the settings area as a tab row above the page for the selected tab. The selection is not
 * held in this composable. It is read from the navigator's shared per-screen tab map under
 * DesktopScreen.SETTINGS. A click calls selectContainerTab, and the screen redraws from the
 * collected state.
 */
package com.brarivex.app.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarivex.app.BookExportSection
import com.brarivex.app.ui.DesktopNavigator
import com.brarivex.app.ui.DesktopScreen
import com.brarivex.app.ui.counters.CounterSeatsScreen
import com.brarivex.app.ui.employees.EmployeesScreen
import org.koin.compose.koinInject

/** Settings group: one page per administration area; default is COMPANY. */
@Composable
fun SettingsContainerScreen() {
    val navigator = koinInject<DesktopNavigator>()
    val containerTabs by navigator.containerTabs.collectAsStateWithLifecycle()
    // The safe cast yields null when no tab is stored for SETTINGS or the stored value is not a
    // SettingsTab, so either case falls back to the first enum entry.
    val selectedTab = containerTabs[DesktopScreen.SETTINGS] as? SettingsTab
        ?: SettingsTab.entries.first()

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The selected index comes from the enum ordinal, and the tabs are drawn in entries order,
        // so the highlight stays in step with the tab list.
        PrimaryTabRow(selectedTabIndex = selectedTab.ordinal) {
            SettingsTab.entries.forEach { tab ->
                Tab(
                    selected = selectedTab == tab,
                    onClick = { navigator.selectContainerTab(tab) },
                    text = { Text(tab.title) }
                )
            }
        }
        HorizontalDivider()
        // The when covers every SettingsTab, so adding an entry will not compile until it is
        // mapped to a page here.
        when (selectedTab) {
            SettingsTab.COMPANY -> CompanySettingsScreen()
            SettingsTab.EMPLOYEES -> EmployeesScreen()
            SettingsTab.BEAT_PLAN -> BeatPlanScreen()
            // The Books page passes BookExportSection as LockDateScreen's trailing content lambda.
            SettingsTab.BOOKS -> LockDateScreen { BookExportSection() }
            SettingsTab.INVOICE_SERIES -> InvoiceSeriesScreen()
            SettingsTab.SUBSCRIPTION -> CounterSeatsScreen()
            SettingsTab.APPEARANCE -> AppearanceSettingsScreen()
        }
    }
}
