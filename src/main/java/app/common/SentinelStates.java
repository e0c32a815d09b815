package app.common;

import app.internal.NamedMarker;

/**
 * Five distinct marker objects, each created once when this class loads and named separately.
 */
public abstract class SentinelStates {
    public static final NamedMarker stateReg = new NamedMarker("STATE_REG", 0);
    public static final NamedMarker stateCompleted = new NamedMarker("STATE_COMPLETED", 0);
    public static final NamedMarker stateCancelled = new NamedMarker("STATE_CANCELLED", 0);
    public static final NamedMarker noResult = new NamedMarker("NO_RESULT", 0);
    public static final NamedMarker paramClause0 = new NamedMarker("PARAM_CLAUSE_0", 0);
}
