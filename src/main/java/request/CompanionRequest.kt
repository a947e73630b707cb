package request

/** A request for a companion's content, for the companion of that id. */
class CompanionRequest(val companionId: String?)
