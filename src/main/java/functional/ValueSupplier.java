/*
 * Functional interface that supplies a value on demand through get.
 */
package functional;

/**
 * Functional interface
 */
public interface ValueSupplier extends x0.c_2 {
  Object get();
}
