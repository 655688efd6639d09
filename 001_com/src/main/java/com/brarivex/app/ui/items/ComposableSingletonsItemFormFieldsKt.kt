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
     * Each label is a val on an object, so every read returns the same lambda instance and callers
     * see an unchanged parameter on recomposition.
     */
    internal val `lambda$-1148371570`: @Composable () -> Unit = {
        Text("Name is required")
    }

    internal val `lambda$-2033097275`: @Composable () -> Unit = {
        Text("Item with this name already exists")
    }

    internal val `lambda$-948234503`: @Composable () -> Unit = {
        Text("Name *")
    }

    /**
     * The Add icon is shared by categories, brands and price tiers, so only contentDescription
     * lets accessibility services tell these buttons apart.
     */
    internal val `lambda$1359260112`: @Composable () -> Unit = {
        Icon(Icons.Default.Add, contentDescription = "Add New Category")
    }

    internal val `lambda$-1274017287`: @Composable () -> Unit = {
        Icon(Icons.Default.Settings, contentDescription = "Manage Categories")
    }

    internal val `lambda$130694992`: @Composable () -> Unit = {
        Icon(Icons.Default.Add, contentDescription = "Add New Brand")
    }

    internal val `lambda$-171633095`: @Composable () -> Unit = {
        Icon(Icons.Default.Settings, contentDescription = "Manage Brands")
    }

    internal val `lambda$1094271713`: @Composable () -> Unit = {
        Text("HSN Code *")
    }

    internal val `lambda$632841496`: @Composable () -> Unit = {
        Text("Barcode (UPC/EAN)")
    }

    internal val `lambda$-1248519078`: @Composable () -> Unit = {
        Text("Cess %")
    }

    internal val `lambda$2009331641`: @Composable () -> Unit = {
        Text("0")
    }

    internal val `lambda$2031444049`: @Composable () -> Unit = {
        Text("Low Stock Limit")
    }

    internal val `lambda$-1362014319`: @Composable () -> Unit = {
        Text("Expiry Sell Buffer (days)")
    }

    internal val `lambda$-557159427`: @Composable () -> Unit = {
        Text("Must be \u2265 the sell buffer")
    }

    internal val `lambda$-1823444536`: @Composable () -> Unit = {
        Text("Expiry Alert (days)")
    }

    internal val `lambda$-496274423`: @Composable () -> Unit = {
        Text("MRP is required")
    }

    internal val `lambda$-154467621`: @Composable () -> Unit = {
        Text("MRP (per base unit)")
    }

    internal val `lambda$1246025216`: @Composable () -> Unit = {
        Icon(Icons.Default.Add, contentDescription = "Quick-add Price Tier")
    }
}
