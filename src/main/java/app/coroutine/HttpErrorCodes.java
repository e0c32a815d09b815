/*
 * Holds seven fixed integer status codes in a set, built once when the class initializes.
 */
package app.coroutine;

import java.util.Set;

import app.network.DefaultInstances;

import kotlin.collections.SetsKt;

public final class HttpErrorCodes implements DefaultInstances {
   public static final Set knownErrorCodes;

   static {
      knownErrorCodes = SetsKt.setOf(new Integer[]{300, 301, 404, 405, 410, 414, 501});
   }
}
