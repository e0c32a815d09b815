/*
 * Holds two shared ObjectKind instances, each created once with the same argument 9.
 */
package app.descriptor;

public final class ObjectKind extends AbstractKind {

    public static final ObjectKind EMPTY_OBJECT = new ObjectKind(9);
    public static final ObjectKind SYNTHETIC_OBJECT = new ObjectKind(9);

    public ObjectKind(int i) {
        super(i);
    }
}
