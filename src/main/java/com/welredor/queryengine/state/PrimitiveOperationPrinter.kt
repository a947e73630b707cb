package com.welredor.queryengine.state

/**
 * Any count but 1, even 0 or negative, is appended after the command.
 */
object PrimitiveOperationPrinter : (PrimitiveOperation) -> String {
    // A count of 1 is left out of the printed command
    override fun invoke(operation: PrimitiveOperation) = when (operation.count) {
        1 -> CRDTStateJson.command(operation).toString()
        else -> "" + CRDTStateJson.command(operation) + operation.count
    }
}
