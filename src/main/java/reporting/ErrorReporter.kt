package reporting

/** Where the SDK reports its errors: a message and, when there is one, the cause. */
interface ErrorReporter {
    fun report(message: String, throwable: Throwable?)
}
