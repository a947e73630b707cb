package com.welredor.queryengine.interpreter

import tj.QJson

private class InterpreterCommandToFunction54(private val interpreter: Interpreter<Any?>) :
    (Interpreter.a_3, String, List<QJson>) -> (Boolean) -> Boolean {
  override fun invoke(context: Interpreter.a_3, command: String, args: List<QJson>): (Boolean) -> Boolean {
    // Takes no arguments. Neither context nor command is used here.
    require(args.isEmpty())
    with(interpreter) {
      return a.c
    }
  }
}

/** The handler, for the interpreter's command table (the class is private to this file). */
internal fun interpreterCommand54(interpreter: Interpreter<Any?>): (Interpreter.a_3, String, List<QJson>) -> Any? =
  InterpreterCommandToFunction54(interpreter)
