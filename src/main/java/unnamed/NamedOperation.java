/*
 * Operation with a fixed type, name and description given at construction; invoke does no work of
 * its own and forwards both arguments to the operation returned by getDelegate.
 */
package unnamed;

public class NamedOperation extends Operation {
  public final OperationType type;
  public final String name;
  public final String description;

  public NamedOperation(OperationType type, String name, String description) {
    this.type = type;
    this.name = name;
    this.description = description;
  }

  @Override
  public OperationType getType() {
    return type;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public Object invoke(Object a, Object b) {
    return getDelegate().invoke(a, b);
  }
}
