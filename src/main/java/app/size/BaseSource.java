/*
 * Abstract base for SuspendSource implementations, adding no members of its own.
 */
package app.size;

public abstract class BaseSource implements SuspendSource {
}
