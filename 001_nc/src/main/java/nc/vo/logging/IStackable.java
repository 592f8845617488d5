package nc.vo.logging;

/**
 * Stack operations shared by NCStack and DefaultStack. peek and pop throw EmptyStackException on
 * an empty stack.
 */
public interface IStackable {

  Object push(Object item);

  Object pop();

  Object peek();

  boolean empty();
}
