package com.brarivex.app.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Shared, untracked composable lambda instances used by the home dashboard:
 * the button contents (New Bill, Receive Money, New Purchase, View Report)
 * and the per-row content for each alert row type.
 *
 * Each instance is created once when the object loads, so call sites always
 * receive the same lambda object.
 */
internal object ComposableSingletonsHomeDashboardScreen {
  /**
   * The icons in the three action buttons pass a null description because the label beside them
   * already names the action. A screen reader would otherwise announce it twice.
   */
  val newBillButtonContent: (@Composable RowScope.() -> Unit) = {
      Icon(Icons.Default.ShoppingCart, null, Modifier.size(18.dp))
      // The row lays its children out horizontally, so only the width sets the gap between the
      // 18dp icon and the label.
      Spacer(Modifier.width(8.dp))
      Text("New Bill")
  }

  val receiveMoneyButtonContent: (@Composable RowScope.() -> Unit) = {
      Icon(Icons.Default.Payments, null, Modifier.size(18.dp))
      Spacer(Modifier.width(8.dp))
      Text("Receive Money")
  }

  val newPurchaseButtonContent: (@Composable RowScope.() -> Unit) = {
      Icon(Icons.Default.Add, null, Modifier.size(18.dp))
      Spacer(Modifier.width(8.dp))
      Text("New Purchase")
  }

  /**
   * The alert-row entries only forward to their row composable, so each alert type gets one shared
   * lambda object.
   */
  val lowStockRowContent: (@Composable (LowStockAlertRow) -> Unit) = { row ->
      LowStockRow(row)
  }

  val expiringSoonRowContent: (@Composable (ExpiringSoonAlertRow) -> Unit) = { row ->
      ExpiringSoonRow(row)
  }

  val writeOffRowContent: (@Composable (WriteOffAlertRow) -> Unit) = { row ->
      WriteOffRow(row)
  }

  /**
   * Here the label comes first and the chevron trails it, the reverse of the other buttons.
   */
  val viewReportButtonContent: (@Composable RowScope.() -> Unit) = {
      Text("View Report")
      // This icon carries a description because "View Report" alone does not say which report it
      // opens.
      Icon(
          Icons.Default.ChevronRight,
          "View Party Outstanding report",
          Modifier.size(16.dp),
      )
  }

  val overCreditLimitRowContent: (@Composable (OverCreditLimitAlertRow) -> Unit) = { row ->
      OverCreditLimitRow(row)
  }

  val goneQuietRowContent: (@Composable (GoneQuietAlertRow) -> Unit) = { row ->
      GoneQuietRow(row)
  }
}
