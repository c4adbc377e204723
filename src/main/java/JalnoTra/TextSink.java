/*
 * Declares a text target with opening of a source and a target, mode and flag settings, a count, a
 * current value and a reset; only the two open methods may throw IOException.
 */
package JalnoTra;

import java.io.IOException;

public interface TextSink 
{
	void setOptional(String ref, String data);

	int getCount();

	String getCurrent();

	void reset();

	void setSource(String data);

	void setPair(String ref, String data);

	void setFlag(boolean flag);

	void setMode(int value);

	void setLabeled(int number, String content);
	
	boolean isReady();

	void openSource(String source) throws IOException;

	void openTarget(String target) throws IOException;
}
