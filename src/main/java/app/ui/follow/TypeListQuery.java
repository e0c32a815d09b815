/*
 * Returns a value computed from a list of KType when invoked. Kinds 1 and 2 give the classifier of
 * the first type, and every other kind gives the list size as an Integer; for example, a
 * two-element list with kind 0 yields 2.
 */
package app.ui.follow;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KType;

public final class TypeListQuery implements Function0 {
    public final int kind;
    public final List types;

    public TypeListQuery(List list, int i) {
        this.kind = i;
        this.types = list;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return Integer.valueOf(this.types.size());
            case 1:
                // get(0) throws IndexOutOfBoundsException on an empty list, and the classifier may
                // itself be null for a type that has none.
                return ((KType) this.types.get(0)).getClassifier();
            case 2:
                return ((KType) this.types.get(0)).getClassifier();
            case 3:
                return Integer.valueOf(this.types.size());
            case 4:
                return Integer.valueOf(this.types.size());
            default:
                return Integer.valueOf(this.types.size());
        }
    }
}
