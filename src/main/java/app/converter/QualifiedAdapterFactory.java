/*
 * Retrofit converter factory that builds request and response converters from one Moshi instance.
 * It picks each adapter by the declared type plus any JSON qualifier annotations it is given.
 * Response converters are wrapped in BomSkippingJsonAdapter.
 */
package app.converter;

import com.squareup.moshi.JsonQualifier;
import com.squareup.moshi.Moshi;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class QualifiedAdapterFactory extends Converter.Factory {
    public final Moshi moshi;

    public QualifiedAdapterFactory(Moshi moshi) {
        this.moshi = moshi;
    }

    public static Set qualifierAnnotations(Annotation[] annotations) {
        Set set = null;
        for (Annotation annotation : annotations) {
            if (annotation.annotationType().isAnnotationPresent(JsonQualifier.class)) {
                if (set == null) {
                    set = new LinkedHashSet();
                }
                set.add(annotation);
            }
        }
        return set != null ? Collections.unmodifiableSet(set) : Collections.emptySet();
    }

    @Override
    public final Converter requestBodyConverter(Type type, Annotation[] annotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Only the annotations passed for the parameter are searched; the method annotations play
        // no part in choosing the adapter.
        Set qualifierAnnotations = qualifierAnnotations(annotations);
        return new MoshiRequestBodyConverter(this.moshi.adapter(type, qualifierAnnotations, null));
    }

    @Override
    public final Converter responseBodyConverter(Type type, Annotation[] annotations, Retrofit holder) {
        Set qualifierAnnotations = qualifierAnnotations(annotations);
        // Same lookup as for requests, but the adapter is wrapped so that a byte order mark is
        // skipped and trailing data is rejected.
        return new BomSkippingJsonAdapter(this.moshi.adapter(type, qualifierAnnotations, null));
    }
}
