/*
 * Encodes and decodes an ASN.1 SEQUENCE of relative distinguished names. On encoding, each item is
 * written into a child encoder, which is then emitted to the outer encoder as one value tagged
 * 0x30. On decoding, the sequence is opened and its tag checked, and items are read until the end
 * before the sequence is closed.
 */
package JalnoTra;

import java.util.Vector;

/**
 * SEQUENCE OF RelativeDistinguishedName, encoded under tag 0x30.
 */
class RdnSequence extends Asn1Sequence
{
	Vector<RelativeDistinguishedName> items = new Vector<RelativeDistinguishedName>();

	public RdnSequence()
	{
		tag = 0x30;
	}

	public void addItem(RelativeDistinguishedName name)
	{
		items.add(name);
	}

	public int getCount()
	{
		return items.size();
	}

	public RelativeDistinguishedName getItem(int i)
	{
		return items.get(i);
	}

	@Override
	public void encode(AsnEncoder encoder) throws AsnException
	{
		// The child encoder gathers all the item encodings, so that their total length is known
		// before the tagged sequence is written.
		AsnEncoder _SequenceEncoder = new AsnEncoder();

		for (int i = 0; i < items.size(); i++)
		{
			if (!(items.get(i) instanceof RelativeDistinguishedName))
				throw new AsnException(222, "Type validation error in RDNSequence.");
			items.get(i).encode(_SequenceEncoder);
		}

		_SequenceEncoder.setTag(tag);

		encoder.write(_SequenceEncoder.getBuffer(), _SequenceEncoder.getOffset(), _SequenceEncoder.getLength(), _SequenceEncoder.getTag());
	}

	/**
	 * Decoding replaces the whole item list instead of appending to it.
	 */
	@Override
	public void decode(AsnEncoder encoder) throws AsnException
	{
		AsnEncoder _SequenceEncoder = encoder.openSequence();

		checkTag(_SequenceEncoder);

		items = new Vector<RelativeDistinguishedName>();

		while (!_SequenceEncoder.atEnd())
		{
			RelativeDistinguishedName _Item = new RelativeDistinguishedName();
			_Item.decode(_SequenceEncoder);
			items.add(_Item);
		}

		_SequenceEncoder.closeSequence();
	}

}
