package values

/**
 * A number held in a CRDT state: a primitive slot's value or a numeric group key. Values order by
 * their number, so a LongValue and a DoubleValue compare as numbers.
 */
sealed class NumberValue : Comparable<NumberValue> {
    abstract val number: Number

    data class LongValue(override val number: Long) : NumberValue()
    data class DoubleValue(override val number: Double) : NumberValue()

    override fun compareTo(other: NumberValue): Int = number.toDouble().compareTo(other.number.toDouble())

    companion object {
        fun of(number: Number): NumberValue =
            if (number is Double || number is Float) DoubleValue(number.toDouble()) else LongValue(number.toLong())
    }
}
