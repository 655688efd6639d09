/*
 * Holds fixed composable lambdas, each emitting one Text or Icon with a hard-coded English string
 * and taking no parameters. Because they are vals on an object, each lambda is created once and
 * the same instance is returned on every read, so callers can pass them into label, placeholder,
 * supporting-text or icon slots. Nothing here holds state, and no call order matters beyond
 * invoking them from a composable context.
 */
package com.brarivex.app.ui.items

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Shared composable labels, supporting texts and icons used by the item form fields.
object ComposableSingletonsItemFormFieldsKt {
    /**
     * Internal visibility limits these lambdas to the same module.
     */
    internal val nameRequiredText: @Composable () -> Unit = {
        Text("Name is required")
    }

    internal val nameExistsText: @Composable () -> Unit = {
        Text("Item with this name already exists")
    }

    internal val nameLabel: @Composable () -> Unit = {
        Text("Name *")
    }

    /**
     * The Add icon is reused by several entries, and only the contentDescription, which
     * accessibility services read, tells them apart.
     */
    internal val addCategoryIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Add, contentDescription = "Add New Category")
    }

    internal val manageCategoriesIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Settings, contentDescription = "Manage Categories")
    }

    internal val addBrandIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Add, contentDescription = "Add New Brand")
    }

    internal val manageBrandsIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Settings, contentDescription = "Manage Brands")
    }

    internal val hsnLabel: @Composable () -> Unit = {
        Text("HSN Code *")
    }

    internal val barcodeLabel: @Composable () -> Unit = {
        Text("Barcode (UPC/EAN)")
    }

    internal val cessLabel: @Composable () -> Unit = {
        Text("Cess %")
    }

    /**
     * Shows a literal zero as a hint only and supplies no value to the field.
     */
    internal val cessPlaceholder: @Composable () -> Unit = {
        Text("0")
    }

    internal val lowStockLimitLabel: @Composable () -> Unit = {
        Text("Low Stock Limit")
    }

    internal val expirySellBufferLabel: @Composable () -> Unit = {
        Text("Expiry Sell Buffer (days)")
    }

    /**
     * The escape renders as the greater-than-or-equal sign, and this text only states the rule
     * without performing any comparison.
     */
    internal val expiryAlertBelowBufferText: @Composable () -> Unit = {
        Text("Must be \u2265 the sell buffer")
    }

    internal val expiryAlertLabel: @Composable () -> Unit = {
        Text("Expiry Alert (days)")
    }

    internal val mrpRequiredText: @Composable () -> Unit = {
        Text("MRP is required")
    }

    internal val mrpLabel: @Composable () -> Unit = {
        Text("MRP (per base unit)")
    }

    /**
     * Like the other icons here, it has no click handling, so any action must come from an
     * enclosing button.
     */
    internal val addPriceTierIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Add, contentDescription = "Quick-add Price Tier")
    }
}
