/*
 * Describes one WebSocket frame: its FIN, RSV1 to RSV3 and mask bits, its opcode and payload
 * buffer, and transferFrom, which takes another frame.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * A websocket frame with its opcode and payload.
 */
public interface WebSocketFrame {

    public static enum Opcode {
        CONTINUOUS, TEXT, BINARY, PING, PONG, CLOSING
    }

    boolean isFin();

    boolean isRsv1();

    boolean isRsv2();

    Opcode getOpcode();

    boolean isRsv3();

    boolean isMasked();

    ByteBuffer getPayloadData();

    void transferFrom(WebSocketFrame toTransferFrame);
}
