package com.welredor.queryengine.interpreter

import tj.QJson

private class InterpreterCommandToFunction51(private val interpreter: Interpreter<Any?>) :
    (Interpreter.a_3, String, List<QJson>) -> (Any?) -> Boolean {
  override fun invoke(context: Interpreter.a_3, command: String, args: List<QJson>): (Any?) -> Boolean {
    // Exactly one argument is allowed. It must evaluate to a Double, otherwise the cast throws.
    require(args.size == 1)
    with(interpreter) {
      return a.H(context.h(args[0]) as Double)
    }
  }
}

/** The handler, for the interpreter's command table (the class is private to this file). */
internal fun interpreterCommand51(interpreter: Interpreter<Any?>): (Interpreter.a_3, String, List<QJson>) -> Any? =
  InterpreterCommandToFunction51(interpreter)
