/*
 * Holds a configuration and a root PropertyNode that is built and initialized once, in the
 * constructor. acquireNode returns a copy of that root and hands the container and the new copy to
 * each registered listener. The listener list starts empty and nothing in this class adds to it.
 * onNodeAttached is an empty hook for subclasses.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class NodeContainer<T extends NodeContainer>
{
  public final PropertyConfig config;
  public final List<ResultCallback2> listeners;
  public final PropertyNode rootNode;

  @InternalApi
  public NodeContainer(PropertyConfig paramConfig, NodeContext paramContext)
  {
    Preconditions.checkNotNull(paramConfig);
    this.config = paramConfig;
    // The listener list is assigned before the root node is constructed with this, so the node
    // already sees a non-null list.
    ArrayList localArrayList = new ArrayList();
    this.listeners = localArrayList;
    PropertyNode localNode = new PropertyNode(this, paramContext);
    localNode.initialize();
    this.rootNode = localNode;
  }

  public void onNodeAttached(PropertyNode paramNode)
  {
  }

  public PropertyNode acquireNode()
  {
    PropertyNode localNode = this.rootNode.copy();
    notifyListeners(localNode);
    return localNode;
  }

  public final PropertyConfig getConfig()
  {
    return this.config;
  }

  public final void notifyListeners(PropertyNode paramNode)
  {
    for (ResultCallback2 localResultCallback2 : this.listeners)
      localResultCallback2.deliver(this, paramNode);
  }
}
