package com.welredor.queryengine.interpreter

private class InterpreterCommandToFunction62(private val interpreter: Interpreter<Any?>) :
    (Interpreter.a_3, String, List<QJson>) -> (Any?) -> Boolean {
  override fun invoke(context: Interpreter.a_3, command: String, args: List<QJson>): (Any?) -> Boolean {
    with(interpreter) {
      // There is no size check. Only args[0] is used, so an empty list throws.
      return a.D(context.e(args[0]))
    }
  }
}
