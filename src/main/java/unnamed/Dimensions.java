/*
 * Immutable integer width and height, set once in the constructor.
 */
package unnamed;

/** A width and height pair. */
@Marker
public final class Dimensions {

    public final int width;

    public final int height;

    public Dimensions(WebHost WebHost,
                      int width,
                      int height) {
        this.width = width;
        this.height = height;
    }
}
