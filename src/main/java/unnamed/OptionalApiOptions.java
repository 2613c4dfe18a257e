/*
 * Empty final class whose only role is implementing the nested Optional options interface.
 */
package unnamed;

public final class OptionalApiOptions implements PN.ApiOptions.Optional {  
}
