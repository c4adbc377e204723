package JalnoTra;

/**
 * Sequence made of a leading element followed by an optional element.
 */
class OptionalSequenceStructure extends AsnStructure
{
    LeadingElement first = new LeadingElement();

    public AsnStructure optional = new AsnStructure();

    private boolean checked = false;

    public OptionalSequenceStructure()
    {
        super();
        tag = 48;
        optional.setRequired(false);
        optional.setPresent(true);
    }

    /**
     * Writes the current object to the stream.
     */
    @Override
    public void encode(AsnWriter data) throws CodecException
    {

        AsnWriter finaldata = new AsnWriter();

        first.encode(finaldata);

        if (optional.isPresent())
            optional.encode(finaldata);

        finaldata.wrap(tag);
        data.write(finaldata.toByteArray());

    }

    /**
     * Decodes the leading element and, when present, the optional element.
     */
    @Override
    protected int decodeContents(byte[] data, int pos)
    {

        int currentPos = first.decode(data, pos);

        if (!first.decoded)
        {
            return currentPos;
        }

        // we aren't always guaranteed another octet here (i.e password field)
        if (indefiniteLength && currentPos + 1 >= data.length)
        {
            return currentPos;
        }

        if (!checked)
        {
            this.checkOptionalPresent(first.headerLength + first.contentLength, data, currentPos);
        }

        if (optional.isPresent())
        {
            currentPos = optional.decode(data, currentPos);
            if (!optional.decoded)
            {
                return currentPos;
            }
            else
            {
                optional.endDecode();
            }
        }

        currentPos = finishDecode(data, currentPos);

        return currentPos;

    }

    /**
     * Marks the optional item as absent when an end-of-contents marker follows (indefinite length)
     * or when the leading element already fills the sequence.
     */
    protected void checkOptionalPresent(int size, byte[] data, int currentPos)
    {
        if (indefiniteLength)
        {
            if (byteAt(data, currentPos) == 0 && byteAt(data, currentPos + 1) == 0)
            {
                optional.setPresent(false);
            }
        }
        else if (size >= contentLength)
        {
            optional.setPresent(false);
        }

        checked = true;
    }
}
