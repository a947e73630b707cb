/*
 * Builds a predicate from a path and two evaluated predicates, passed in that order to
 * propertyMatchesPredicates.
 */
package com.welredor.queryengine.interpreter

import com.welredor.queryengine.queries.Predicate
import tj.QJson

@Suppress("UNCHECKED_CAST")
internal class InterpreterCommandToFunction7(
    private val interpreter: Interpreter<Any>
) : Function3<Interpreter.Context2, String, List<QJson>, Predicate<Any>> {

    override fun invoke(
        context: Interpreter.Context2,
        command: String,
        params: List<QJson>
    ): Predicate<Any> {
        // The parameters go through argsOf with an expected count of three and the FUNCTION kind,
        // and whatever it returns must hold exactly three entries or require throws.
        val evalParams = interpreter.argsOf(params, 3, Interpreter.ArgKind.FUNCTION)
        require(evalParams.size == 3)
        return interpreter.predicates.propertyMatchesPredicates(
            interpreter.evaluatePath(context, evalParams[0]),
            interpreter.evaluateNode(context, evalParams[1]) as Predicate<Any>,
            interpreter.evaluateNode(context, evalParams[2]) as Predicate<Any>
        )
    }
}
