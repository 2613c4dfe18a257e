package unnamed;

import java.util.List;

public class MoviesPayload {



    /**
     * Public mutable list; the annotation gives it the name "movies".
     */
    @o_a("movies")
    public List<String> movies;

}
