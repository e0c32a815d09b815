/*
 * Declares a read-only view of a declaration: its name, kind and annotations, indexed access to
 * its children by position and name with their annotation lists, and flag, external and inline
 * queries.
 */
package app.descriptor;

import java.lang.annotation.Annotation;
import java.util.List;

import app.network.BodyFactory;

public interface Declaration {
    public boolean isExternal();

    public int indexOfName(String str);

    public int size();

    public String getNameAt(int i);

    public List<Annotation> getTypesAt(int i);

    public Declaration getChildAt(int i);

    public List<Annotation> getAnnotations();

    public BodyFactory getKind();

    public String getName();

    boolean hasFlag(int i);

    public boolean isInline();

}
