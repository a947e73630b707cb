package com.welredor.queryengine.interpreter

import tj.QJson

import values.Value as b_2

private class InterpreterCommandToFunction64(private val interpreter: Interpreter<Any?>) :
    (Interpreter.a_3, String, List<QJson>) -> (b_2<Any?>) -> Boolean {
  override fun invoke(context: Interpreter.a_3, command: String, args: List<QJson>): (b_2<Any?>) -> Boolean {
    require(args.size == 2)
    with(interpreter) {
      // the first argument is evaluated before the second
      val listArg = context.g(args[0])
      // Keeping listArg in a local preserves its evaluation ahead of args[1], even though it is
      // passed second.
      return a.T(
        context.e(args[1]),
        listArg
      )
    }
  }
}

/** The handler, for the interpreter's command table (the class is private to this file). */
internal fun interpreterCommand64(interpreter: Interpreter<Any?>): (Interpreter.a_3, String, List<QJson>) -> Any? =
  InterpreterCommandToFunction64(interpreter)
