/*
 * Checks Compare.compareTo, which compares a named public field of a Mo object with a value. It is
 * expected to return one int per element of an array field, or a single int for a scalar field. It
 * gives an empty array when the field is missing, is null, or cannot be compared with the value's
 * type.
 */
package se.elnolia.cello.csfilter;

import static org.junit.Assert.*;

import org.junit.Test;

public class CompareTest {

  /**
   * Holds one field of each kind the comparison handles: byte, char, int and boolean arrays, a
   * double scalar, a NaN, a boolean, a String and an Integer left null.
   */
  public static class Mo {
    public byte[] b = {1, 2, 3};
    public char[] c = "abc".toCharArray();
    public int[] i = {3, 2};
    public double d = 2;
    public double nan = Double.NaN;
    public boolean flag = true;
    public boolean[] flags = {true, false};
    public String s = "a";
    public Integer nil;
  }

  private final Compare cmp = new Compare();
  private final Mo mo = new Mo();

  private void check(String attribute, Object value, int... expected) {
    assertArrayEquals(attribute, expected, cmp.compareTo(mo, attribute, value));
  }

  @Test
  public void comparesFieldElementByElement() {
    // Byte elements 1, 2 and 3 against 2.0 give -1, 0 and 1, so each element is compared in order
    // and the sign follows element minus value.
    check("b", 2.0, -1, 0, 1);
    check("c", (double) 'b', -1, 0, 1);
    check("i", 2.0, 1, 0);
    check("d", 3.0, -1);
    check("s", "b", -1);
  }

  @Test
  public void nanAndBooleanOrdering() {
    // NaN against NaN gives 0, but NaN on either side against a number gives -1.
    check("nan", Double.NaN, 0);
    check("nan", 1.0, -1);
    check("d", Double.NaN, -1);
    // True ranks above false: true against false gives 1, and the elements {true, false} against
    // true give 0 and -1.
    check("flag", false, 1);
    check("flags", true, 0, -1);
  }

  @Test
  public void uncomparableGivesEmpty() {
    check("missing", 1.0);
    check("nil", 1.0);
    // An Integer 2 against a double or byte field gives an empty result, so numeric fields need a
    // Double value.
    check("d", 2);
    check("b", 2);
    check("flag", 1.0);
    check("s", 1.0);
  }
}
