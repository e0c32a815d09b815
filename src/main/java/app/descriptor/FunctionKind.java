/*
 * Defines nine shared FunctionKind constants, one per function category, built on
 * AbstractCallableKind. Each is a separate instance created once when the class initializes. Every
 * one passes the same value 9 to the superclass, so the constructor argument alone does not tell
 * them apart.
 */
package app.descriptor;

public final class FunctionKind extends AbstractCallableKind {
    public static final FunctionKind SUSPEND_FUNCTION = new FunctionKind(9);
    public static final FunctionKind EXTENSION_FUNCTION = new FunctionKind(9);
    public static final FunctionKind MEMBER_FUNCTION = new FunctionKind(9);
    public static final FunctionKind TOP_LEVEL_FUNCTION = new FunctionKind(9);
    public static final FunctionKind LOCAL_FUNCTION = new FunctionKind(9);
    public static final FunctionKind INLINE_FUNCTION = new FunctionKind(9);
    public static final FunctionKind OPERATOR_FUNCTION = new FunctionKind(9);
    public static final FunctionKind INFIX_FUNCTION = new FunctionKind(9);
    public static final FunctionKind TAILREC_FUNCTION = new FunctionKind(9);

    public FunctionKind(int i) {
        super(i);
    }
}
