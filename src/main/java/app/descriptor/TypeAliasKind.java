/*
 * Exposes one shared TypeAliasKind instance, created once with argument 9, directly under
 * BodyFactory.
 */
package app.descriptor;

import app.network.BodyFactory;

public final class TypeAliasKind extends BodyFactory {
    public static final TypeAliasKind TYPE_ALIAS_INSTANCE = new TypeAliasKind(9);

    public TypeAliasKind(int i) {
        super(i);
    }
}
