/*
 * Adapts a provider class, loaded by name, to CryptoProvider by calling its factory methods
 * through reflection. Each create method calls a public getter on the provider object with the
 * algorithm name and casts the result to the expected type. invokeMethod does the lookup and the
 * call, and createInstance adds the algorithm and its kind to any error message.
 */
package JalnoTra;

import java.lang.reflect.Method;

class ReflectiveCryptoProvider extends CryptoProvider 
{
	private String name = "";
	private Object provider = null;

	private static Object invokeMethod(Object object, String methodName, Object[] arguments) throws CryptoException 
	{
		try 
		{
			// Parameter types come from the arguments' runtime classes, so getMethod finds only a
			// public method whose declared types match them exactly, such as a single String
			// parameter for an algorithm name.
			Class[] argumentTypes = new Class[0];
			
			if(arguments != null) 
			{
				argumentTypes = new Class[arguments.length];
				
				for(int i = 0; i < arguments.length; i++)
					argumentTypes[i] = arguments[i].getClass();
			}

			Method method = object.getClass().getMethod(methodName,argumentTypes);

			// Any reflective failure, including an exception thrown by the invoked method itself,
			// ends in the catch below and becomes a CryptoException.
			return method.invoke(object, arguments);
		} 
		catch(Exception e) 
		{
			throw new CryptoException("Could not call method \"" + methodName +"\": method does not exist.");
		}
	}

	private static Object createInstance(Object object, String method, String algorithm, String type) throws CryptoException 
	{
		try 
		{
			return invokeMethod(object, method, new Object[] {algorithm});
		} 
		catch(Exception e) 
		{
			throw new CryptoException("Could not create instance of " + type + " \"" + algorithm + "\": " + StringUtils.errorMessage(e));
		}
	}

	public ReflectiveCryptoProvider(String providerClass) throws Exception 
	{
		Class clazz = Class.forName(providerClass);

		provider = instantiate(clazz);
		name = providerClass;
	}

	@Override
	public String getName() 
	{
		return name;
	}

	@Override
	public HashAlgorithm createHash(String algorithm) throws CryptoException 
	{
		// A provider method that returns another type fails at this cast with ClassCastException
		// rather than CryptoException.
		return (HashAlgorithm) createInstance(provider, "getHashAlgorithm", algorithm, "hash algorithm");
	}

	@Override
	public KeyedHashAlgorithm createKeyedHash(String algorithm) throws CryptoException 
	{
		return (KeyedHashAlgorithm) createInstance(provider, "getKeyedHashAlgorithm", algorithm, "keyed hash algorithm");
	}

	@Override
	public RandomNumberGenerator createRandom(String algorithm) throws CryptoException 
	{
		return (RandomNumberGenerator) createInstance(provider, "getRandomNumberGenerator", algorithm, "random number generator");
	}

	@Override
	public SymmetricAlgorithm createSymmetric(String algorithm) throws CryptoException 
	{
		return (SymmetricAlgorithm) createInstance(provider, "getSymmetricAlgorithm", algorithm, "symmetric algorithm");
	}
}
