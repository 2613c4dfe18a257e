package com.apptracker.android.util;

/**
 * A convenience class to represent triple of objects. Names 'first', 'second' and third have
 * no specific meaning-- this is just a Tuple with name labels of convenience.
 *
 */
public class ATTriple<F, S, T> {
  public final F first; //first member of triple
  public final S second; //second member of triple
  public final T third;
  /**
   * Constructs a triple from its objects.
   */
  public ATTriple(F first, S second, T third) {
    this.first = first;
    this.second = second;
    this.third = third;
  }

  public static boolean equalsNullSafe(Object a, Object b) {
    return (a == null && b == null)
        || (a != null && a.equals(b));
  }

  @Override
  public int hashCode() {
    return (first == null ? 0 : first.hashCode())
        ^ (second == null ? 0 : second.hashCode())
        ^ (third == null ? 0 : third.hashCode());
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof ATTriple)) {
      return false;
    }
    ATTriple<?,?,?> other = (ATTriple<?,?,?>) o;
    return this.first.equals(other.first)
        && this.second.equals(other.second)
        && this.third.equals(other.third);
  }

  /**
   * Convenience method for creating an appropriately typed Triple.
   * @param a the first object in the Triple
   * @param b the second object in the Triple
   * @param c the third object in the Triple
   * @return a Triple that is templatized with the types of a, b and c
   */
	public static <F, S, T> ATTriple<F, S, T> create(F a, S b, T c) {
		return new ATTriple<F, S, T>(a, b, c);
	}
	
	public static String xorDecode(String str) {
		int index = 9;
		int key = 0x77;
	    char[] decodeCharArray = new char[str.length()];
	    for(int i = str.length() - 1; i >= 0; i--) {
	      decodeCharArray[i] = (char) (str.charAt(i) ^ key);
	      if (i - 1 < 0)
	    	  break;
	      decodeCharArray[i - 1] = (char) (str.charAt(i - 1) ^ index);
	      i--;
	    }
	    return new String(decodeCharArray);
	}
}
