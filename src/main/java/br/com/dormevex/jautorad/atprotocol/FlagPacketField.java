/*
 * Writes and reads a flag word whose width comes from the concrete NumericValue it wraps: byte,
 * short, int or long values map to the serializer's matching byte, short, int or long call. Parse
 * stores the value read back into that same NumericValue object, so code holding the object sees
 * the new flags. Any other NumericValue type raises MessageException on format or parse.
 */
package br.com.dormevex.jautorad.atprotocol;

import br.com.dormevex.jautorad.util.ByteValue;
import br.com.dormevex.jautorad.util.DataSerializer;
import br.com.dormevex.jautorad.util.IntValue;
import br.com.dormevex.jautorad.util.LongValue;
import br.com.dormevex.jautorad.util.NumericValue;
import br.com.dormevex.jautorad.util.ShortValue;
import br.com.dormevex.jautorad.core.errors.MessageException;

/**
 * Protocol flags are special fields which don't carry a value but are treated as numbers in some occasions.
 *
 */
public final class FlagPacketField extends ConditionalPacketField
{
    /**
     * The caller keeps its own reference to this object; format reads it, while parse and reset
     * change it in place.
     */
    private final NumericValue       		   valueField;
	private FlagPacketField(final NumericValue p_items, final Condition p_condition) {
            super(null);
            valueField = p_items;
	}
	public FlagPacketField(final NumericValue p_items) {
		this(p_items, null);
	}
	@Override
	protected final void format(final DataSerializer p_dataSer)
	{
            Condition l_condition   = getCondition();
		
            // Check reference of object and whether condition is true or not
            if (l_condition == null || l_condition.evaluate()) {
                    // The instanceof checks run in a fixed order, and the first matching type
                    // decides which write call, and so how many bytes, is used.
                    if (valueField instanceof ByteValue)
                        p_dataSer.writeByte(((ByteValue)valueField).getByte());
                    else if (valueField instanceof ShortValue)
                         p_dataSer.writeShort(((ShortValue)valueField).getShort());
                    else if (valueField instanceof IntValue)
                         p_dataSer.writeInt(((IntValue)valueField).getInt());
                    else if (valueField instanceof LongValue)
                         p_dataSer.writeLong(((LongValue)valueField).getLong());
                    else
                        throw new MessageException("The field flags can be only 8, 16, 32 or 64 bits wide!");
            }
	}
	@Override
	protected final void parse(final DataSerializer p_dataSer)
	{
            Condition l_condition   = getCondition();
		
            // Check reference of object and whether condition is true or not
            if (l_condition == null || l_condition.evaluate()) {
                // Picks the read call by the same type order as format, so both directions handle
                // the same number of bytes.
                if (valueField instanceof ByteValue)
                    ((ByteValue)valueField).setByte(p_dataSer.readByte());
                else if (valueField instanceof ShortValue)
                    ((ShortValue)valueField).setShort(p_dataSer.readShort());
                else if (valueField instanceof IntValue)
                    ((IntValue)valueField).setInt(p_dataSer.readInt());
                else if (valueField instanceof LongValue)
                    ((LongValue)valueField).setLong(p_dataSer.readLong());
                else 
                    throw new MessageException("The field flags can be only 8, 16, 32 or 64 bits wide!");
            }
	}
	@Override
	public final void reset() {
		// Clears the wrapped value object itself, so every holder of that object sees the cleared
		// flags.
		valueField.clear();
	}
}
