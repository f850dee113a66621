/*
 * Functional interface that merges two values into one result.
 */
package functional;

/**
 * Functional interface
 */
public interface Combiner extends x0.c_2 {
    Object combine(Object first, Object second);
}
