/*
 * Packet container that can be switched off as a whole: when its condition is present and
 * evaluates false, format writes none of its fields and parse reads none, leaving the serializer
 * untouched.
 */
package br.com.dormevex.jautorad.atprotocol;

import java.nio.ByteOrder;

import br.com.dormevex.jautorad.util.DataSerializer;

public abstract class GenericPacketFieldClass extends PacketFieldContainer
{
    
    private final Condition m_condition;
    
    public GenericPacketFieldClass(final ByteOrder p_protocoByteOrder, Condition p_condition)
    {
        super(p_protocoByteOrder);
        m_condition = p_condition;
                
    }
    
    @Override
    protected void format(final DataSerializer p_dataSer) {
        if (m_condition == null || m_condition.evaluate()) 
            super.format(p_dataSer);
    }
    
    @Override
    protected void parse(DataSerializer p_dataSer) {
        if (m_condition == null || m_condition.evaluate()) 
            super.parse(p_dataSer);
    }
}
