package org.apache.commons.lang3.builder;

import java.util.Comparator;

/**
 * Builds a comparison result from a chain of pairwise comparisons. Once a non-zero result has been recorded, later
 * comparisons are skipped and the first difference is kept.
 */
public class a {

  /** The current comparison result. */
  private int a;

  /**
   * Creates a builder with no difference recorded yet.
   */
  public a() {
    // The result starts at 0 and stays 0 until the first pair that differs. Every method returns
    // early once it is non-zero, so the first difference in call order decides the outcome.
    this.a = 0;
  }

  /**
   * Dispatches the comparison of two arrays of the same type to the matching array method. Arrays that are not
   * primitive arrays are compared as {@code Object[]}.
   *
   * @param lhs       left-hand side array
   * @param rhs       right-hand side array
   * @param comparator a Comparator to compare with. May be null for raw Comparable
   */
  private void t(final Object lhs, final Object rhs, final Comparator<?> comparator) {
    // Only lhs is tested. rhs must be an array of the same type, or the cast throws
    // ClassCastException. Every non-primitive array, including nested ones, passes the Object[]
    // cast.
    if (lhs instanceof long[]) {
      p((long[]) lhs, (long[]) rhs);
    } else if (lhs instanceof int[]) {
      o((int[]) lhs, (int[]) rhs);
    } else if (lhs instanceof short[]) {
      r((short[]) lhs, (short[]) rhs);
    } else if (lhs instanceof char[]) {
      l((char[]) lhs, (char[]) rhs);
    } else if (lhs instanceof byte[]) {
      k((byte[]) lhs, (byte[]) rhs);
    } else if (lhs instanceof double[]) {
      m((double[]) lhs, (double[]) rhs);
    } else if (lhs instanceof float[]) {
      n((float[]) lhs, (float[]) rhs);
    } else if (lhs instanceof boolean[]) {
      s((boolean[]) lhs, (boolean[]) rhs);
    } else {
      // Not an array of primitives
      q((Object[]) lhs, (Object[]) rhs, comparator);
    }
  }

  /**
   * Compares two {@code byte}s.
   *
   * @param lhs left-hand side
   * @param rhs right-hand side
   * @return this
   */
  public a a(final byte lhs, final byte rhs) {
    if (a != 0) {
      return this;
    }
    // Byte.compare returns the plain difference, not just -1, 0 or 1. For example, a((byte) -128,
    // (byte) 127) stores -255.
    a = Byte.compare(lhs, rhs);
    return this;
  }

  /**
   * Compares two {@code char}s.
   *
   * @param lhs left-hand side
   * @param rhs right-hand side
   * @return this
   */
  public a b(final char lhs, final char rhs) {
    if (a != 0) {
      return this;
    }
    // Character.compare also returns the difference of the two code units, so the stored value can
    // be far from -1 or 1.
    a = Character.compare(lhs, rhs);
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
  public a c(final double lhs, final double rhs) {
    if (a != 0) {
      return this;
    }
    // Double.compare orders NaN above every other value, including positive infinity, and treats
    // NaN as equal to NaN. It also puts -0.0 below 0.0, unlike the == operator.
    a = Double.compare(lhs, rhs);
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
  public a d(final float lhs, final float rhs) {
    if (a != 0) {
      return this;
    }
    // Same ordering as Double.compare: NaN is greatest and equal to itself, and -0.0f is less than
    // 0.0f.
    a = Float.compare(lhs, rhs);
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
  public a e(final int lhs, final int rhs) {
    if (a != 0) {
      return this;
    }
    a = Integer.compare(lhs, rhs);
    return this;
  }

  /**
   * Compares two {@code long}s.
   *
   * @param lhs left-hand side
   * @param rhs right-hand side
   * @return this
   */
  public a f(final long lhs, final long rhs) {
    if (a != 0) {
      return this;
    }
    // Long.compare avoids the overflow that subtracting two longs could cause.
    a = Long.compare(lhs, rhs);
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
  public a h(final Object lhs, final Object rhs, final Comparator<?> comparator) {
    if (a != 0) {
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
      a = -1;
      return this;
    }
    if (rhs == null) {
      a = 1;
      return this;
    }
    // Arrays are compared element by element, not by compareTo. An Object[] holding further arrays
    // reaches this point again through q, so nesting is compared to any depth.
    if (lhs.getClass().isArray()) {
      t(lhs, rhs, comparator);
    } else if (comparator == null) {
      // without a comparator lhs is assumed to be Comparable
      a = ((Comparable<Object>) lhs).compareTo(rhs);
    } else {
      // Without a comparator, a lhs that does not implement Comparable throws ClassCastException.
      // Here any int the comparator returns is stored as is.
      @SuppressWarnings("unchecked")
      final Comparator<Object> objectComparator = (Comparator<Object>) comparator;
      a = objectComparator.compare(lhs, rhs);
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
  public a i(final short lhs, final short rhs) {
    if (a != 0) {
      return this;
    }
    // Short.compare returns the difference, so values range from -65535 to 65535.
    a = Short.compare(lhs, rhs);
    return this;
  }

  /**
   * Compares two {@code boolean}s; {@code true} is greater than {@code false}.
   *
   * @param lhs the left-hand {@code boolean}
   * @param rhs the right-hand {@code boolean}
   * @return this
   */
  public a j(final boolean lhs, final boolean rhs) {
    if (a != 0) {
      return this;
    }
    if (lhs == rhs) {
      return this;
    }
    // true is treated as greater than false.
    if (lhs) {
      a = 1;
    } else {
      a = -1;
    }
    return this;
  }

  /**
   * Deep comparison of array of {@code byte}. Length and all values are compared.
   *
   * <p>
   * The method {@link #a(byte, byte)} is used.
   * </p>
   *
   * @param lhs left-hand side
   * @param rhs right-hand side
   * @return this
   */
  public a k(final byte[] lhs, final byte[] rhs) {
    if (a != 0) {
      return this;
    }
    if (lhs == rhs) {
      return this;
    }
    if (lhs == null) {
      a = -1;
      return this;
    }
    if (rhs == null) {
      a = 1;
      return this;
    }
    // Length decides before any element is looked at, so a shorter array is always less. For
    // example, {9} compared with {1, 2} gives -1.
    if (lhs.length != rhs.length) {
      a = lhs.length < rhs.length ? -1 : 1;
      return this;
    }
    // The a == 0 test stops the loop at the first differing element. The remaining elements are
    // not compared.
    for (int i = 0; i < lhs.length && a == 0; i++) {
      a(lhs[i], rhs[i]);
    }
    return this;
  }

  /**
   * Deep comparison of array of {@code char}. Length and all values are compared.
   *
   * <p>
   * The method {@link #b(char, char)} is used.
   * </p>
   *
   * @param lhs left-hand side
   * @param rhs right-hand side
   * @return this
   */
  public a l(final char[] lhs, final char[] rhs) {
    if (a != 0) {
      return this;
    }
    if (lhs == rhs) {
      return this;
    }
    if (lhs == null) {
      a = -1;
      return this;
    }
    if (rhs == null) {
      a = 1;
      return this;
    }
    if (lhs.length != rhs.length) {
      a = lhs.length < rhs.length ? -1 : 1;
      return this;
    }
    // Same rules as the byte version: null first, then length, then elements until the first
    // difference.
    for (int i = 0; i < lhs.length && a == 0; i++) {
      b(lhs[i], rhs[i]);
    }
    return this;
  }

  /**
   * Deep comparison of array of {@code double}. Length and all values are compared.
   *
   * <p>
   * The method {@link #c(double, double)} is used.
   * </p>
   *
   * @param lhs left-hand side
   * @param rhs right-hand side
   * @return this
   */
  public a m(final double[] lhs, final double[] rhs) {
    if (a != 0) {
      return this;
    }
    if (lhs == rhs) {
      return this;
    }
    if (lhs == null) {
      a = -1;
      return this;
    }
    if (rhs == null) {
      a = 1;
      return this;
    }
    if (lhs.length != rhs.length) {
      a = lhs.length < rhs.length ? -1 : 1;
      return this;
    }
    for (int i = 0; i < lhs.length && a == 0; i++) {
      c(lhs[i], rhs[i]);
    }
    return this;
  }

  /**
   * Deep comparison of array of {@code float}. Length and all values are compared.
   *
   * <p>
   * The method {@link #d(float, float)} is used.
   * </p>
   *
   * @param lhs left-hand side
   * @param rhs right-hand side
   * @return this
   */
  public a n(final float[] lhs, final float[] rhs) {
    if (a != 0) {
      return this;
    }
    if (lhs == rhs) {
      return this;
    }
    if (lhs == null) {
      a = -1;
      return this;
    }
    if (rhs == null) {
      a = 1;
      return this;
    }
    if (lhs.length != rhs.length) {
      a = lhs.length < rhs.length ? -1 : 1;
      return this;
    }
    for (int i = 0; i < lhs.length && a == 0; i++) {
      d(lhs[i], rhs[i]);
    }
    return this;
  }

  /**
   * Deep comparison of array of {@code int}. Length and all values are compared.
   *
   * <p>
   * The method {@link #e(int, int)} is used.
   * </p>
   *
   * @param lhs left-hand side
   * @param rhs right-hand side
   * @return this
   */
  public a o(final int[] lhs, final int[] rhs) {
    if (a != 0) {
      return this;
    }
    if (lhs == rhs) {
      return this;
    }
    if (lhs == null) {
      a = -1;
      return this;
    }
    if (rhs == null) {
      a = 1;
      return this;
    }
    if (lhs.length != rhs.length) {
      a = lhs.length < rhs.length ? -1 : 1;
      return this;
    }
    for (int i = 0; i < lhs.length && a == 0; i++) {
      e(lhs[i], rhs[i]);
    }
    return this;
  }

  /**
   * Deep comparison of array of {@code long}. Length and all values are compared.
   *
   * <p>
   * The method {@link #f(long, long)} is used.
   * </p>
   *
   * @param lhs left-hand side
   * @param rhs right-hand side
   * @return this
   */
  public a p(final long[] lhs, final long[] rhs) {
    if (a != 0) {
      return this;
    }
    if (lhs == rhs) {
      return this;
    }
    if (lhs == null) {
      a = -1;
      return this;
    }
    if (rhs == null) {
      a = 1;
      return this;
    }
    if (lhs.length != rhs.length) {
      a = lhs.length < rhs.length ? -1 : 1;
      return this;
    }
    for (int i = 0; i < lhs.length && a == 0; i++) {
      f(lhs[i], rhs[i]);
    }
    return this;
  }

  /**
   * Deep comparison of array of {@code Object}. Length and all values are compared.
   *
   * <p>
   * The method
   * {@link #h(Object, Object, Comparator) h(Object, Object, Comparator)} is used. If both {@code lhs} and {@code rhs} are {@code null},
   * they are considered equal.
   * </p>
   *
   * @param lhs       left-hand side
   * @param rhs       right-hand side
   * @param comparator a Comparator to compare with. May be null for raw Comparable
   * @return this
   */
  public a q(final Object[] lhs, final Object[] rhs, final Comparator<?> comparator) {
    if (a != 0) {
      return this;
    }
    if (lhs == rhs) {
      return this;
    }
    if (lhs == null) {
      a = -1;
      return this;
    }
    if (rhs == null) {
      a = 1;
      return this;
    }
    if (lhs.length != rhs.length) {
      a = lhs.length < rhs.length ? -1 : 1;
      return this;
    }
    // Each element goes through h, so null elements sort first and array elements are compared
    // recursively with the same comparator.
    for (int i = 0; i < lhs.length && a == 0; i++) {
      h(lhs[i], rhs[i], comparator);
    }
    return this;
  }

  /**
   * Deep comparison of array of {@code short}. Length and all values are compared.
   *
   * <p>
   * The method {@link #i(short, short)} is used.
   * </p>
   *
   * @param lhs left-hand side
   * @param rhs right-hand side
   * @return this
   */
  public a r(final short[] lhs, final short[] rhs) {
    if (a != 0) {
      return this;
    }
    if (lhs == rhs) {
      return this;
    }
    if (lhs == null) {
      a = -1;
      return this;
    }
    if (rhs == null) {
      a = 1;
      return this;
    }
    if (lhs.length != rhs.length) {
      a = lhs.length < rhs.length ? -1 : 1;
      return this;
    }
    for (int i = 0; i < lhs.length && a == 0; i++) {
      i(lhs[i], rhs[i]);
    }
    return this;
  }

  /**
   * Deep comparison of array of {@code boolean}. Length and all values are compared.
   *
   * <p>
   * The method {@link #j(boolean, boolean)} is used.
   * </p>
   *
   * @param lhs left-hand side
   * @param rhs right-hand side
   * @return this
   */
  public a s(final boolean[] lhs, final boolean[] rhs) {
    if (a != 0) {
      return this;
    }
    if (lhs == rhs) {
      return this;
    }
    if (lhs == null) {
      a = -1;
      return this;
    }
    if (rhs == null) {
      a = 1;
      return this;
    }
    if (lhs.length != rhs.length) {
      a = lhs.length < rhs.length ? -1 : 1;
      return this;
    }
    for (int i = 0; i < lhs.length && a == 0; i++) {
      j(lhs[i], rhs[i]);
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
  public a g(final Object lhs, final Object rhs) {
    // With no comparator, non-null, non-array arguments must be Comparable.
    return h(lhs, rhs, null);
  }

  /**
   * Returns the result of the comparisons made so far: negative if the left-hand values are less, zero if all were
   * equal, positive if the left-hand values are greater.
   *
   * @return the comparison result
   */
  public int u() {
    // Only the sign is meaningful. Values such as -255 or a comparator's own result can come back,
    // not just -1, 0 and 1.
    return a;
  }
}
