/*
 * Draws random integers from one shared Random.
 */
package com.talleza.utilities;

import java.util.Random;

public class Integers {

    private static final Random random = new Random();

    /**
     * A random number from min to max, both included.
     */
    public static int rand(int min, int max) {
        // nextInt(n) gives 0..n-1, so rand(3, 5) yields 3 plus 0..2. A max below min throws
        // IllegalArgumentException.
        return min + random.nextInt(max - min + 1);
    }
}
