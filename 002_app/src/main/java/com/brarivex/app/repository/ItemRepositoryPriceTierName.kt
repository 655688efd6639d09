package com.brarivex.app.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Nombre lisible del tier de precios, o vacío si no hay id. Si el id no resuelve, la invariante
 * de la DB está rota y se lanza una excepción.
 */
suspend fun ItemRepository.getPriceTierNameById(priceTierId: String?): String = withContext(Dispatchers.IO) {
    priceTierId?.let {
        // A null id returns an empty string without a lookup. A missing tier throws
        // IllegalArgumentException.
        requireNotNull(priceTierDao.getPriceTierById(it)) {
            "PriceTier $it referenced by item not found — DB invariant violated"
        }.name
    }.orEmpty()
}
