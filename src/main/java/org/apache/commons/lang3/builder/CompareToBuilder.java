/*
 * Folds a series of pairwise comparisons into one int. Each append overload compares one pair and
 * writes the shared comparison field, and toComparison reads it back. Every overload returns at
 * once while that field is non-zero, so the order of append calls sets priority and the first call
 * is the most significant key. The array overloads settle identity, null and length themselves,
 * then feed elements one at a time to the scalar overloads. append(Object, Object, Comparator)
 * sends arrays through appendArray, which leads back to the Object[] overload for nested arrays.
 * Each call returns this, so calls chain.
 */
package org.apache.commons.lang3.builder;

import java.util.Comparator;

/**
 * Builds a comparison result from a chain of pairwise comparisons. Once a non-zero result has been recorded, later
 * comparisons are skipped and the first difference is kept.
 */
public class CompareToBuilder {

  /** The current comparison result. */
  private int comparison;

  /**
   * Creates a builder with no difference recorded yet.
   */
  public CompareToBuilder() {
    // The result starts at 0 and stays 0 until the first pair that differs. Every method returns
    // early once it is non-zero, so the first difference in call order decides the outcome.
    this.comparison = 0;
  }

  /**
   * Dispatches the comparison of two arrays of the same type to the matching array method. Arrays that are not
   * primitive arrays are compared as {@code Object[]}.
   *
   * @param lhs       left-hand side array
   * @param rhs       right-hand side array
   * @param comparator a Comparator to compare with. May be null for raw Comparable
   */
  private void appendArray(final Object lhs, final Object rhs, final Comparator<?> comparator) {
    // Only lhs is tested. rhs must be an array of the same type, or the cast throws
    // ClassCastException. Every non-primitive array, including nested ones, passes the Object[]
    // cast.
    if (lhs instanceof long[]) {
      // The instanceof tests pick one branch by lhs's runtime array class. A primitive array never
      // passes the Object[] cast, which is why each primitive type needs its own branch before the
      // fallback.
      append((long[]) lhs, (long[]) rhs);
    } else if (lhs instanceof int[]) {
      append((int[]) lhs, (int[]) rhs);
    } else if (lhs instanceof short[]) {
      append((short[]) lhs, (short[]) rhs);
    } else if (lhs instanceof char[]) {
      append((char[]) lhs, (char[]) rhs);
    } else if (lhs instanceof byte[]) {
      append((byte[]) lhs, (byte[]) rhs);
    } else if (lhs instanceof double[]) {
      append((double[]) lhs, (double[]) rhs);
    } else if (lhs instanceof float[]) {
      append((float[]) lhs, (float[]) rhs);
    } else if (lhs instanceof boolean[]) {
      append((boolean[]) lhs, (boolean[]) rhs);
    } else {
      // Not an array of primitives
      append((Object[]) lhs, (Object[]) rhs, comparator);
    }
  }

  /**
   * Compares two {@code byte}s.
   *
   * @param lhs left-hand side
   * @param rhs right-hand side
   * @return this
   */
  public CompareToBuilder append(final byte lhs, final byte rhs) {
    // This guard, repeated in every overload, is what keeps the first difference: once comparison
    // is non-zero nothing is compared or overwritten. For example, append((byte) 1, (byte) 2)
    // followed by append((byte) 9, (byte) 0) leaves -1.
    if (comparison != 0) {
      return this;
    }
    // Byte.compare returns the plain difference, not just -1, 0 or 1. For example, append((byte) -128,
    // (byte) 127) stores -255.
    comparison = Byte.compare(lhs, rhs);
    return this;
  }

  /**
   * Compares two {@code char}s.
   *
   * @param lhs left-hand side
   * @param rhs right-hand side
   * @return this
   */
  public CompareToBuilder append(final char lhs, final char rhs) {
    if (comparison != 0) {
      return this;
    }
    // Character.compare also returns the difference of the two code units, so the stored value can
    // be far from -1 or 1.
    comparison = Character.compare(lhs, rhs);
    return this;
  }

  /**
   * Compares two {@code double}s performing the same
   * logic as {@link Double#compare(double, double)}.
   *
   * @param lhs the left-hand {@code double}
   * @param rhs the right-hand {@code double}
   * @return this
   */
  public CompareToBuilder append(final double lhs, final double rhs) {
    if (comparison != 0) {
      return this;
    }
    // Double.compare orders NaN above every other value, including positive infinity, and treats
    // NaN as equal to NaN. It also puts -0.0 below 0.0, unlike the == operator.
    comparison = Double.compare(lhs, rhs);
    return this;
  }

  /**
   * Compares two {@code float}s performing the same
   * logic as {@link Float#compare(float, float)}.
   *
   * @param lhs the left-hand {@code float}
   * @param rhs the right-hand {@code float}
   * @return this
   */
  public CompareToBuilder append(final float lhs, final float rhs) {
    if (comparison != 0) {
      return this;
    }
    // Same ordering as Double.compare: NaN is greatest and equal to itself, and -0.0f is less than
    // 0.0f.
    comparison = Float.compare(lhs, rhs);
    return this;
  }

  /**
   * Compares two {@code int}s performing the same
   * logic as {@link Integer#compare(int, int)}.
   *
   * @param lhs the left-hand {@code int}
   * @param rhs the right-hand {@code int}
   * @return this
   */
  public CompareToBuilder append(final int lhs, final int rhs) {
    if (comparison != 0) {
      return this;
    }
    // Integer.compare yields only -1, 0 or 1, unlike the byte, char and short overloads, which
    // keep the raw difference.
    comparison = Integer.compare(lhs, rhs);
    return this;
  }

  /**
   * Compares two {@code long}s.
   *
   * @param lhs left-hand side
   * @param rhs right-hand side
   * @return this
   */
  public CompareToBuilder append(final long lhs, final long rhs) {
    if (comparison != 0) {
      return this;
    }
    // Long.compare avoids the overflow that subtracting two longs could cause.
    comparison = Long.compare(lhs, rhs);
    return this;
  }

  /**
   * Compares two objects. {@code null} is less than any other value; arrays are compared element by element.
   *
   * @param lhs       left-hand side
   * @param rhs       right-hand side
   * @param comparator a Comparator to compare with. May be null for raw Comparable
   * @return this
   */
  public CompareToBuilder append(final Object lhs, final Object rhs, final Comparator<?> comparator) {
    if (comparison != 0) {
      return this;
    }
    // Covers both arguments being null as well as the same instance, so neither case reaches
    // compareTo or the comparator.
    if (lhs == rhs) {
      return this;
    }
    // null sorts before any non-null value. The comparator and compareTo therefore only ever see
    // non-null arguments.
    if (lhs == null) {
      comparison = -1;
      return this;
    }
    if (rhs == null) {
      // With lhs non-null and rhs null the result is 1, so null sorts first whichever side it is
      // on.
      comparison = 1;
      return this;
    }
    // Arrays are compared element by element, not by compareTo. An Object[] holding further arrays
    // reaches this point again through the Object[] append, so nesting is compared to any depth.
    if (lhs.getClass().isArray()) {
      // The comparator is handed on so it reaches the elements of an Object[]; the primitive array
      // overloads never use it.
      appendArray(lhs, rhs, comparator);
    } else if (comparator == null) {
      // without a comparator lhs is assumed to be Comparable
      comparison = ((Comparable<Object>) lhs).compareTo(rhs);
    } else {
      // Without a comparator, a lhs that does not implement Comparable throws ClassCastException.
      // Here any int the comparator returns is stored as is.
      @SuppressWarnings("unchecked")
      final Comparator<Object> objectComparator = (Comparator<Object>) comparator;
      // If the comparator throws, the assignment never happens: comparison keeps its old value and
      // the exception reaches the caller.
      comparison = objectComparator.compare(lhs, rhs);
    }
    return this;
  }

  /**
   * Compares two {@code short}s.
   *
   * @param lhs left-hand side
   * @param rhs right-hand side
   * @return this
   */
  public CompareToBuilder append(final short lhs, final short rhs) {
    if (comparison != 0) {
      return this;
    }
    // Short.compare returns the difference, so values range from -65535 to 65535.
    comparison = Short.compare(lhs, rhs);
    return this;
  }

  /**
   * Compares two {@code boolean}s; {@code true} is greater than {@code false}.
   *
   * @param lhs the left-hand {@code boolean}
   * @param rhs the right-hand {@code boolean}
   * @return this
   */
  public CompareToBuilder append(final boolean lhs, final boolean rhs) {
    if (comparison != 0) {
      return this;
    }
    // Equal values leave the result at 0, so the next append decides.
    if (lhs == rhs) {
      return this;
    }
    // true is treated as greater than false.
    if (lhs) {
      comparison = 1;
    } else {
      comparison = -1;
    }
    return this;
  }

  /**
   * Deep comparison of array of {@code byte}. Length and all values are compared.
   *
   * <p>
   * The method {@link #append(byte, byte)} is used.
   * </p>
   *
   * @param lhs left-hand side
   * @param rhs right-hand side
   * @return this
   */
  public CompareToBuilder append(final byte[] lhs, final byte[] rhs) {
    if (comparison != 0) {
      return this;
    }
    // The same array, or two nulls, counts as equal without reading any element.
    if (lhs == rhs) {
      return this;
    }
    // A null array sorts before any array, even an empty one: null against new byte[0] gives -1,
    // and the reverse gives 1.
    if (lhs == null) {
      comparison = -1;
      return this;
    }
    if (rhs == null) {
      comparison = 1;
      return this;
    }
    // Length decides before any element is looked at, so a shorter array is always less. For
    // example, {9} compared with {1, 2} gives -1.
    if (lhs.length != rhs.length) {
      comparison = lhs.length < rhs.length ? -1 : 1;
      return this;
    }
    // The comparison == 0 test stops the loop at the first differing element. The remaining elements are
    // not compared.
    for (int i = 0; i < lhs.length && comparison == 0; i++) {
      // Example: {1, 5, 9} against {1, 7, 0}. Index 0 is equal, index 1 stores Byte.compare(5, 7)
      // = -2 and the loop ends, so 9 and 0 are never compared and the result is -2.
      append(lhs[i], rhs[i]);
    }
    return this;
  }

  /**
   * Deep comparison of array of {@code char}. Length and all values are compared.
   *
   * <p>
   * The method {@link #append(char, char)} is used.
   * </p>
   *
   * @param lhs left-hand side
   * @param rhs right-hand side
   * @return this
   */
  public CompareToBuilder append(final char[] lhs, final char[] rhs) {
    if (comparison != 0) {
      return this;
    }
    if (lhs == rhs) {
      return this;
    }
    if (lhs == null) {
      comparison = -1;
      return this;
    }
    if (rhs == null) {
      comparison = 1;
      return this;
    }
    if (lhs.length != rhs.length) {
      comparison = lhs.length < rhs.length ? -1 : 1;
      return this;
    }
    // Same rules as the byte version: null first, then length, then elements until the first
    // difference.
    for (int i = 0; i < lhs.length && comparison == 0; i++) {
      append(lhs[i], rhs[i]);
    }
    return this;
  }

  /**
   * Deep comparison of array of {@code double}. Length and all values are compared.
   *
   * <p>
   * The method {@link #append(double, double)} is used.
   * </p>
   *
   * @param lhs left-hand side
   * @param rhs right-hand side
   * @return this
   */
  public CompareToBuilder append(final double[] lhs, final double[] rhs) {
    if (comparison != 0) {
      return this;
    }
    if (lhs == rhs) {
      return this;
    }
    if (lhs == null) {
      comparison = -1;
      return this;
    }
    if (rhs == null) {
      comparison = 1;
      return this;
    }
    if (lhs.length != rhs.length) {
      comparison = lhs.length < rhs.length ? -1 : 1;
      return this;
    }
    for (int i = 0; i < lhs.length && comparison == 0; i++) {
      // Elements follow Double.compare, so {NaN} against {1.0} gives 1, while two arrays holding
      // NaN at the same index can still compare equal.
      append(lhs[i], rhs[i]);
    }
    return this;
  }

  /**
   * Deep comparison of array of {@code float}. Length and all values are compared.
   *
   * <p>
   * The method {@link #append(float, float)} is used.
   * </p>
   *
   * @param lhs left-hand side
   * @param rhs right-hand side
   * @return this
   */
  public CompareToBuilder append(final float[] lhs, final float[] rhs) {
    if (comparison != 0) {
      return this;
    }
    if (lhs == rhs) {
      return this;
    }
    if (lhs == null) {
      comparison = -1;
      return this;
    }
    if (rhs == null) {
      comparison = 1;
      return this;
    }
    if (lhs.length != rhs.length) {
      comparison = lhs.length < rhs.length ? -1 : 1;
      return this;
    }
    for (int i = 0; i < lhs.length && comparison == 0; i++) {
      // Elements follow Float.compare: {-0.0f} against {0.0f} gives -1, although -0.0f == 0.0f is
      // true.
      append(lhs[i], rhs[i]);
    }
    return this;
  }

  /**
   * Deep comparison of array of {@code int}. Length and all values are compared.
   *
   * <p>
   * The method {@link #append(int, int)} is used.
   * </p>
   *
   * @param lhs left-hand side
   * @param rhs right-hand side
   * @return this
   */
  public CompareToBuilder append(final int[] lhs, final int[] rhs) {
    if (comparison != 0) {
      return this;
    }
    if (lhs == rhs) {
      return this;
    }
    if (lhs == null) {
      comparison = -1;
      return this;
    }
    if (rhs == null) {
      comparison = 1;
      return this;
    }
    if (lhs.length != rhs.length) {
      comparison = lhs.length < rhs.length ? -1 : 1;
      return this;
    }
    for (int i = 0; i < lhs.length && comparison == 0; i++) {
      // Every branch here stores -1, 0 or 1, and so does Integer.compare, so an int[] comparison
      // never yields a larger magnitude.
      append(lhs[i], rhs[i]);
    }
    return this;
  }

  /**
   * Deep comparison of array of {@code long}. Length and all values are compared.
   *
   * <p>
   * The method {@link #append(long, long)} is used.
   * </p>
   *
   * @param lhs left-hand side
   * @param rhs right-hand side
   * @return this
   */
  public CompareToBuilder append(final long[] lhs, final long[] rhs) {
    if (comparison != 0) {
      return this;
    }
    if (lhs == rhs) {
      return this;
    }
    if (lhs == null) {
      comparison = -1;
      return this;
    }
    if (rhs == null) {
      comparison = 1;
      return this;
    }
    if (lhs.length != rhs.length) {
      comparison = lhs.length < rhs.length ? -1 : 1;
      return this;
    }
    for (int i = 0; i < lhs.length && comparison == 0; i++) {
      // As with int[], Long.compare keeps each element result to -1, 0 or 1, so the whole result
      // stays in that range.
      append(lhs[i], rhs[i]);
    }
    return this;
  }

  /**
   * Deep comparison of array of {@code Object}. Length and all values are compared.
   *
   * <p>
   * The method
   * {@link #append(Object, Object, Comparator) append(Object, Object, Comparator)} is used. If both {@code lhs} and {@code rhs} are {@code null},
   * they are considered equal.
   * </p>
   *
   * @param lhs       left-hand side
   * @param rhs       right-hand side
   * @param comparator a Comparator to compare with. May be null for raw Comparable
   * @return this
   */
  public CompareToBuilder append(final Object[] lhs, final Object[] rhs, final Comparator<?> comparator) {
    if (comparison != 0) {
      return this;
    }
    if (lhs == rhs) {
      return this;
    }
    if (lhs == null) {
      comparison = -1;
      return this;
    }
    if (rhs == null) {
      comparison = 1;
      return this;
    }
    // Length is checked before contents. {null, null} against {"a"} therefore gives 1 because lhs
    // is longer, even though a null element would sort first.
    if (lhs.length != rhs.length) {
      comparison = lhs.length < rhs.length ? -1 : 1;
      return this;
    }
    // Each element goes through append(Object, Object, Comparator), so null elements sort first and array elements are compared
    // recursively with the same comparator.
    for (int i = 0; i < lhs.length && comparison == 0; i++) {
      append(lhs[i], rhs[i], comparator);
    }
    return this;
  }

  /**
   * Deep comparison of array of {@code short}. Length and all values are compared.
   *
   * <p>
   * The method {@link #append(short, short)} is used.
   * </p>
   *
   * @param lhs left-hand side
   * @param rhs right-hand side
   * @return this
   */
  public CompareToBuilder append(final short[] lhs, final short[] rhs) {
    if (comparison != 0) {
      return this;
    }
    if (lhs == rhs) {
      return this;
    }
    if (lhs == null) {
      comparison = -1;
      return this;
    }
    if (rhs == null) {
      comparison = 1;
      return this;
    }
    if (lhs.length != rhs.length) {
      comparison = lhs.length < rhs.length ? -1 : 1;
      return this;
    }
    for (int i = 0; i < lhs.length && comparison == 0; i++) {
      // Elements keep Short.compare's raw difference: {(short) -32768} against {(short) 32767}
      // stores -65535.
      append(lhs[i], rhs[i]);
    }
    return this;
  }

  /**
   * Deep comparison of array of {@code boolean}. Length and all values are compared.
   *
   * <p>
   * The method {@link #append(boolean, boolean)} is used.
   * </p>
   *
   * @param lhs left-hand side
   * @param rhs right-hand side
   * @return this
   */
  public CompareToBuilder append(final boolean[] lhs, final boolean[] rhs) {
    if (comparison != 0) {
      return this;
    }
    if (lhs == rhs) {
      return this;
    }
    if (lhs == null) {
      comparison = -1;
      return this;
    }
    if (rhs == null) {
      comparison = 1;
      return this;
    }
    if (lhs.length != rhs.length) {
      comparison = lhs.length < rhs.length ? -1 : 1;
      return this;
    }
    for (int i = 0; i < lhs.length && comparison == 0; i++) {
      // Elements use the boolean rule, so {false, true} against {false, false} gives 1 at index 1.
      append(lhs[i], rhs[i]);
    }
    return this;
  }

  /**
   * Compares two objects without a comparator.
   *
   * @param lhs left-hand side
   * @param rhs right-hand side
   * @return this
   */
  public CompareToBuilder append(final Object lhs, final Object rhs) {
    // With no comparator, non-null, non-array arguments must be Comparable.
    return append(lhs, rhs, null);
  }

  /**
   * Returns the result of the comparisons made so far: negative if the left-hand values are less, zero if all were
   * equal, positive if the left-hand values are greater.
   *
   * @return the comparison result
   */
  public int toComparison() {
    // Only the sign is meaningful. Values such as -255 or a comparator's own result can come back,
    // not just -1, 0 and 1.
    return comparison;
  }
}
