/*
 * Renders one row of a lazy list of SchemeEntity items, binding the shared select, duplicate and
 * archive callbacks to that row's scheme.
 */
package com.brarivex.app.ui.scheme

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.brarivex.app.database.entity.SchemeEntity

internal class SchemeListItemContent(
    private val items: List<SchemeEntity>,
    private val onSelect: (SchemeEntity) -> Unit,
    private val onDuplicate: (SchemeEntity) -> Unit,
    private val onArchive: (SchemeEntity) -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke(
        index: Int,
    ) {
        // The index must lie within items, or this lookup throws.
        val scheme = items[index]
        // Keyed on both the callback and the scheme, so the bound lambda is rebuilt only when
        // either changes and stays the same across recompositions.
        val onSelectItem = remember(onSelect, scheme) { { onSelect(scheme) } }
        val onDuplicateItem = remember(onDuplicate, scheme) { { onDuplicate(scheme) } }
        val onArchiveItem = remember(onArchive, scheme) { { onArchive(scheme) } }
        SchemeListItem(
            scheme = scheme,
            onSelect = onSelectItem,
            onDuplicate = onDuplicateItem,
            onArchive = onArchiveItem,
        )
    }
}
