package app.crdt.query

import definitions.QueryDefinitions
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serializable definition of a project's queries and their metadata.
 */
@Serializable
@SerialName("com.welredor.queryengine.queries.ProjectDefinition")
data class ProjectDefinition(
    val queries: QueryDefinitions,
    @SerialName("queries_metadata") val queriesMetadata: Map<String, String>,
)
