package JalnoTra;

class SequenceStructure extends AsnStructure {

	SequenceFirstItem first = new SequenceFirstItem();
	SequenceSecondItem second = new SequenceSecondItem();
	SequenceThirdItem third = new SequenceThirdItem();
	SequenceFourthItem fourth = new SequenceFourthItem();

	public SequenceStructure() {
		tag = 48;
	}

	/**
	 * Decodes the four elements in order, stopping at the first one that is not complete.
	 */
	@Override
	protected int decodeContents(byte[] data, int pos) {

		int currentPos;
		currentPos = first.decode(data, pos);

		if (!first.decoded)
			return currentPos;

		currentPos = second.decode(data, currentPos);
		if (!second.decoded)
			return currentPos;

		currentPos = third.decode(data, currentPos);
		if (!third.decoded)
			return currentPos;

		currentPos = fourth.decode(data, currentPos);
		if (!fourth.decoded)
			return currentPos;

		currentPos = finishDecode(data, currentPos);

		return currentPos;
	}

	/**
	 * Encodes the four elements wrapped in this structure's tag.
	 */
	@Override
	public void encode(AsnWriter data) throws CodecException {

		AsnWriter finaldata = new AsnWriter();

		first.encode(finaldata);

		second.encode(finaldata);

		third.encode(finaldata);

		fourth.encode(finaldata);

		finaldata.wrap(tag);
		data.write(finaldata.toByteArray());

	}

}
