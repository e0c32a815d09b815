/*
 * Runtime-retained annotation holding a single boolean flag, encoded, which defaults to false.
 */
package app.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface EncodedPart {
    boolean encoded() default false;
}
