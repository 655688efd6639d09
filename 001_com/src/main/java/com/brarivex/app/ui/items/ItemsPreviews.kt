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
    // The three items cover a missing category, a low-stock flag, and differing units and GST
    // rates.
    val dummyItems = listOf(
        ItemUiState("1", "Basmati Rice 5kg", category = CategoryUiState("c1", "Grains"), gstRate = GstRate.GST_5, unit = Uom.KG),
        ItemUiState("2", "Toor Dal 1kg", category = CategoryUiState("c2", "Pulses"), isLowStock = true, gstRate = GstRate.GST_0, unit = Uom.KG),
        ItemUiState("3", "Cooking Oil 1L", gstRate = GstRate.GST_5, unit = Uom.LTR)
    )

    val dummyState = ItemsUiState(dummyItems, "")

    Surface(modifier = Modifier.fillMaxSize()) {
        // remember keeps a single FocusRequester across recompositions of the preview instead of
        // creating a new one on every pass.
        ItemsMasterList(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            onItemClicked = {},
            uiState = dummyState,
            searchFocusRequester = remember { FocusRequester() }
        )
    }
}

@Preview
@Composable
fun ItemsDetailFormPreview() {
    // With allowSubUnits set, primaryUnit and conversionRate are filled in too; numeric values are
    // given as strings.
    val dummyForm = ItemUiState(
        id = "1", 
        name = "Basmati Rice 5kg", 
        gstRate = GstRate.GST_5, 
        unit = Uom.KG, 
        category = CategoryUiState("c1", "Grains"),
        allowSubUnits = true,
        primaryUnit = Uom.BOX,
        conversionRate = "10",
        wholesalePrice = "50"
    )
    // The same dummyForm goes in as itemFormState and inside uiState, so both ItemForm inputs
    // describe one item.
    val dummyState = ItemsUiState(formState = ItemFormUiState(item = dummyForm))

    Surface(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        ItemForm(
            itemFormState = dummyForm,
            uiState = dummyState,
            nameFocusRequester = remember { FocusRequester() },
            onAddCategoryClicked = {}
        )
    }
}

@Preview
@Composable
fun NewCategoryDialogPreview() {
    Surface {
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
        ManageCategoriesDialog(
            categories = dummyCategories,
            categoryErrors = emptyList(),
            onDismiss = {}
        )
    }
}
