package com.welredor.queryengine.interpreter

import tj.QJson

private class InterpreterCommandToFunction55(private val interpreter: Interpreter<Any?>) :
    (Interpreter.a_3, String, List<QJson>) -> (Any?) -> Boolean {
  override fun invoke(context: Interpreter.a_3, command: String, args: List<QJson>): (Any?) -> Boolean {
    require(args.size == 1)
    with(interpreter) {
      // The argument is passed as a raw primitive rather than evaluated through context.
      return a.I(args[0] as QJson.QJsonPrimitive)
    }
  }
}

/** The handler, for the interpreter's command table (the class is private to this file). */
internal fun interpreterCommand55(interpreter: Interpreter<Any?>): (Interpreter.a_3, String, List<QJson>) -> Any? =
  InterpreterCommandToFunction55(interpreter)
