/*
 * Request type whose frame opcode is fixed to CONTINUOUS.
 */
package unnamed;

public class ContinuousRequest extends BaseRequest3 {

    public ContinuousRequest() {
        super(WebSocketFrame.Opcode.CONTINUOUS);
    }
}
