package com.brarivex.app.ui.palette

/**
 * Pure-logic core of the command palette's "quick open" mode: rank and filter
 * [PaletteDestination]s against a typed query.
 *
 * Algorithm (tokenize → match → rank):
 *  - The query is lowercased and split on whitespace into tokens. A destination
 *    matches only when EVERY token appears somewhere across its title, path, or
 *    keywords (an implicit AND). An empty / blank query yields no candidates.
 *  - Each kept destination gets a coarse rank from where its FIRST token lands in
 *    the lowercased title (first match wins): 0 = title prefix, 1 = title word
 *    prefix, 2 = title substring, 3 = matched only via a path or keyword. Ties
 *    keep the catalogue order, so the ranking is deterministic.
 */
internal object PaletteSearch {
    const val RANK_TITLE_PREFIX = 0
    const val RANK_TITLE_WORD = 1
    const val RANK_TITLE_SUBSTRING = 2
    const val RANK_OTHER = 3

    private val WORD_SPLIT = Regex("[^a-z0-9]+")

    /**
     * Rank of [destination] against [query], or null when it does not match. Lower
     * is better; see the class doc for the bands.
     */
    fun rank(destination: PaletteDestination, query: String): Int? {
        // Trimming first stops split from yielding a leading empty token, and the filter drops the
        // rest, so a blank query ends up with no tokens.
        val tokens = query.trim().lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }
        if (tokens.isEmpty()) return null
        val title = destination.title.lowercase()
        val haystack = buildString {
            append(title).append(' ')
            append(destination.path.lowercase())
            destination.keywords.forEach { append(' ').append(it.lowercase()) }
        }
        // The inserted spaces keep a token from matching across two fields, since tokens never
        // contain whitespace.
        if (!tokens.all(haystack::contains)) return null

        // Only the first token sets the rank; later tokens just filter.
        val lead = tokens.first()
        return when {
            title.startsWith(lead) -> RANK_TITLE_PREFIX
            // The split on non-alphanumerics can leave empty pieces, which are skipped. For
            // example, "rep" hits "open report" here.
            title.split(WORD_SPLIT).any { word -> word.isNotEmpty() && word.startsWith(lead) } ->
                RANK_TITLE_WORD
            title.contains(lead) -> RANK_TITLE_SUBSTRING
            else -> RANK_OTHER
        }
    }

    /**
     * Filters and ranks [destinations] for [query]. A blank query returns nothing.
     */
    fun search(destinations: List<PaletteDestination>, query: String): List<PaletteDestination> =
        destinations
            .mapIndexedNotNull { index, destination ->
                rank(destination, query)?.let { Triple(it, index, destination) }
            }
            .sortedWith(compareBy({ it.first }, { it.second }))
            .map { it.third }
}
