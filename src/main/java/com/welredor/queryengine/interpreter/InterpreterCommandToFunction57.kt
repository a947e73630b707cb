package com.welredor.queryengine.interpreter

import tj.QJson

private class InterpreterCommandToFunction57(private val interpreter: Interpreter<Any?>) :
    (Interpreter.a_3, String, List<QJson>) -> (Any?) -> Boolean {
  override fun invoke(context: Interpreter.a_3, command: String, args: List<QJson>): (Any?) -> Boolean {
    require(args.size == 1)
    with(interpreter) {
      // The argument must evaluate to a list. The cast does not check the element types.
      return a.l(context.h(args[0]) as List<GeneralPredicate>)
    }
  }
}

/** The handler, for the interpreter's command table (the class is private to this file). */
internal fun interpreterCommand57(interpreter: Interpreter<Any?>): (Interpreter.a_3, String, List<QJson>) -> Any? =
  InterpreterCommandToFunction57(interpreter)
