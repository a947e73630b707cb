package debugmodel

/** One entry of the SDK's debug view: something the SDK did. */
interface DebugAction

/** An event the app tracked. */
class TrackedEventAction : DebugAction

/** An event the SDK processed. */
class EventAction : DebugAction

/** An identity the SDK was given. */
class IdentityAction : DebugAction

/** An ad impression's targeting. */
class ImpressionAction : DebugAction

/** A cohort the user entered or left. */
class CohortAction : DebugAction
