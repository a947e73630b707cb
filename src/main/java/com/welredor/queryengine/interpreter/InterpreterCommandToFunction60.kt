package com.welredor.queryengine.interpreter

import tj.QJson

private class InterpreterCommandToFunction60(private val interpreter: Interpreter<Any?>) :
    (Interpreter.a_3, String, List<QJson>) -> (Any?) -> Boolean {
  override fun invoke(context: Interpreter.a_3, command: String, args: List<QJson>): (Any?) -> Boolean {
    with(interpreter) {
      // There is no size check. Only args[0] is used, so an empty list throws.
      return a.o(context.e(args[0]))
    }
  }
}

/** The handler, for the interpreter's command table (the class is private to this file). */
internal fun interpreterCommand60(interpreter: Interpreter<Any?>): (Interpreter.a_3, String, List<QJson>) -> Any? =
  InterpreterCommandToFunction60(interpreter)
