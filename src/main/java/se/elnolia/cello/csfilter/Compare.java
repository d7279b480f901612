/*
 * Compares a value, or each element of an array value, against one operand and returns an int
 * array with one result per element. compareTo(Object, Object) dispatches on the runtime type, and
 * compareTo(Object, String, Object) first reads a public field by reflection and then dispatches.
 * Numbers and numeric or char arrays match only a Double operand, booleans only a Boolean, and
 * strings only a String; any other operand gives an empty array. Object arrays give null, unlike
 * the empty array of a mismatch.
 */
package se.elnolia.cello.csfilter;

import java.lang.reflect.Field;

public class Compare {

  
  /**
   * equals is tried first, so NaN equals NaN, but 0.0 and -0.0 are not equal and neither is
   * greater, so both orders return -1; NaN against 1.0 also returns -1.
   */
  private int compareTo(Double first, Double second) {
    if (first.equals(second)) {
      return 0;
    } else if (first.doubleValue() > second.doubleValue()) {
      return 1;
    } else {
      return -1;
    }
  }
  
  /**
   * The Number is widened to double, so Integer 5 against 3.0 gives [1]; longs above 2^53 may lose
   * precision and compare as equal.
   */
  public int[] compareTo(Number first, Object second) {
    if (second instanceof Double) {
      return new int[] { compareTo(new Double(first.doubleValue()), (Double) second) }; 
    } else {
      return new int[] {};
    }
    
  }

  /**
   * An empty input array gives an empty result, the same as a mismatched operand, so callers
   * cannot tell the two apart.
   */
  public int[] compareTo(short[] first, Object second) {
    if (second instanceof Double) {
      int[] result = new int[first.length];
      Double secondDouble = (Double) second;
      for (int i = 0; i < first.length; i++) {
        result[i] = compareTo(new Double(first[i]), secondDouble);
      }
      return result;
    } else {
      return new int[] {};
    }
  }
  
  public int[] compareTo(int[] first, Object second) {
    if (second instanceof Double) {
      int[] result = new int[first.length];
      Double secondDouble = (Double) second;
      for (int i = 0; i < first.length; i++) {
        result[i] = compareTo(new Double(first[i]), secondDouble);
      }
      return result;
    } else {
      return new int[] {};
    }
  }
  
  public int[] compareTo(long[] first, Object second) {
    if (second instanceof Double) {
      int[] result = new int[first.length];
      Double secondDouble = (Double) second;
      for (int i = 0; i < first.length; i++) {
        result[i] = compareTo(new Double(first[i]), secondDouble);
      }
      return result;
    } else {
      return new int[] {};
    }
  }
  
  public int[] compareTo(float[] first, Object second) {
    if (second instanceof Double) {
      int[] result = new int[first.length];
      Double secondDouble = (Double) second;
      for (int i = 0; i < first.length; i++) {
        result[i] = compareTo(new Double(first[i]), secondDouble);
      }
      return result;
    } else {
      return new int[] {};
    }
  }
  
  public int[] compareTo(double[] first, Object second) {
    if (second instanceof Double) {
      int[] result = new int[first.length];
      Double secondDouble = (Double) second;
      for (int i = 0; i < first.length; i++) {
        result[i] = compareTo(new Double(first[i]), secondDouble);
      }
      return result;
    } else {
      return new int[] {};
    }
  }

  public int[] compareTo(byte[] first, Object second) {
    if (second instanceof Double) {
      int[] result = new int[first.length];
      Double secondDouble = (Double) second;
      for (int i = 0; i < first.length; i++) {
        result[i] = compareTo(new Double(first[i]), secondDouble);
      }
      return result;
    } else {
      return new int[] {};
    }
  }
  
  /**
   * Chars compare by their numeric code, e.g. 'A' against 65.0 gives 0.
   */
  public int[] compareTo(char[] first, Object second) {
    if (second instanceof Double) {
      int[] result = new int[first.length];
      Double secondDouble = (Double) second;
      for (int i = 0; i < first.length; i++) {
        result[i] = compareTo(new Double(first[i]), secondDouble);
      }
      return result;
    } else {
      return new int[] {};
    }
  }
  
  /**
   * false orders below true: true against false gives 1 and false against true gives -1.
   */
  public int[] compareTo(Boolean first, Object second) {
    if (second instanceof Boolean) {
      return new int[] { first.booleanValue() == ((Boolean)second).booleanValue() ? 0 : first ? 1 : -1 }; 
    } else {
      return new int[] {};
    }
  }
  
  public int[] compareTo(boolean[] first, Object second) {
    if (second instanceof Boolean) {
      boolean secondBool = ((Boolean)second).booleanValue();
      int result[] = new int[first.length];
      for (int i = 0; i < first.length; i++) {
        result[i] = (first[i] == secondBool) ? 0 : first[i] ? 1 : -1;
      }
      return result;
    } else {
      return new int[] {};
    }
  }
  

  /**
   * Not reduced to a sign: "ac" against "aa" gives 2, the difference of the first unequal chars.
   */
  public int[] compareTo(String first, Object second) {
    if (second instanceof String) {
      return new int[] { first.compareTo((String)second) }; 
    } else {
      return new int[] {};
    }
  }
  
  public int[] compareTo(Object first, Object second) throws IllegalArgumentException {
    // Object[] is tested before isArray because every reference array is also an array; the eight
    // primitive array types are then matched one by one. A null first argument throws
    // NullPointerException at getClass.
    if (first instanceof Object[]) {
      return compareTo((Object[]) first, second);
    } else if (first.getClass().isArray()) {
      if (first instanceof short[]) {
        return compareTo((short[]) first, second);
      } else if (first instanceof int[]) {
        return compareTo((int[]) first, second);
      } else if (first instanceof long[]) {
        return compareTo((long[]) first, second);
      } else if (first instanceof float[]) {
        return compareTo((float[]) first, second);
      } else if (first instanceof double[]) {
        return compareTo((double[]) first, second);
      } else if (first instanceof byte[]) {
        return compareTo((byte[]) first, second);
      } else if (first instanceof boolean[]) {
        return compareTo((boolean[]) first, second);
      } else if (first instanceof char[]) {
        return compareTo((char[]) first, second);
      } 
      return null;
    } else if (first instanceof Number) {
      return compareTo((Number) first, second);
    } else if (first instanceof Boolean) {
      return compareTo((Boolean) first, second);
    } else if (first instanceof String) {
      return compareTo((String) first, second);
    } else {
      // Types such as Character fall through to here.
      throw new IllegalArgumentException(first.getClass().getName());
    }
  }

  public int[] compareTo(Object[] first, Object second) {
    return null;
  }
  
  /**
   * getField finds only public fields, inherited ones included. A null object or a null field
   * value throws NullPointerException, and an unsupported field type throws
   * IllegalArgumentException from the dispatcher; both are caught here and return an empty array,
   * as does a missing or inaccessible field.
   */
  public int[] compareTo(Object o, String attribute, Object o2) {
    int[] result = null;
    
    if (o instanceof Object[]) {
      result = compareTo((Object[])o, attribute, o2);
    } else {
      try {
        Class<?> moClass = o.getClass();
        Field field = moClass.getField(attribute);
        result = compareTo(field.get(o), o2);
      } catch (NullPointerException e) {
        return new int[] {};
      } catch (IllegalArgumentException e) {
        return new int[] {};
      } catch (IllegalAccessException e) {
        return new int[] {};
      } catch (NoSuchFieldException e) {
        return new int[] {};
      }
    }
    
    return result;
    
  }
  
  public int[] compareTo(Object[] o, String attribute, Object o2) {
    return null;
  }
  
}
