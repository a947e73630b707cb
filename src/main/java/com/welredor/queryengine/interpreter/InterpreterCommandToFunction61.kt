package com.welredor.queryengine.interpreter

import tj.QJson

private class InterpreterCommandToFunction61(private val interpreter: Interpreter<Any?>) :
    (Interpreter.a_3, String, List<QJson>) -> (Any?) -> Boolean {
  override fun invoke(context: Interpreter.a_3, command: String, args: List<QJson>): (Any?) -> Boolean {
    require(args.size == 2)
    with(interpreter) {
      // the first argument is evaluated before the second
      val listArg = context.g(args[0])
      // Keeping listArg in a local preserves its evaluation ahead of args[1], even though it is
      // passed second.
      return a.p(
        context.e(args[1]),
        listArg
      )
    }
  }
}

/** The handler, for the interpreter's command table (the class is private to this file). */
internal fun interpreterCommand61(interpreter: Interpreter<Any?>): (Interpreter.a_3, String, List<QJson>) -> Any? =
  InterpreterCommandToFunction61(interpreter)
