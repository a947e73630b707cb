/*
 * Declares how user state is updated from events or from a partial environment, returning the new
 * state with error messages, and builds the query manager from a project definition. The factory
 * creates an interpreter over the JSON accessor. It builds a function table from the query
 * definitions, or from an empty list when there are none, and then an environment from strings,
 * identifiers, paths, queries and that table. Each metadata entry is interpreted into a
 * GeneralQuery and wrapped with Queries.makeQuery, and entries the interpreter rejects are dropped
 * from the saved map.
 */
package app.crdt.query

import accessor.JsonAccessor
import com.welredor.queryengine.interpreter.Interpreter as a_2
import com.welredor.queryengine.queries.Queries
import com.welredor.queryengine.queries.QueryManagerImpl
import values.Value

interface QueryRunner<P : Any?> {
    fun parseQuery(userState: UserState, sessionId: String?, eventsCache: List<Value<P>>): Result
    fun parseQueries(userState: UserState, events: List<Value<P>>): Result
    fun applyUpdate(userState: UserState, partial: PartialEnvironment): Result

    data class Result(val userState: UserState, val errors: List<String>)

    companion object {
        internal fun create(project: ProjectDefinition, jsonAccessor: JsonAccessor<*>) = QueryManagerFactory.create(project, jsonAccessor)
    }

    object QueryManagerFactory {
        internal fun create(projectDefinition: ProjectDefinition, accessor: JsonAccessor<*>): QueryManagerImpl<Any?> {
            val interpreter = a_2<Any?>(accessor)
            val queries = projectDefinition.queries
            val queriesList = queries.queries ?: emptyList()
            val definitions = queries.definitions
            // The same call is used with an empty list, so the environment is always built with a
            // function table.
            val functionTable = if (definitions != null) {
                a_2.c_2(definitions, LinkedHashMap<Any?, Any?>())
            } else {
                a_2.c_2(emptyList<Any>(), LinkedHashMap<Any?, Any?>())
            }
            val environment = a_2.a_3(queries.strings, queries.identifiers, queries.paths, queriesList, functionTable)
            // Queries the interpreter rejects are left out
            val savedQueries = queries
                .queriesMetadata
                .mapNotNull { (k, v) ->
                    val parsed = try {
                        // Only IllegalArgumentException is caught; any other exception from the
                        // interpreter or from the cast propagates out of create.
                        interpreter.h(environment, v) as GeneralQuery<Any?, Any?>
                    } catch (e: IllegalArgumentException) {
                        null
                    }

                    if (parsed != null) {
                        k to Queries.makeQuery(parsed)
                    } else null
                }
                .toMap()

            return QueryManagerImpl(
                savedQueries,
                queries.options,
                accessor,
                projectDefinition.queriesMetadata
            )
        }
    }
}
