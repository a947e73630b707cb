/*
 * Wraps a single immutable String in a class of its own.
 */
package app.rx2

class StringValue (val value: String) {



}
