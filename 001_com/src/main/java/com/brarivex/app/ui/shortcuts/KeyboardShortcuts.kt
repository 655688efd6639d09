package com.brarivex.app.ui.shortcuts

/**
 * # Keyboard Shortcuts
 *
 * The pure data behind the shortcut help list (`F1`). Kept free of any Compose.
 */
object KeyboardShortcuts {

    /** The help key itself. */
    const val HELP_KEY = "F1"

    /**
     * The help list's content, in display order: things that work everywhere first,
     * then the document-flow shortcuts, then the rest.
     */
    val groups: List<ShortcutGroup> = listOf(
        ShortcutGroup(
            appliesTo = "Everywhere",
            shortcuts = listOf(
                Shortcut("Ctrl + K  /  Cmd + K", "Search screens and reports"),
                Shortcut("Ctrl + B  /  Cmd + B", "Go to Billing"),
                Shortcut(HELP_KEY, "This list"),
            ),
        ),
        ShortcutGroup(
            appliesTo = "Billing, Purchase, Sales Return, Purchase Return",
            shortcuts = listOf(
                Shortcut("F2", "Save the document"),
                Shortcut("Enter", "Next field"),
                Shortcut("Shift + Enter", "Previous field"),
                Shortcut("←", "Previous field, from an empty field"),
                Shortcut("↓ ↑", "Move through a dropdown"),
                Shortcut("Esc", "Close the dropdown"),
            ),
        ),
        ShortcutGroup(
            appliesTo = "Billing only",
            shortcuts = listOf(
                Shortcut("F4", "Switch between Tax Invoice and Sales Memo"),
            ),
        ),
        ShortcutGroup(
            appliesTo = "Items, Parties, Employees, Beat Plan",
            shortcuts = listOf(
                Shortcut("Ctrl + N  /  Cmd + N", "New entry"),
                Shortcut("Ctrl + Enter  /  Cmd + Enter", "Save"),
                Shortcut("Esc", "Clear the form"),
            ),
        ),
        ShortcutGroup(
            appliesTo = "Price Tiers, Schemes",
            shortcuts = listOf(
                Shortcut("Ctrl + Enter  /  Cmd + Enter", "Save"),
            ),
        ),
        ShortcutGroup(
            appliesTo = "The search box",
            shortcuts = listOf(
                Shortcut("↓ ↑", "Move through the results"),
                Shortcut("Enter", "Open the highlighted result"),
                Shortcut("Esc", "Close the search box"),
            ),
        ),
    )
}
