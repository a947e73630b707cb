/*
 * A query-state source that also runs, returning RxJava's internal subscribe-on Completable.
 */
package app.rx2

import io.reactivex.internal.operators.completable.CompletableSubscribeOn

interface StateRunner: QueryStateSource {
    fun run(): CompletableSubscribeOn
}
