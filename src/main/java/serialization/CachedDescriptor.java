package serialization;

import java.util.Set;

/**
 * A descriptor that keeps the set of its element names.
 */
public interface CachedDescriptor {
    Set<String> getElementNames();
}
