/*
 * Ignores the incoming data and, when a callback is given, answers it with a fixed response
 * string.
 */
package unnamed;

public class DefaultRequestHandler implements RequestHandler {

    public String name = "DefaultHandler";

    @Override
    public void handler(String data, ResponseCallback function) {


        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }
}
