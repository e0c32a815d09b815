/*
 * Abstract BodyFactory subclass that PropertyKind extends; its constructor only forwards the
 * integer.
 */
package app.descriptor;

import app.network.BodyFactory;

public abstract class AbstractPropertyKind extends BodyFactory {
    public AbstractPropertyKind(int i) {
        super(i);
    }
}
