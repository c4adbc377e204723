package JalnoTra;

public class ObjectPair extends BasicPair
{

  public ObjectPair(Object getKey, Object getValue)
  {
    super(getKey, getValue);
  }

}
