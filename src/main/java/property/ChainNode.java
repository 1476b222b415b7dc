/*
 * Singly linked node holding a value, an index and the following node.
 */
package property;

public class ChainNode
{
    public ChainNode next;
    public Object value;
    public int index;

    public ChainNode(){}
}
