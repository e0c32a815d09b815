package app.network;

/**
 * Base of the serial kinds in app.descriptor (the shape of kotlinx.serialization's SerialKind, which is sealed
 * there). Each kind is a distinct constant; the int is only its merged-class id.
 */
public abstract class BodyFactory {
    public final int id;

    public BodyFactory(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
