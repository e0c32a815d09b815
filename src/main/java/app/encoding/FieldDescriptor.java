/*
 * Pairs a field name with a property map and compares both by value: equals needs the names and
 * the maps to be equal, and hashCode mixes the two.
 */
package app.encoding;

import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {
  public final String name;
  public final Map properties;

  public FieldDescriptor(String str, Map map) {
    this.name = str;
    this.properties = map;
  }

  /**
   * Gives a descriptor with an empty property map, so forName("id") twice yields equal
   * descriptors.
   */
  public static FieldDescriptor forName(String str) {
    return new FieldDescriptor(str, Collections.EMPTY_MAP);
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof FieldDescriptor)) {
      return false;
    }
    FieldDescriptor fieldDescriptor = (FieldDescriptor) obj;
    return this.name.equals(fieldDescriptor.name) && this.properties.equals(fieldDescriptor.properties);
  }

  @Override
  public final int hashCode() {
    return this.properties.hashCode() + (this.name.hashCode() * 31);
  }

  @Override
  public final String toString() {
    // Only the map values are printed, not their keys.
    return "FieldDescriptor{name=" + this.name + ", properties=" + this.properties.values() + "}";
  }
}
