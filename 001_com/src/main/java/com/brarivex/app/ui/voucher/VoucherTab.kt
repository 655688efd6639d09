/*
 * Lists the MONEY container's tabs with their titles; every tab reports MONEY as its screen.
 */
package com.brarivex.app.ui.voucher

import com.brarivex.app.ui.ContainerTab
import com.brarivex.app.ui.DesktopScreen

/** Tabs within the MONEY container (the Voucher screen). */
enum class VoucherTab(override val title: String) : ContainerTab {
    /**
     * Order sets each tab's index; the first is the default.
     */
    VOUCHER_ENTRY("Voucher Entry"),
    TO_COLLECT("To Collect"),
    EXPENSES("Expenses"),
    EMPLOYEE_HANDOVER("Employee Handover");

    override val screen: DesktopScreen get() = DesktopScreen.MONEY
}
