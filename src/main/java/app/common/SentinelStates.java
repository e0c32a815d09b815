/*
 * Holds five named marker objects of the coroutines library's Symbol type, created once when the
 * class loads; each is a distinct object, so code compares against them by reference.
 */
package app.common;

import kotlinx.coroutines.internal.Symbol;

public abstract class SentinelStates {
    public static final Symbol stateReg = new Symbol("STATE_REG");
    public static final Symbol stateCompleted = new Symbol("STATE_COMPLETED");
    public static final Symbol stateCancelled = new Symbol("STATE_CANCELLED");
    public static final Symbol noResult = new Symbol("NO_RESULT");
    public static final Symbol paramClause0 = new Symbol("PARAM_CLAUSE_0");
}
