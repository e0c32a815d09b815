/*
 * Runtime-retained annotation holding an array of names, readable through reflection.
 */
package serialization;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface FieldNames {
    String[] names();
}
