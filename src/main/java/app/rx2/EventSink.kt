/*
 * Receives a batch of events as an ArrayList whose element type is unchecked.
 */
package app.rx2

import java.util.ArrayList

interface EventSink {
    fun accept(events: ArrayList<*>)
}
