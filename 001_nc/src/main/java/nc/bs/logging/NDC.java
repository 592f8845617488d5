package nc.bs.logging;

/**
 * Nested diagnostic context: a per-thread stack of messages shown with each log line.
 */
public interface NDC {

  void push(Object message);

  Object pop();

  void reset();

  Object get();

  void setDepth(int depth);
}
