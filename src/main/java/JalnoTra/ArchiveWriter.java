/*
 * Declares a sink of write operations that take numbers, strings, string arrays, boolean flags or
 * raw bytes and return nothing. Only the signatures are fixed here; implementers decide the output
 * format and any order in which the calls must come.
 */
package JalnoTra;

public interface ArchiveWriter 
{
	void writeEntry(int number, String value);

	void writeNamedEntry(String field, int number, String value);

	void writeAltEntry(int number, String value);

	void writeInt(int value);

	void writeTagged(int number, String value);

	void writeText(String value, String encoding);

	void writeList(String value, String[] values);

	void writeFlags(String value, boolean[] flags);

	void writeMapping(String format, String value, String[] mapping, String[] entities);

	void writeRecord(String entity, String value, String comment, String field, String format, boolean isCompressed);

	void writeBinary(byte[] content, String encoding, String mode, String format, boolean[] flags) ;

	void writeName(String name);

	void writeLength(int size);

	void writeTriple(String value, int index, String metadata);

	void writeBlock(int length, long esign, int port, byte[] flags);
}
