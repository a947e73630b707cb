package com.welredor.queryengine.interpreter

import tj.QJson

private class InterpreterCommandToFunction59(private val interpreter: Interpreter<Any?>) :
    (Interpreter.a_3, String, List<QJson>) -> (Any?) -> Boolean {
  override fun invoke(context: Interpreter.a_3, command: String, args: List<QJson>): (Any?) -> Boolean {
    require(args.size == 2)
    with(interpreter) {
      // The first argument is evaluated through context. The second is passed unevaluated as a
      // primitive.
      return a.q(
        context.g(args[0]),
        args[1] as QJson.QJsonPrimitive
      )
    }
  }
}

/** The handler, for the interpreter's command table (the class is private to this file). */
internal fun interpreterCommand59(interpreter: Interpreter<Any?>): (Interpreter.a_3, String, List<QJson>) -> Any? =
  InterpreterCommandToFunction59(interpreter)
