package com.welredor.queryengine.interpreter

import tj.QJson

private class InterpreterCommandToFunction58(private val interpreter: Interpreter<Any?>) :
    (Interpreter.a_3, String, List<QJson>) -> (Any?) -> Boolean {
  override fun invoke(context: Interpreter.a_3, command: String, args: List<QJson>): (Any?) -> Boolean {
    require(args.size == 1)
    with(interpreter) {
      // The cast to non-null Any throws here if the argument evaluates to null.
      return a.n(context.h(args[0]) as Any)
    }
  }
}

/** The handler, for the interpreter's command table (the class is private to this file). */
internal fun interpreterCommand58(interpreter: Interpreter<Any?>): (Interpreter.a_3, String, List<QJson>) -> Any? =
  InterpreterCommandToFunction58(interpreter)
