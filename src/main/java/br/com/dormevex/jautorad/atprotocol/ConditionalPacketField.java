/*
 * Base for fields that read and write themselves through a shared DataSerializer. Each instance
 * takes the next global creation number, which PacketFieldContainer sorts by, so fields serialize
 * in construction order.
 */
package br.com.dormevex.jautorad.atprotocol;

import br.com.dormevex.jautorad.util.DataSerializer;

@SuppressWarnings("unused")
public abstract class ConditionalPacketField extends PacketElement {
	
	private final Condition     condition;
	private int 				order           = 0;
	
	public ConditionalPacketField(final Condition p_condition) {
		condition   = p_condition;	
		order = FieldOrderCounter.nextOrder();
	}
	
	protected abstract void format(final DataSerializer p_dataSer);
    protected abstract void parse(final DataSerializer p_dataSer);
	
	/**
	 * The standalone byte-array entry points always throw, so these fields only work when an
	 * enclosing container passes its serializer.
	 */
	@Override
	protected byte[] format() {
		throw new UnsupportedOperationException();
	}
    
    @Override
    protected int parse(byte[] p_packet, int p_offset) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void parse(final byte[] p_packet) {
        throw new UnsupportedOperationException();
    }
    
    protected final Condition getCondition() {
    	return condition;
    }
    
    @Override
    protected int getOrder() {
    	return order;
    }
}
