/*
 * Places another query's per-event state into a time bucket. update asks innerQuery first and
 * returns null when it does. Otherwise it records the bucket of the evaluation time as the window
 * key and stores the inner state under the event's own bucket. extract recomputes the current
 * bucket from the context time, offset and bucketDuration, drops entries from earlier buckets and
 * converts the rest with valueQuery. The result is a TimeWindowMonoidState that WindowMergeMonoid
 * can merge.
 */
package app.crdt.query

import values.Value
import app.crdt.state.OperationalState
import values.NumberValue as Primitive
import app.crdt.state.StateValue
import com.welredor.queryengine.queries.Queries
import com.welredor.queryengine.state.CRDTGroup
import com.welredor.queryengine.state.CRDTState
import kotlin.math.floor

class TumblingWindowQuery(
    private val innerQuery: GeneralQuery<Any, Any?>,
    private val queries: Queries,
    private val startTime: Number,
    private val bucketSize: Double,
    private val offset: Number,
    private val bucketDuration: Double,
    private val valueQuery: GeneralQuery<Any, Any?>,
) : StateQuery<Queries.TimeWindowMonoidState<Any>, Any?> {
    override fun update(event: Value<Any?>, ctx: EvalContext): CRDTState? {
        val stateOrNull = innerQuery.stateQuery.update(event, ctx)

        if (stateOrNull != null) {
            val timestampMillis = queries.requireDouble(event.get(queries.timeKeys)).toLong()
            // Bucket of the evaluation time and bucket of the event itself
            val currentBucket = floor((ctx.timestamp - startTime.toLong()) / bucketSize).toLong()
            // With ctx.timestamp 10500, startTime 500 and bucketSize 1000, the current bucket is
            // 10; an event at 9700 falls in bucket 9, because the event time is divided without
            // startTime.
            val eventBucket = floor(timestampMillis / bucketSize).toLong()

            return CRDTState(
                OperationalState(
                    stateOrNull.a.value()?.operations,
                    StateValue.GroupUpdate(
                        CRDTGroup.Windowed(
                            Primitive.LongValue(currentBucket),
                            mapOf(eventBucket to stateOrNull)
                                .map { (k, v) -> Primitive.LongValue(k) to v.c(null) }
                                .toMap()
                        )
                    )
                )
            )
        }

        return null
    }

    override fun extract(state: CRDTState?, ctx: EvalContext?): Queries.TimeWindowMonoidState<Any> {
        val group = (state?.a?.value()?.value as? StateValue.Group)?.value as? CRDTGroup.Windowed<*>
        val allEntries = group?.group ?: emptyMap<Any?, Any?>()
        // A null context counts as time 0; with offset 0 and bucketDuration 1000, time 10500 gives
        // 10, so entries in bucket 9 are dropped.
        val currTimestamp = floor(((ctx?.timestamp ?: 0L) - offset.toLong()) / bucketDuration).toLong()
        val currentWindow = (group?.key as Primitive.LongValue?)?.number

        // Only buckets at or after the current one are kept
        val result = allEntries.entries
            .filter {
                (it.key as Primitive.LongValue).number >= currTimestamp
            }
            .map { (k, v) ->
                (k as Primitive.LongValue).number to valueQuery.stateQuery.extract(v as CRDTState, ctx)
            }
            .toMap(LinkedHashMap())

        return Queries.TimeWindowMonoidState(currentWindow, result)
    }
}
