/*
 * Declares an IllegalArgumentException subtype that carries only the given message.
 */
package r4

class e_2(msg: String) : IllegalArgumentException(msg)
