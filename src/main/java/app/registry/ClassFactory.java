package app.registry;

import java.util.List;

public abstract class ClassFactory {
    /**
     * Builds a k4.b_2 from the given argument list.
     */
    public abstract k4.b_2 create(List list);
}
