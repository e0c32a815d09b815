package crypto;

/**
 * A point of the Edwards curve in affine coordinates, as Curve25519 builds it: c is x, d is y.
 */
public final class AffinePoint {
    public Object c;
    public Object d;
}
