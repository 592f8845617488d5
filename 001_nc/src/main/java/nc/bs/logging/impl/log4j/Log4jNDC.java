/*
 * Adapts the NDC interface to log4j's nested diagnostic context through one shared instance, ndc;
 * the private constructor blocks other instances. Each method forwards to the matching static
 * method of org.apache.log4j.NDC.
 */
package nc.bs.logging.impl.log4j;

import nc.bs.logging.NDC;

/*
 * 适配log4j的NDC实现
 */
public class Log4jNDC implements NDC {
    public static final Log4jNDC ndc = new Log4jNDC();
    
    private Log4jNDC() {
        
    }
    
    /* (non-Javadoc)
     * @see nc.bs.logging.NDC#push(java.lang.Object)
     */
    public void push(Object message) {
        // Only the message's string form is pushed, so pop and get return Strings, not the
        // original object.
        org.apache.log4j.NDC.push(message.toString());
    }

    /* (non-Javadoc)
     * @see nc.bs.logging.NDC#pop()
     */
    public Object pop() {
        return org.apache.log4j.NDC.pop();
    }

    /* (non-Javadoc)
     * @see nc.bs.logging.NDC#reset()
     */
    public void reset() {
        org.apache.log4j.NDC.clear();
    }

    /* (non-Javadoc)
     * @see nc.bs.logging.NDC#get()
     */
    public Object get() {
        return org.apache.log4j.NDC.get();
    }

    /* (non-Javadoc)
     * @see nc.bs.logging.NDC#setDepth(int)
     */
    public void setDepth(int depth) {
        // log4j's setMaxDepth trims the current context to at most depth entries.
        org.apache.log4j.NDC.setMaxDepth(depth);
    }

}
