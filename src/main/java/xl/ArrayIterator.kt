/*
 * Iterates an array from front to back through a mutable, public index.
 */
package xl

import java.util.NoSuchElementException

class ArrayIterator<T>(val array: Array<T>) : Iterator<T> {
    var index = 0

    override fun hasNext() = index < array.size

    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undo the post-increment so that after a failed next, index is back at array.size.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
