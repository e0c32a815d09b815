/*
 * Abstract BodyFactory subclass that FunctionKind extends; its constructor only forwards the
 * integer.
 */
package app.descriptor;

import app.network.BodyFactory;

public abstract class AbstractCallableKind extends BodyFactory {
    public AbstractCallableKind(int i) {
        super(i);
    }
}
