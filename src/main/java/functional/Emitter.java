/*
 * Declares no members of its own beyond those inherited from x0.c_2.
 */
package functional;

public interface Emitter extends x0.c_2 {
}
