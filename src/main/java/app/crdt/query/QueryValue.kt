/*
 * The result of evaluating a query, either boolean or numeric, with conversions both ways.
 */
package app.crdt.query

sealed interface QueryValue {
    companion object {
        val INITIAL = 0
    }

    fun getNumber() : Number
    fun asBoolean() : Boolean

    data class BooleanValue(
        val value: Boolean
    ) : QueryValue {
        override fun getNumber() : Number {
            // True maps to 1 and false to 0, so booleans can be summed or compared.
            return if(value) 1 else 0
        }

        override fun asBoolean(): Boolean = value

        override fun toString(): String = "BooleanResult(value=$value)"
    }

    data class NumberValue(
        val value: Number
    ) : QueryValue {
        override fun getNumber() : Number {
            return value
        }

        override fun asBoolean(): Boolean {
            // Any non-zero value is true, including NaN, because NaN != 0.0 holds.
            return value.toDouble() != 0.0
        }

        override fun toString(): String = "NumberResult(value=$value)"
    }
}
