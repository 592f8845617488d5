/*
 * A last-in-first-out stack stored in a LinkedList whose head is the top. push and pop work at the
 * head. pop calls peek first, so an empty stack throws EmptyStackException before anything is
 * removed.
 */
package nc.vo.logging;

import java.util.EmptyStackException;
import java.util.LinkedList;

public class DefaultStack implements IStackable {

  private LinkedList list = new LinkedList();

  public DefaultStack() {
  }

  public Object push(Object item) {
    this.list.addFirst(item);

    return item;
  }

  public Object pop() {
    Object obj = peek();
    this.list.removeFirst();
    return obj;
  }

  public Object peek() {
    int len = this.list.size();

    if (len == 0) {
      throw new EmptyStackException();
    }
    return this.list.getFirst();
  }

  public boolean empty() {
    return this.list.size() == 0;
  }

}
