/*
 * Checks that ExceptionMessageMapper takes the mapping of the nearest mapped superclass and
 * follows the cause chain. FileNotFoundException gives 2 through IOException, not 1 through
 * Exception. Wrapped in two Errors it still gives 2, because the causes are searched. An Error
 * whose only cause is an AssertionError, both outside Exception, gives null.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExceptionMessageMapperTest {

    /** An error gets the message of its closest mapped class, found through its causes. */
    @Test
    public void mapsTheClosestClassAlongTheCauseChain() {
        ExceptionMessageMapper mapper = new ExceptionMessageMapper()
                .addMapping(Exception.class, 1)
                .addMapping(IOException.class, 2);

        assertEquals(Integer.valueOf(2), mapper.getMessageResId(new FileNotFoundException()));
        assertEquals(Integer.valueOf(2),
                mapper.getMessageResId(new Error(new Error(new FileNotFoundException()))));
        assertEquals(Integer.valueOf(1), mapper.getMessageResId(new IllegalStateException()));
        assertNull(mapper.getMessageResId(new Error(new AssertionError())));
    }
}
