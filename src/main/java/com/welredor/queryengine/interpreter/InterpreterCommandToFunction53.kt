package com.welredor.queryengine.interpreter

import tj.QJson

private class InterpreterCommandToFunction53(private val interpreter: Interpreter<Any?>) :
    (Interpreter.a_3, String, List<QJson>) -> (Any?) -> Boolean {
  override fun invoke(context: Interpreter.a_3, command: String, args: List<QJson>): (Any?) -> Boolean {
    with(interpreter) {
      // Only args[0] is read, and it is not evaluated. An empty list throws, and extra arguments
      // are ignored.
      return a.C(args[0] as QJson.QJsonPrimitive)
    }
  }
}

/** The handler, for the interpreter's command table (the class is private to this file). */
internal fun interpreterCommand53(interpreter: Interpreter<Any?>): (Interpreter.a_3, String, List<QJson>) -> Any? =
  InterpreterCommandToFunction53(interpreter)
