package app.registry;

import java.util.List;

public abstract class ClassFactory {
    /**
     * Builds a kotlinx.serialization.KSerializer from the given argument list.
     */
    public abstract kotlinx.serialization.KSerializer create(List list);
}
