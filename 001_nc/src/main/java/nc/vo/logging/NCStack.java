/*
 * A last-in-first-out stack built as a chain of StackItem nodes linked both ways. top points at
 * the newest node, and size counts the nodes. push links the new node after top; pop moves top
 * back to the previous node. empty, peek and pop all depend on size being kept in step with the
 * chain.
 */
package nc.vo.logging;

import java.util.EmptyStackException;

public class NCStack implements IStackable {

  private int size = 0;

  private StackItem top = null;

  public NCStack() {
  }

  public boolean empty() {
    return size() == 0;
  }

  public Object peek() throws EmptyStackException {
    if (empty()) {
      throw new EmptyStackException();
    }
    return this.top.object;
  }

  public Object pop() throws EmptyStackException {
    if (empty()) {
      throw new EmptyStackException();
    }
    Object obj = this.top.object;
    this.top = this.top.previous;
    if (this.top != null) {
      // The old top's node is unlinked from the new top, so the chain keeps no forward reference
      // to a popped node.
      this.top.next = null;
    }
    this.size--;
    return obj;
  }

  public Object push(Object object) {
    StackItem item = new StackItem();
    item.previous = this.top;
    item.next = null;
    item.object = object;
    if (this.top != null) {
      this.top.next = item;
    }
    this.top = item;
    this.size++;
    return object;
  }

  public int size() {
    return this.size;
  }

  private class StackItem {
    StackItem next = null;

    StackItem previous = null;

    Object object = null;
  }

}
