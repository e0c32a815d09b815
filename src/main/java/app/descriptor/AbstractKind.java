/*
 * Abstract BodyFactory subclass that ObjectKind extends; its constructor only forwards the
 * integer.
 */
package app.descriptor;

import app.network.BodyFactory;

public abstract class AbstractKind extends BodyFactory {
    public AbstractKind(int i) {
        super(i);
    }
}
