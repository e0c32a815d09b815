/*
 * Computes the Ed25519 curve constants and base-point tables once, with BigInteger arithmetic, in
 * the static initializer. addPoints does affine twisted Edwards addition, and doubles when given
 * one point twice. toPrecomputed turns a point into (y+x, y−x, 2d·x·y), and toLittleEndian plus
 * FieldCodec.toLongArray convert each field element into the long arrays stored in the public
 * fields.
 */
package crypto;

import java.lang.reflect.Array;
import java.math.BigInteger;

/**
 * Edwards 曲线常量及基点预计算表。
 */
public abstract class Curve25519 {
    /**
     * Static fields initialize in source order, so fieldPrime must stay above curveD and curveD2,
     * which are reduced modulo it.
     */
    public static final BigInteger fieldPrime = BigInteger.valueOf(2).pow(255).subtract(BigInteger.valueOf(19));
    public static final BigInteger curveD = BigInteger.valueOf(-121665).multiply(BigInteger.valueOf(121666).modInverse(fieldPrime)).mod(fieldPrime);
    public static final BigInteger curveD2 = BigInteger.valueOf(2).multiply(curveD).mod(fieldPrime);
    public static final long[] dLongs;
    public static final long[] twoDLongs;
    public static final long[] sqrtMinus1Longs;
    public static final PrecomputedPoint[][] basePointTable;
    public static final PrecomputedPoint[] smallTable;

    /**
     * 仿射坐标下的 Edwards 点加法（c 为 x，d 为 y）。
     */
    public static AffinePoint addPoints(AffinePoint first, AffinePoint second) {
        AffinePoint sum = new AffinePoint();
        BigInteger prime = fieldPrime;
        // d·x1·x2·y1·y2 is shared by both denominators. With a = −1 the sum is x3 = (y1x2 +
        // x1y2)/(1 + dxy) and y3 = (x1x2 + y1y2)/(1 − dxy).
        BigInteger dxy = curveD.multiply(((BigInteger) first.d).multiply((BigInteger) second.d).multiply(((BigInteger) first.c).multiply((BigInteger) second.c))).mod(prime);
        sum.c = ((BigInteger) first.d).multiply((BigInteger) second.c)
                .add(((BigInteger) first.c).multiply((BigInteger) second.d))
                .multiply((BigInteger.ONE.add(dxy)).modInverse(prime)).mod(prime);
        sum.d = ((BigInteger) first.c).multiply((BigInteger) second.c)
                .add(((BigInteger) first.d).multiply((BigInteger) second.d))
                .multiply((BigInteger.ONE.subtract(dxy)).modInverse(prime)).mod(prime);
        return sum;
    }

    /**
     * Right-aligns the big-endian bytes into 32 and reverses them. For value 1, toByteArray gives
     * {1}, which is copied to index 31 and then swapped to index 0. A value needing more than 32
     * bytes makes the offset negative, and arraycopy throws.
     */
    public static byte[] toLittleEndian(BigInteger value) {
        byte[] result = new byte[32];
        byte[] bytes = value.toByteArray();
        int offset = 32 - bytes.length;
        System.arraycopy(bytes, 0, result, offset, bytes.length);
        for (int i = 0; i < 16; i++) {
            byte tmp = result[i];
            int j = 31 - i;
            result[i] = result[j];
            result[j] = tmp;
        }
        return result;
    }

    static {
        BigInteger one = BigInteger.ONE;
        BigInteger sqrtMinus1 = BigInteger.valueOf(2).modPow(fieldPrime.subtract(one).divide(BigInteger.valueOf(4)), fieldPrime);
        AffinePoint base = new AffinePoint();
        // Base point B has y = 4/5 mod p, and x is recovered from x² = (y² − 1)/(d·y² + 1).
        BigInteger y = BigInteger.valueOf(4L).multiply(BigInteger.valueOf(5L).modInverse(fieldPrime)).mod(fieldPrime);
        base.d = y;
        BigInteger xSquared = y.pow(2).subtract(one).multiply((curveD.multiply(y.pow(2))).add(one).modInverse(fieldPrime));
        BigInteger prime = fieldPrime;
        // The candidate root is xSquared^((p+3)/8). If its square differs from xSquared mod p,
        // multiplying by 2^((p−1)/4), a square root of −1, corrects it.
        BigInteger x = xSquared.modPow(((prime.add(BigInteger.valueOf(3))).divide(BigInteger.valueOf(8))), prime);
        if (!(x.pow(2).subtract(xSquared)).mod(prime).equals(BigInteger.ZERO)) {
            x = x.multiply(sqrtMinus1).mod(prime);
        }
        // Of the two roots x and p−x, keeps the even one.
        base.c = x.testBit(0) ? prime.subtract(x) : x;
        dLongs = FieldCodec.toLongArray(toLittleEndian(curveD));
        twoDLongs = FieldCodec.toLongArray(toLittleEndian(curveD2));
        sqrtMinus1Longs = FieldCodec.toLongArray(toLittleEndian(sqrtMinus1));
        basePointTable = (PrecomputedPoint[][]) Array.newInstance(PrecomputedPoint.class, 32, 8);
        AffinePoint step = base;
        // Row i holds (j+1)·256^i·B for j = 0..7: the inner loop stores step through 8·step, then
        // eight doublings multiply step by 256.
        for (int i = 0; i < 32; i++) {
            AffinePoint point = step;
            for (int j = 0; j < 8; j++) {
                basePointTable[i][j] = toPrecomputed(point);
                point = addPoints(point, step);
            }
            for (int j = 0; j < 8; j++) {
                step = addPoints(step, step);
            }
        }
        AffinePoint doubled = addPoints(base, base);
        smallTable = new PrecomputedPoint[8];
        // smallTable holds B, 3B, 5B, … 15B, stepping by the doubled point.
        for (int i = 0; i < 8; i++) {
            smallTable[i] = toPrecomputed(base);
            base = addPoints(base, doubled);
        }
    }

    /**
     * y − x can be negative, but BigInteger.mod always returns a value in [0, p), so
     * toLittleEndian receives a non-negative input.
     */
    public static PrecomputedPoint toPrecomputed(AffinePoint point) {
        BigInteger prime = fieldPrime;
        return new PrecomputedPoint(FieldCodec.toLongArray(toLittleEndian((((BigInteger) point.d).add((BigInteger) point.c)).mod(prime))), FieldCodec.toLongArray(toLittleEndian((((BigInteger) point.d).subtract((BigInteger) point.c)).mod(prime))), FieldCodec.toLongArray(toLittleEndian((curveD2.multiply((BigInteger) point.c).multiply((BigInteger) point.d)).mod(prime))));
    }
}
