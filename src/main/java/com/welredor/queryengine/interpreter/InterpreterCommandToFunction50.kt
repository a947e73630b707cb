package com.welredor.queryengine.interpreter

import tj.QJson

private class InterpreterCommandToFunction50(private val interpreter: Interpreter<Any?>) :
    (Interpreter.a_3, String, List<QJson>) -> (Any?) -> Boolean {
  override fun invoke(context: Interpreter.a_3, command: String, args: List<QJson>): (Any?) -> Boolean {
    // Exactly one argument is allowed. It must evaluate to a Double, otherwise the cast throws.
    require(args.size == 1)
    with(interpreter) {
      return a.G(context.h(args[0]) as Double)
    }
  }
}

/** The handler, for the interpreter's command table (the class is private to this file). */
internal fun interpreterCommand50(interpreter: Interpreter<Any?>): (Interpreter.a_3, String, List<QJson>) -> Any? =
  InterpreterCommandToFunction50(interpreter)
