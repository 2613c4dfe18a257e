/*
 * Parser type, parameterized by message class, that holds one shared empty extension registry.
 */
package unnamed;

public class MessageParser2<MessageType extends AbstractMessage2> {
	public static final ExtensionRegistry2 registry = ExtensionRegistry2.getEmptyRegistry();


}
