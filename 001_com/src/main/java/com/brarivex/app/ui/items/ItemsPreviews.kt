/*
 * Compose design-time previews for the items screen, each building fixed dummy state and rendering
 * one composable from this package inside a Surface. Every callback is an empty lambda, so clicks
 * and edits in the preview change nothing, and no data is loaded or saved.
 */
package com.brarivex.app.ui.items

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.brarivex.app.contracts.enums.GstRate
import com.brarivex.app.contracts.enums.Uom

@Preview
@Composable
fun ItemsMasterListPreview() {
    // The three items cover a missing category, a low-stock limit, and differing units and GST
    // rates.
    val dummyItems = listOf(
        ItemUiState("1", "Basmati Rice 5kg", category = CategoryUiState("c1", "Grains"), gstPercentage = GstRate.GST_5, baseUom = Uom.KG),
        ItemUiState("2", "Toor Dal 1kg", category = CategoryUiState("c2", "Pulses"), lowStockLimit = "5", gstPercentage = GstRate.GST_0, baseUom = Uom.KG),
        ItemUiState("3", "Cooking Oil 1L", gstPercentage = GstRate.GST_5, baseUom = Uom.LTR)
    )

    val dummyState = ItemsUiState(dummyItems, "")

    Surface(modifier = Modifier.fillMaxSize()) {
        // The FocusRequester is wrapped in remember so the same instance is kept across
        // recompositions of the preview; nothing here requests focus.
        ItemsMasterList(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            onEvent = {},
            uiState = dummyState,
            nameFocusRequester = remember { FocusRequester() }
        )
    }
}

/**
 * Renders the item form on its own, without the list around it.
 */
@Preview
@Composable
fun ItemsDetailFormPreview() {
    // A mid unit and its conversion are filled in too; numeric values are given as strings.
    val dummyForm = ItemUiState(
        id = "1", 
        name = "Basmati Rice 5kg", 
        gstPercentage = GstRate.GST_5,
        baseUom = Uom.KG,
        category = CategoryUiState("c1", "Grains"),
        midUom = Uom.BOX,
        midConversion = "10",
        mrpPerBase = "50"
    )
    // The same dummyForm goes in as itemForm and inside uiState, so both ItemForm inputs
    // describe one item.
    val dummyState = ItemsUiState(formState = ItemFormUiState(item = dummyForm))

    // Here the padding sits on the Surface, while the list preview pads the list inside a
    // full-size Surface.
    Surface(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        ItemForm(
            itemForm = dummyForm,
            uiState = dummyState,
            nameFocusRequester = remember { FocusRequester() },
            onEvent = {}
        )
    }
}

@Preview
@Composable
fun NewCategoryDialogPreview() {
    Surface {
        // The dialog takes only its two callbacks, so this preview needs no dummy data.
        NewCategoryDialog(
            onConfirm = {},
            onDismiss = {}
        )
    }
}

@Preview
@Composable
fun ManageCategoriesDialogPreview() {
    val dummyCategories = listOf(
        CategoryUiState("c1", "Grains"),
        CategoryUiState("c2", "Pulses")
    )
    Surface {
        // The same list goes in as both categories and editingCategories, so the two inputs start
        // out identical.
        ManageCategoriesDialog(
            categories = dummyCategories,
            editingCategories = dummyCategories,
            onEvent = {}
        )
    }
}
