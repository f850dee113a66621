/*
 * Functional interface that turns one value into another through map.
 */
package functional;

/**
 * Functional interface
 */
public interface Mapper extends x0.c_2 {
    Object map(Object v);
}
