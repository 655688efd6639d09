package com.brarivex.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.AssignmentReturn
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.automirrored.filled.ReceiptLong
import androidx.compose.material.icons.filled.AddShoppingCart
import androidx.compose.material.icons.filled.Assessment
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Sell
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.VerticalDivider
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.brarivex.app.ui.common.VisibleLine
import com.brarivex.app.ui.extensions.isKeyDown
import com.brarivex.app.ui.palette.CommandPaletteDialog
import com.brarivex.app.ui.palette.PaletteCatalogue
import com.brarivex.app.ui.shortcuts.KeyboardShortcutsDialog
import com.brarivex.app.ui.sync.DesktopSyncStatusBar
import com.brarivex.app.ui.sync.DesktopSyncViewModel
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * The app behind the gates: a collapsible sidebar of screens, a top bar with the screen title,
 * the Ctrl+K search, the signed-in user and logout, the selected screen, and the sync status bar.
 * Ctrl+B opens Billing and F1 the shortcut list. Logout asks for confirmation and is offered only
 * once nothing is waiting to sync.
 */
@Composable
fun DesktopMainShell(
    employeeName: String,
    employeeRole: String,
    subscriptionNote: String,
    onLogout: () -> Unit,
) {
    val navigator = koinInject<DesktopNavigator>()
    val sidebarStore = koinInject<SidebarPreferenceStore>()
    val syncViewModel = koinViewModel<DesktopSyncViewModel>()
    val syncState by syncViewModel.uiState.collectAsState()
    val collapsed by sidebarStore.collapsed.collectAsState()

    val currentScreen = remember { mutableStateOf(DesktopScreen.HOME) }
    val showShortcuts = remember { mutableStateOf(false) }
    var showPalette by remember { mutableStateOf(false) }
    var confirmLogout by remember { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }

    // Screen and overlay requests from the navigator (palette, dashboard cards, cross-links).
    LaunchedEffect(navigator) { navigator.screenRequests.collect(ScreenCollector(currentScreen)) }
    LaunchedEffect(navigator) { navigator.overlayRequests.collect(OverlayCollector(showShortcuts)) }
    // The shell takes focus so the shortcuts work before any field is focused, and takes it back
    // when the screen changes or the palette or shortcut list closes.
    LaunchedEffect(currentScreen.value, showPalette, showShortcuts.value) {
        if (!showPalette && !showShortcuts.value) focusRequester.requestFocus()
    }

    fun onShortcut(event: KeyEvent): Boolean {
        if (!event.isKeyDown()) return false
        val command = event.isCtrlPressed || event.isMetaPressed
        return when {
            command && event.key == Key.K -> { showPalette = true; true }
            command && event.key == Key.B -> { currentScreen.value = DesktopScreen.BILLING; true }
            event.key == Key.F1 -> { showShortcuts.value = true; true }
            else -> false
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .onPreviewKeyEvent(::onShortcut)
            .focusRequester(focusRequester)
            .focusable(),
    ) {
        Row(modifier = Modifier.weight(1f)) {
            Sidebar(
                current = currentScreen.value,
                collapsed = collapsed,
                subscriptionNote = subscriptionNote,
                onSelect = { currentScreen.value = it },
                onToggle = { sidebarStore.setCollapsed(!collapsed) },
            )
            VerticalDivider()
            Column(modifier = Modifier.weight(1f)) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Text(
                        PaletteCatalogue.screenTitle(currentScreen.value),
                        style = MaterialTheme.typography.titleMedium,
                        modifier = Modifier.weight(1f),
                    )
                    IconButton(onClick = { showPalette = true }, content = ComposableSingletonsDesktopMainShell.searchIcon)
                    ComposableSingletonsDesktopMainShell.userIcon()
                    Column {
                        Text(employeeName, style = MaterialTheme.typography.bodyMedium)
                        Text(
                            employeeRole,
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                    IconButton(onClick = { confirmLogout = true }, enabled = syncState.canLogout) {
                        Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = "Logout")
                    }
                }
                HorizontalDivider()
                Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
                    ComposableSingletonsDesktopMainShell.screenContent(currentScreen.value)
                }
            }
        }
        DesktopSyncStatusBar(
            state = syncState.syncState,
            lastSyncAt = syncState.lastSyncAt,
            onOpenSync = { currentScreen.value = DesktopScreen.SYNC },
        )
    }

    if (showPalette) CommandPaletteDialog(onDismiss = { showPalette = false })
    if (showShortcuts.value) KeyboardShortcutsDialog(onDismiss = { showShortcuts.value = false })
    if (confirmLogout) {
        AlertDialog(
            onDismissRequest = { confirmLogout = false },
            title = ComposableSingletonsDesktopMainShell.logoutDialogTitle,
            text = ComposableSingletonsDesktopMainShell.logoutDialogText,
            confirmButton = {
                TextButton(
                    onClick = {
                        confirmLogout = false
                        onLogout()
                    },
                    content = ComposableSingletonsDesktopMainShell.logoutButtonLabel,
                )
            },
            dismissButton = {
                TextButton(
                    onClick = { confirmLogout = false },
                    content = ComposableSingletonsDesktopMainShell.cancelButtonLabel,
                )
            },
        )
    }
}

/**
 * The sidebar: every [SIDEBAR_NAV_SCREENS] entry in a scrolling list with cues for hidden rows,
 * then SYNC and SETTINGS below it and the subscription note. Collapsed, it shows icons only, each
 * with its title as a tooltip.
 */
@Composable
private fun Sidebar(
    current: DesktopScreen,
    collapsed: Boolean,
    subscriptionNote: String,
    onSelect: (DesktopScreen) -> Unit,
    onToggle: () -> Unit,
) {
    Column(
        modifier = Modifier
            .width(if (collapsed) 64.dp else 220.dp)
            .fillMaxHeight()
            .background(MaterialTheme.colorScheme.surfaceVariant),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(8.dp)) {
            IconButton(onClick = onToggle) {
                Icon(Icons.Default.Menu, contentDescription = if (collapsed) "Expand sidebar" else "Collapse sidebar")
            }
            if (!collapsed) Text("Distro", style = MaterialTheme.typography.titleMedium)
        }
        Box(modifier = Modifier.weight(1f)) {
            val scroll = rememberScrollState()
            val rows = remember { mutableStateMapOf<Int, VisibleLine>() }
            var viewportHeight by remember { mutableIntStateOf(0) }
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .onSizeChanged { viewportHeight = it.height }
                    .verticalScroll(scroll),
            ) {
                SIDEBAR_NAV_SCREENS.forEachIndexed { index, screen ->
                    SidebarItem(
                        screen = screen,
                        selected = screen == current,
                        collapsed = collapsed,
                        onClick = { onSelect(screen) },
                        modifier = Modifier.onPlaced {
                            rows[index] = VisibleLine(index, it.positionInParent().y.toInt(), it.size.height)
                        },
                    )
                }
            }
            SidebarScrollCue(scroll, rows, SIDEBAR_NAV_SCREENS.size, viewportHeight, collapsed)
        }
        HorizontalDivider()
        SidebarItem(DesktopScreen.SYNC, current == DesktopScreen.SYNC, collapsed, { onSelect(DesktopScreen.SYNC) })
        SidebarItem(DesktopScreen.SETTINGS, current == DesktopScreen.SETTINGS, collapsed, { onSelect(DesktopScreen.SETTINGS) })
        if (!collapsed) {
            Text(
                subscriptionNote,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(12.dp),
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SidebarItem(
    screen: DesktopScreen,
    selected: Boolean,
    collapsed: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val title = PaletteCatalogue.screenTitle(screen)
    val colors = MaterialTheme.colorScheme
    val row: @Composable () -> Unit = {
        Row(
            modifier = modifier
                .fillMaxWidth()
                .background(if (selected) colors.primaryContainer else colors.surfaceVariant)
                .clickable(onClick = onClick)
                .padding(horizontal = 20.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                sidebarIcon(screen),
                contentDescription = title,
                tint = if (selected) colors.onPrimaryContainer else colors.onSurfaceVariant,
            )
            if (!collapsed) {
                Spacer(modifier = Modifier.width(12.dp))
                Text(
                    title,
                    style = MaterialTheme.typography.labelLarge,
                    color = if (selected) colors.onPrimaryContainer else colors.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
    if (collapsed) {
        TooltipBox(
            positionProvider = rememberSidebarTooltipPositionProvider(),
            tooltip = { PlainTooltip { Text(title) } },
            state = rememberTooltipState(),
        ) { row() }
    } else {
        row()
    }
}

private fun sidebarIcon(screen: DesktopScreen): ImageVector = when (screen) {
    DesktopScreen.HOME -> Icons.Default.Home
    DesktopScreen.BILLING -> Icons.AutoMirrored.Filled.ReceiptLong
    DesktopScreen.ORDERS -> Icons.Default.ShoppingCart
    DesktopScreen.PURCHASE -> Icons.Default.AddShoppingCart
    DesktopScreen.RETURNS -> Icons.AutoMirrored.Filled.AssignmentReturn
    DesktopScreen.MONEY -> Icons.Default.Payments
    DesktopScreen.VAN_LOADING -> Icons.Default.LocalShipping
    DesktopScreen.INVENTORY -> Icons.Default.Inventory2
    DesktopScreen.PARTIES -> Icons.Default.People
    DesktopScreen.PRICING -> Icons.Default.Sell
    DesktopScreen.REPORTS -> Icons.Default.Assessment
    DesktopScreen.SYNC -> Icons.Default.Sync
    DesktopScreen.SETTINGS -> Icons.Default.Settings
}
