/*
 * Marks a party as either a customer or a supplier, serialized by constant name.
 */
package com.brarivex.app.contracts.enums

import kotlinx.serialization.Serializable

@Serializable
enum class PartyType { CUSTOMER, SUPPLIER }
