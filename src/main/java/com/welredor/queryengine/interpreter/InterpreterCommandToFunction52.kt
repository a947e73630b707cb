package com.welredor.queryengine.interpreter

import tj.QJson

private class InterpreterCommandToFunction52(private val interpreter: Interpreter<Any?>) :
    (Interpreter.a_3, String, List<QJson>) -> (Any?) -> Boolean {
  override fun invoke(context: Interpreter.a_3, command: String, args: List<QJson>): (Any?) -> Boolean {
    require(args.size == 1)
    with(interpreter) {
      // The single argument must evaluate to a GeneralPredicate. Any other value makes the cast
      // throw.
      return a.L(context.h(args[0]) as GeneralPredicate)
    }
  }
}

/** The handler, for the interpreter's command table (the class is private to this file). */
internal fun interpreterCommand52(interpreter: Interpreter<Any?>): (Interpreter.a_3, String, List<QJson>) -> Any? =
  InterpreterCommandToFunction52(interpreter)
