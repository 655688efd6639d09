/*
 * Bundles the rows parsed from each import sheet with the issues raised on them, and filters the
 * severity lists again from issues on every read.
 */
package com.brarivex.app.contracts.bookimport

/** Parsed import rows together with the issues found in them. */
data class ImportCheck(
    val issues: List<ImportIssue>,
    val tiers: List<ImportedTier>,
    val items: List<ImportedItem>,
    val parties: List<ImportedParty>,
    val stock: List<ImportedStock>,
) {
    val errors: List<ImportIssue> get() = issues.filter { it.severity == IssueSeverity.ERROR }
    val warnings: List<ImportIssue> get() = issues.filter { it.severity == IssueSeverity.WARNING }
    val notes: List<ImportIssue> get() = issues.filter { it.severity == IssueSeverity.NOTE }
    /**
     * Only ERROR issues block the import; warnings and notes alone leave this true, as does an
     * empty issue list.
     */
    val canImport: Boolean get() = errors.isEmpty()
}
