/*
 * Runtime-retained annotation with a required string value and an opt-in allowUnsafeNonAsciiValues
 * flag, false by default.
 */
package app.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface HeaderValue {

    boolean allowUnsafeNonAsciiValues() default false;

    String value();
}
