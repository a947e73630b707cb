/*
 * Exposes an RxJava Subject whose element type is left unspecified.
 */
package app.rx2

interface SubjectSource {
    fun subject(): io.reactivex.subjects.Subject<*>
}
