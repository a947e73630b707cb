package query

import app.crdt.query.QueryRunner

/** The native engine's name for the query engine's runner; QueryManager.create loads a project. */
typealias QueryManager<P> = QueryRunner<P>
