/*
 * Supplies fixed Compose content for the desktop shell: icons, button labels, logout dialog text,
 * and a dispatcher that renders the screen chosen for navigation. Each piece is a lambda stored
 * once as a property of a singleton object, so every caller gets the same instance. The shell
 * passes a DesktopScreen to screenContent to pick which screen appears.
 */
package com.brarivex.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.brarivex.app.ui.billing.FastBillingScreen
import com.brarivex.app.ui.home.HomeDashboardScreen
import com.brarivex.app.ui.inventory.InventoryContainerScreen
import com.brarivex.app.ui.ordermanagement.OrdersManagementScreen
import com.brarivex.app.ui.parties.PartiesScreen
import com.brarivex.app.ui.pricing.PricingContainerScreen
import com.brarivex.app.ui.purchase.PurchaseScreen
import com.brarivex.app.ui.reports.ReportsScreen
import com.brarivex.app.ui.returns.ReturnsContainerScreen
import com.brarivex.app.ui.settings.SettingsContainerScreen
import com.brarivex.app.ui.sync.DesktopSyncScreen
import com.brarivex.app.ui.vanloading.VanLoadingScreen
import com.brarivex.app.ui.voucher.VoucherContainerScreen

object ComposableSingletonsDesktopMainShell {
  /**
   * The icon is fixed at 18.dp, and its tint is read from MaterialTheme when it composes, so it
   * follows whichever color scheme is current.
   */
  internal val userIcon: @Composable () -> Unit = {
      Icon(
          imageVector = Icons.Default.Person,
          contentDescription = "Logged in user",
          modifier = Modifier.size(18.dp),
          tint = MaterialTheme.colorScheme.onSurfaceVariant
      )
  }

  /**
   * There is no size modifier, so this icon keeps Icon's default size, unlike the 18.dp user icon.
   * Its content description names the Ctrl+K shortcut.
   */
  internal val searchIcon: @Composable () -> Unit = {
      Icon(
          imageVector = Icons.Default.Search,
          contentDescription = "Search screens and reports (Ctrl+K)",
          tint = MaterialTheme.colorScheme.onSurfaceVariant
      )
  }

  /**
   * The RowScope receiver lets this label fill a row-scoped content slot. The error color marks
   * logout apart from the plain cancel label.
   */
  internal val logoutButtonLabel: @Composable RowScope.() -> Unit = {
      Text(
          text = "Logout",
          color = MaterialTheme.colorScheme.error
      )
  }

  internal val cancelButtonLabel: @Composable RowScope.() -> Unit = {
      Text(text = "Cancel")
  }

  /**
   * The logout dialog's title and body are separate lambdas, so each can fill its own slot.
   */
  internal val logoutDialogTitle: @Composable () -> Unit = {
      Text(text = "Logout")
  }

  internal val logoutDialogText: @Composable () -> Unit = {
      Text(text = "Are you sure you want to logout?")
  }

  // Shows the content screen for the selected navigation entry.
  internal val screenContent: @Composable (DesktopScreen) -> Unit = { screen ->
      when (screen) {
        // Each screen is called with no arguments, so the shell passes nothing into the screen it
        // shows.
        DesktopScreen.HOME -> HomeDashboardScreen()
        DesktopScreen.BILLING -> FastBillingScreen()
        DesktopScreen.ORDERS -> OrdersManagementScreen()
        DesktopScreen.PURCHASE -> PurchaseScreen()
        DesktopScreen.RETURNS -> ReturnsContainerScreen()
        // The MONEY entry shows the voucher container.
        DesktopScreen.MONEY -> VoucherContainerScreen()
        DesktopScreen.VAN_LOADING -> VanLoadingScreen()
        DesktopScreen.INVENTORY -> InventoryContainerScreen()
        DesktopScreen.PARTIES -> PartiesScreen()
        DesktopScreen.PRICING -> PricingContainerScreen()
        DesktopScreen.REPORTS -> ReportsScreen()
        DesktopScreen.SYNC -> DesktopSyncScreen()
        DesktopScreen.SETTINGS -> SettingsContainerScreen()
      }
  }
}
