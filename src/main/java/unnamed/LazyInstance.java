/*
 * Instance factory that defers creation: each construct call asks the provider to create an
 * instance of the stored type. The creator reference is kept but not used here.
 */
package unnamed;

import java.lang.reflect.Type;

public class LazyInstance implements InstanceFactory {

  public final ConstructorRegistry creator;
  public final TypeInstanceProvider provider;
  public final Type type;

  public LazyInstance(ConstructorRegistry creator, TypeInstanceProvider provider, Type type) {
    this.creator = creator;
    this.provider = provider;
    this.type = type;
  }

  @Override
  public Object construct() {
    return provider.createInstance(type);
  }
}
