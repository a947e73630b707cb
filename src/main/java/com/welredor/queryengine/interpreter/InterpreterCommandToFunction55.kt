package com.welredor.queryengine.interpreter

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
