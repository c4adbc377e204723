/*
 * A BasicPair of two Objects that adds only a constructor.
 */
package JalnoTra;

public class ObjectPair extends BasicPair
{

  public ObjectPair(Object key, Object value)
  {
    super(key, value);
  }

}
