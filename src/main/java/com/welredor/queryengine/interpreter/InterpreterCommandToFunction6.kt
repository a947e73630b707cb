/*
 * Same path as the four-argument handlers, but the evaluated arguments go to a.y: the first two
 * through g, the last two through h, then cast to a (Double) -> Any function and a
 * GeneralPredicate.
 */
package com.welredor.queryengine.interpreter

import tj.QJson

import values.Value as b_2

private class InterpreterCommandToFunction6(private val interpreter: Interpreter<Any?>) :
    (Interpreter.a_3, String, List<QJson>) -> (b_2<Any?>) -> Any? {
  override fun invoke(context: Interpreter.a_3, command: String, args: List<QJson>): (b_2<Any?>) -> Any? {
    with(interpreter) {
      val argsEval = args.a(4, Interpreter.b_2.b)
      require(argsEval.size == 4)
      // The (Double) -> Any cast is unchecked because of type erasure, so a wrong function type
      // fails only when it is called, while a wrong GeneralPredicate throws ClassCastException
      // right here.
      return a.y(
        context.g(argsEval[0]),
        context.g(argsEval[1]),
        context.h(argsEval[2]) as (Double) -> Any,
        context.h(argsEval[3]) as GeneralPredicate
      )
    }
  }
}

/** The handler, for the interpreter's command table (the class is private to this file). */
internal fun interpreterCommand6(interpreter: Interpreter<Any?>): (Interpreter.a_3, String, List<QJson>) -> Any? =
  InterpreterCommandToFunction6(interpreter)
