/*
 * Returns number1/number2 capped at 1: for 3 and 4 it gives 0.75, for 5 and 2 it gives 1, and if
 * either number is zero or negative it gives 0 without dividing.
 */
package unnamed;

public class RatioCalculator {

    public float ratio(int number1, int number2) {
        if (number2 > 0 && number1 > 0) {
            float ratio = ((float) number1) / number2;

            if (ratio > 1) {
                return 1;
            } else {
                return ratio;
            }

        } else {
            return 0;
        }
    }

}
