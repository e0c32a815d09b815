/*
 * Holds four shared PropertyKind instances for property categories, built on AbstractPropertyKind;
 * each is a distinct object created once with argument 9.
 */
package app.descriptor;

public final class PropertyKind extends AbstractPropertyKind {
    public static final PropertyKind VAL_PROPERTY = new PropertyKind(9);
    public static final PropertyKind VAR_PROPERTY = new PropertyKind(9);
    public static final PropertyKind LAZY_PROPERTY = new PropertyKind(9);
    public static final PropertyKind DELEGATED_PROPERTY = new PropertyKind(9);

    public PropertyKind(int i) {
        super(i);
    }
}
