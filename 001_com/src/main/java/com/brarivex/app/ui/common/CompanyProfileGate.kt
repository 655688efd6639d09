package com.brarivex.app.ui.common

import com.brarivex.app.database.entity.CompanyEntity

/**
 * Checks that the issuing company has a name, a 15-character GSTIN and a home
 * state, and builds the messages shown when any of them are missing.
 */

/** Missing profile fields; empty list = profile complete. A null company yields "company profile". */
fun companyProfileIssues(company: CompanyEntity?): List<String> {
    // Returns early so the field checks below never run on a null company.
    if (company == null) return listOf("company profile")
    val missing = mutableListOf<String>()
    if (company.name.isBlank()) missing += "business name"
    // Only the length is checked, so any 15 characters pass.
    if (company.gstin.length != 15) missing += "GSTIN"
    // Each missing field adds its own entry, so one message can list several.
    if (company.state == null) missing += "home state"
    return missing
}

/** Error message listing the missing profile fields. */
fun companyProfileSaveError(issues: List<String>): String =
    "Complete your company profile — missing ${issues.joinToString(", ")} (Settings → Company)"

/** Warning listing the missing profile fields; null = complete. */
fun companyProfileWarning(issues: List<String>): String? =
    issues.takeIf { it.isNotEmpty() }?.let {
        "Incomplete company profile — documents will be legally deficient. " +
            "Missing: ${it.joinToString(", ")}. Fix in Settings → Company."
    }
