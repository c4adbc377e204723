/*
 * Decodes a container whose contents are a run of child elements, each made by the subclass's
 * createChild and decoded in turn until the container's content is used up. Decoding can resume:
 * if a child runs out of data, decodeContent returns, and the next call continues that same last
 * child. The byte count in consumed is shared by decodeContent and advanceBytes to detect the end
 * of definite-length content.
 */
package JalnoTra;

import java.util.Vector;

abstract class ChainedTransform extends AbstractFunction
{
    /**
     * Running total of header plus content bytes of finished children, compared with contentLength
     * by advanceBytes.
     */
    private int consumed = 0;
    Vector children = new Vector();
    
    public ChainedTransform()
    {
        tag = 0x31;
    }
    
    public void addChild(AbstractFunction child)
    {
        children.add(child);
    }
    
    public int childCount()
    {
        return children.size();
    }
    
    public AbstractFunction getChild(int index)
    {
        return (AbstractFunction)children.get(index);
    }
    
    @Override
    protected int decodeContent(byte[] data, int index)
    {        
        AbstractFunction f;
        int ret;
        int count;
                
        while (!complete)
        {
            count = children.size();
            if ((count > 0) && (!getChild(count-1).complete))
                f = getChild(count-1);
            else
            {
                // The contents may end before a new child: a zero length, or the end marker.
                index = advanceBytes(0,data,index);
                // With at most one byte left, stop and return the current index so a later call
                // can continue once more data arrives.
                if (complete || data.length <= index+1)
                    return index;
                f = createChild();
                children.add(f);
            }
                            
            f.setComplete(false);
            ret = f.decode(data,index);
            
            if (f.complete)
            {
                f.finishDecode();
                
                // Example: with contentLength 10 and two children each of header 2 and content 3,
                // consumed reaches 5 and then 10, and the second child marks the container
                // complete.
                index = advanceBytes(f.headerLength + f.contentLength,data,ret);
            }
            else
                return ret;            
        }
        
        return index;
    }    
    
    protected abstract AbstractFunction createChild();
    
    protected int advanceBytes(int length, byte[] data, int index)
    {
        consumed += length;
        
        if (indefinite)
        {
            // Content of indefinite length ends with two zero bytes
            if ((data.length > (index+1)) && (byteAt(data,index) == 0) && (byteAt(data,index+1) == 0))
            {
                index += 2;
                complete = true;
            }
        }
        else if (consumed >= contentLength)
            complete = true;
            
        return index;
    }
}
