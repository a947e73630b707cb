package definitions

import kotlinx.serialization.Serializable
import tj.QJson

/**
 * A project's queries as the interpreter reads them: the tables that expressions refer to by index
 * (strings, identifiers, paths, queries and the shared sub-expressions in `definitions`), each
 * query's expression by id (`queriesMetadata`) and, by event name, the ids of the queries that the
 * event runs (`options`).
 */
@Serializable
data class QueryDefinitions(
    val queries: List<QJson>? = null,
    val definitions: List<QJson>? = null,
    val strings: List<String> = emptyList(),
    val identifiers: List<String> = emptyList(),
    val paths: List<List<String>> = emptyList(),
    val queriesMetadata: Map<String, QJson> = emptyMap(),
    val options: Map<String, List<String>> = emptyMap(),
)
