/*
 * Empty marker interface parameterized by a message type; it declares no members.
 */
package unnamed;

public interface ProtoMessage<MessageType> {

}
