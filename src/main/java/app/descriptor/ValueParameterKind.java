/*
 * Exposes one shared ValueParameterKind instance, created once with argument 9, directly under
 * BodyFactory.
 */
package app.descriptor;

import app.network.BodyFactory;

public final class ValueParameterKind extends BodyFactory {
    public static final ValueParameterKind VALUE_PARAMETER_INSTANCE = new ValueParameterKind(9);

    public ValueParameterKind(int i) {
        super(i);
    }
}
