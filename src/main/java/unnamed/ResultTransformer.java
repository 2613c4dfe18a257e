package unnamed;

/**
 * The interface Result transformer.
 */
public interface ResultTransformer {

    /**
     * Transforms the given object.
     *
     * @param o the object
     * @return the result
     */
    Object transform(Object o);

}
