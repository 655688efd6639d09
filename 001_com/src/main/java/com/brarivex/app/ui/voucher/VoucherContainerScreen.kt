package com.brarivex.app.ui.voucher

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
import com.brarivex.app.ui.expense.ExpenseScreen
import com.brarivex.app.ui.handover.HandoverScreen
import com.brarivex.app.ui.outstandingbills.OutstandingBillsScreen
import org.koin.compose.koinInject

/**
 * The MONEY container screen. A tab row switches between four tabs:
 *
 *  - *Voucher Entry* ([VoucherScreen])
 *  - *To Collect* ([OutstandingBillsScreen])
 *  - *Expenses* ([ExpenseScreen])
 *  - *Employee Handover* ([HandoverScreen])
 *
 * The selected tab is kept by the [DesktopNavigator].
 */
@Composable
fun VoucherContainerScreen() {
    val navigator: DesktopNavigator = koinInject()
    // Reading this state makes the screen recompose whenever the navigator changes any container's
    // selected tab.
    val containerTabs by navigator.containerTabs.collectAsStateWithLifecycle()

    // Falls back to the first tab when no voucher tab has been selected yet.
    val rawTab = containerTabs[DesktopScreen.MONEY]
    // The map holds general ContainerTab values, so a value that is not a VoucherTab also falls
    // back to the first tab.
    val selectedTab: VoucherTab = rawTab as? VoucherTab ?: VoucherTab.entries.first()

    Column(modifier = Modifier.fillMaxSize()) {
        // The row index is the enum ordinal, so VoucherTab's declaration order must match the
        // order the tabs are drawn.
        PrimaryTabRow(selectedTabIndex = selectedTab.ordinal) {
            VoucherTab.entries.forEach { tab ->
                Tab(
                    selected = selectedTab == tab,
                    onClick = remember(navigator, tab) { { navigator.selectContainerTab(tab) } },
                    text = { Text(tab.title) },
                )
            }
        }
        HorizontalDivider()

        // This covers every VoucherTab, so a new tab needs its own branch here.
        when (selectedTab) {
            VoucherTab.VOUCHER_ENTRY -> VoucherScreen()
            VoucherTab.TO_COLLECT -> OutstandingBillsScreen()
            VoucherTab.EXPENSES -> ExpenseScreen()
            VoucherTab.EMPLOYEE_HANDOVER -> HandoverScreen()
        }
    }
}
