/*
 * Exposes a ClientEngine through methods that throw no checked exceptions, and relays engine
 * notifications to an optional listener. The engine is created once in the constructor with this
 * wrapper passed to it, and the notify methods that implement EngineCallbacks pass events on to
 * the ClientListener from the constructor or setListener. Each property and action call forwards
 * to the engine and turns a ComponentException into a ComponentRuntimeException, so callers need
 * no checked-exception handling.
 */
package JalnoTra;

import java.io.InputStream;
import java.io.OutputStream;

public class ClientWrapper implements EngineCallbacks 
{
    private ClientEngine engine = null;
    private ClientListener listener = null;

    public ClientWrapper() 
    {
        // Starts with no listener, so notifications are dropped until setListener is called.
        this(null);
    }

    public ClientWrapper(ClientListener l) 
    {
        listener = l;

        try 
        {
            // initializing is true only while the default settings below are applied through the
            // engine's regular setters, and is lowered afterwards.
            engine = new ClientEngine(this, this);
            engine.initializing = true;
            engine.setEnabled(false);
            engine.setName("");
            engine.setRetryCount(3);
            engine.setServer("");
            engine.setPort(5);
            engine.setUser("");
            engine.setBufferSize(60);
        } 
        catch (ComponentException ex) 
        {  
        }

        engine.initializing = false;
    }

    public void setListener(ClientListener l) 
    {
        // A new listener receives the next notification; passing null silences them.
        listener = l;
    }

    public boolean isActive() 
    {
        return engine.isActive();
    }

    public String getName() 
    {
        return engine.getName();
    }

    public void setName(String name) 
    {
        try 
        {
            engine.setName(name);
        } 
        catch (ComponentException ex) 
        { 
        	// Wraps the checked engine exception in an unchecked one; every setter and action
        	// below follows the same pattern.
        	throw new ComponentRuntimeException(ex); 
        }
    }

    public String getPath() 
    {
        return engine.getPath();
    }

    public void setPath(String path) 
    {
        try 
        {
            engine.setPath(path);
        } 
        catch (ComponentException ex) 
        { 
        	throw new ComponentRuntimeException(ex); 
        }
    }

    public int getRetryCount() 
    {
        return engine.getRetryCount();
    }

    public void setRetryCount(int attempts) 
    {
        try {
            engine.setRetryCount(attempts);
        } 
        catch (ComponentException ex) { throw new ComponentRuntimeException(ex); }
    }

    public String getServer() 
    {
        return engine.getServer();
    }

    public void setServer(String host) 
    {
        try 
        {
        	engine.setServer(host);
        } 
        catch (ComponentException ex) 
        { 
        	throw new ComponentRuntimeException(ex); 
        }
    }

    public int getPort() 
    {
        return engine.getPort();
    }

    public void setPort(int port) 
    {
        try 
        {
            engine.setPort(port);
        } 
        catch (ComponentException ex) 
        { 
        	throw new ComponentRuntimeException(ex); 
        }
    }

    public int getTimeout() 
    {
        return engine.getTimeout();
    }

    public void setTimeout(int seconds) 
    {
        try 
        { 
        	engine.setTimeout(seconds); 
        } 
        catch (ComponentException ex) 
        { 
        	throw new ComponentRuntimeException(ex); 
        }
    }

    public String getUser() 
    {
        return engine.getUser();
    }

    public void setUser(String username) 
    {
        try 
        {
            engine.setUser(username);
        } 
        catch (ComponentException ex) 
        { 
        	throw new ComponentRuntimeException(ex); 
        }
    }

    public int getBufferSize() 
    {
        return engine.getBufferSize();
    }

    public void setBufferSize(int value) 
    {
        try 
        { 
        	engine.setBufferSize(value); 
        } 
        catch (ComponentException ex) 
        { 
        	throw new ComponentRuntimeException(ex); 
        }
    }

    /**
     * Returns the engine's answer directly; failures surface as ComponentRuntimeException.
     */
    public String resolve(String addr) 
    {
        try 
        { 
        	return engine.resolve(addr); 
        } 
        catch (ComponentException ex) 
        { 
        	throw new ComponentRuntimeException(ex); 
        }
    }

    public void connect() 
    {
        try 
        {
        	engine.connect();
        } 
        catch (ComponentException ex) 
        { 
        	throw new ComponentRuntimeException(ex);
        }
    }

    public void close() 
    {
        try 
        {
            engine.close();
        } 
        catch (ComponentException ex) 
        {
        	throw new ComponentRuntimeException(ex);
        }
    }

    public void flush() 
    {
        try 
        {
        	engine.flush();
        } 
        catch (ComponentException ex) 
        {
        	throw new ComponentRuntimeException(ex);
        }
    }

    public void commit() 
    {
        try { engine.commit(); } catch (ComponentException ex) { throw new ComponentRuntimeException(ex); }
    }

    /**
     * The stream is handed to the engine as given; the wrapper keeps no reference of its own.
     */
    public void setOutput(OutputStream s) 
    {
        try
        {
        	engine.setOutput(s);
        }
        catch (ComponentException ex) 
        {
        	throw new ComponentRuntimeException(ex);
        }
    }
    
    public void setInput(InputStream s) 
    {
        try
        {
        	engine.setInput(s);
        }
        catch (ComponentException ex) 
        {
        	throw new ComponentRuntimeException(ex);
        }
    }

    public void shutdown() 
    {
        try 
        {
            // Unlike the other methods, this one tolerates a null engine and then does nothing.
            if (engine != null) engine.shutdown(); 
        } 
        catch (ComponentException ex) 
        { 
        	throw new ComponentRuntimeException(ex); 
        }
    }

    public void notifyEvent(int eventId) 
    {
        // Each notify method forwards only when a listener is set; with none, the notification is
        // dropped.
        if (listener != null) listener.onEvent(eventId);
    }

    public void notifyMessage(int eventId, String text) 
    {
        if (listener != null) listener.onMessage(eventId, text);
    }

    public void notifyStatus(int statusId) 
    {
        if (listener != null) listener.onStatus(statusId);
    }

    public void notifyData(int event, long offset, int length, byte[] data) 
    {
        if (listener != null) listener.onData(event, offset, length, data);
    }
}
