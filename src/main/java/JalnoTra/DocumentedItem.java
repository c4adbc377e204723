/*
 * Base for schema items that carry a name, a summary and a long description, read from a
 * SchemaReader positioned on the item's element; the no-argument constructor leaves all four
 * strings empty.
 */
package JalnoTra;

abstract class DocumentedItem extends MetadataItem
{
	private String prefix = "";
	private String name = "";
	private String longDescription = "";
	private String summary = "";

	public DocumentedItem()
	{
	}

	public DocumentedItem(String prefix, SchemaReader reader)
	{
		this.prefix = prefix;
		name = reader.getAttribute("Name");
		String path = reader.getPath();

		// Both documentation children are optional; a missing one leaves its field as the
		// empty-string default.
		if (reader.hasElement(path + "/Documentation/Summary"))
			summary = reader.readValue();

		if (reader.hasElement(path + "/Documentation/LongDescription"))
			longDescription = reader.readValue();

		// exit the element of this db object
		reader.exitElement(path);
	}

	public String getPrefix()
	{
		return this.prefix;
	}

	public String getName()
	{
		return this.name;
	}

	public String getLongDescription()
	{
		return this.longDescription;
	}

	public void setLongDescription(String longDescription)
	{
		this.longDescription = longDescription;
	}

	public String getSummary()
	{
		return this.summary;
	}

	public void setSummary(String summary)
	{
		this.summary = summary;
	}

	protected String stripPrefix(String value)
	{
		// Removes the prefix plus one following separator character: prefix "app" turns
		// "app_orders" into "orders", while a value equal to the prefix, or not starting with it,
		// comes back unchanged.
		if ((!StringUtils.isNullOrEmpty(value)) && !prefix.isEmpty() && value.length() > prefix.length() && (value.startsWith(prefix))) {
			return value.substring(prefix.length() + 1);
		}
		return value;
	}
}
