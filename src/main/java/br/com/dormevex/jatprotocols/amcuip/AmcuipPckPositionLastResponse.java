/*
 * Position last response packet built with code 0x85. RequestStatus follows the flags byte, and
 * every field after it carries a FieldValueCondition comparing RequestStatus with 0, so all the
 * position data is tied to that one status value.
 */
package br.com.dormevex.jatprotocols.amcuip;

import br.com.dormevex.jautorad.util.ByteValue;
import br.com.dormevex.jautorad.util.FlagValue;
import br.com.dormevex.jautorad.atprotocol.DateField;
import br.com.dormevex.jautorad.atprotocol.FieldValueCondition;
import br.com.dormevex.jautorad.atprotocol.FlagPacketField;
import br.com.dormevex.jautorad.atprotocol.IntegerField;
import br.com.dormevex.jautorad.atprotocol.LongField;
import br.com.dormevex.jautorad.atprotocol.ShortField;

import java.util.Date;

public class AmcuipPckPositionLastResponse extends AmcuipPckClass {
	public static final class PositionLastResponseFlags extends ByteValue {
    	public PositionLastResponseFlags() {
    		new FlagValue(this, 7);
    	}
	}

// ======== Fields ========
	public final PositionLastResponseFlags Flags1 = new PositionLastResponseFlags();
	protected final FlagPacketField m_flags = new FlagPacketField(Flags1);
	/**
	 * Declared before the ten position fields because each of their conditions holds a reference
	 * to it; placed below them, those conditions would be given null.
	 */
	public final IntegerField RequestStatus = new IntegerField(0);
	/**
	 * Latitude and Longitude default to -2147483648, the smallest 32-bit int, unlike the other
	 * numeric fields here, which default to 0.
	 */
	public final LongField Latitude = new LongField(-2147483648L, new FieldValueCondition(RequestStatus, 0));
	public final LongField Longitude = new LongField(-2147483648L, new FieldValueCondition(RequestStatus, 0));
	public final IntegerField Altitude = new IntegerField(0, new FieldValueCondition(RequestStatus, 0));
	public final DateField Time = new DateField(new Date(0), new FieldValueCondition(RequestStatus, 0)); // 12am January 1, 1970, UTC
	public final IntegerField Speed = new IntegerField(0, new FieldValueCondition(RequestStatus, 0));
	public final IntegerField Heading = new IntegerField(0, new FieldValueCondition(RequestStatus, 0));
	public final LongField Aging = new LongField(0, new FieldValueCondition(RequestStatus, 0));
	public final IntegerField Accuracy = new IntegerField(0, new FieldValueCondition(RequestStatus, 0));
	public final DateField LastUpdateTime = new DateField(new Date(0), new FieldValueCondition(RequestStatus, 0));
	/**
	 * SourceType is a ShortField, like PosSourceType in the request, and shares the same status
	 * condition.
	 */
	public final ShortField SourceType = new ShortField(0, new FieldValueCondition(RequestStatus, 0));

	public AmcuipPckPositionLastResponse() {
		super(0x85);
	}
}
