/*
 * Plain mutable holder of three ints, exposed both as public fields and through getters and
 * setters; nothing checks the values, so negatives are kept, and each starts at zero.
 */
package unnamed;

/**
 * Holds a width, a height and a depth.
 */
public class Dimensions2  implements DimensionsProvider {
    public int width;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int height;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int depth;

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

}
