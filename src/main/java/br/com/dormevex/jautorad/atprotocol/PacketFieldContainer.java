package br.com.dormevex.jautorad.atprotocol;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import br.com.dormevex.jautorad.util.ByteUtils;
import br.com.dormevex.jautorad.util.DataSerializer;
import br.com.dormevex.jautorad.core.errors.AutoradBaseException;

/**
 * Base class for protocol packet building. The packet fields (members deriving from
 * PacketElement) are found by reflection along the class hierarchy, as allowed by
 * PacketInherit, and are formatted and parsed in the order in which they were created.
 */
public abstract class PacketFieldContainer extends PacketElement {
    private final ByteOrder             m_byteOrder;
    private List<FieldEntry>            m_fieldList         = new ArrayList<FieldEntry>();
    private int                         m_fieldOrder        = 0;

    private boolean                     m_listFieldFilled   = false;

    
    public PacketFieldContainer(final ByteOrder p_byteOrder) {
        super();
        m_byteOrder     = p_byteOrder;
        // Takes the next global order number when constructed, so a nested container sorts among
        // its sibling fields by when it was created.
        m_fieldOrder    = FieldOrderCounter.nextOrder();
    }
    
    /**
     * Walks up from p_class while the class is still a PacketElement. It collects every declared
     * field whose type is a PacketElement and ignores fields of any other type.
     */
    private static List<Field> getAllDeclaredFields(Class<?> p_class)
	{
		List<Field> l_ret = new ArrayList<Field>();
	
		// Loop as long as we have a superClass and it's something that we inherit from
		while(p_class != null && PacketElement.class.isAssignableFrom(p_class))
		{ 
			// Add all fields which are PacketField
			Field[] l_fields = p_class.getDeclaredFields();
			for(int i = 0, j = l_fields.length; i < j; i++)
			{
				if(PacketElement.class.isAssignableFrom(l_fields[i].getType()))
				{
					// Needed because packet fields are usually private; without it Field.get
					// throws IllegalAccessException.
					l_fields[i].setAccessible(true);
					l_ret.add(l_fields[i]);
                                        } // if PacketElement
			}

			// In case class inherit is true we get class hierarchy otherwise we stop at the first one
			boolean l_inherit = true;
			// getAnnotations also returns annotations inherited from superclasses, so an inherited
			// PacketInherit counts here too.
			Annotation[] l_annotation = p_class.getAnnotations();
			for(int i = 0, j = l_annotation.length; i < j; i++)
			{
				if(l_annotation[i] instanceof PacketInherit)
				{
					// if annotation is found, we take its inherit flag instead of keep the default (true)
					l_inherit = ((PacketInherit)l_annotation[i]).inherit();
					break;
				} // If
			} // for annotations

			// If not inherit, we stop at this hierachy
			if(!l_inherit)
			{
				// The class marked inherit=false still has its own fields added; only its
				// superclasses are skipped.
				break;
			} // if
		
			// Get to next one
			p_class = p_class.getSuperclass();
		} // while
		return l_ret;
	}

    /**
     * Get all fields declared inside object (any derivative of PacketElement).
     */
    private void fillFieldList()
    {
        // The list is built once per instance, on the first format or parse. Fields assigned or
        // reassigned after that point are not seen.
        if (!m_listFieldFilled)
        {
            List<Field> l_accessibleFields = getAllDeclaredFields(getClass());
            try {
                
                for (Field l_f : l_accessibleFields) 
                    m_fieldList.add(new FieldEntry((PacketElement) l_f.get(this),  l_f.getDeclaringClass().getSimpleName() + "." + l_f.getName()));

                // Order list
                Collections.sort(m_fieldList, new Comparator<FieldEntry>()
                {
                    private int compareOrder(FieldEntry p_entry1, FieldEntry p_entry2)
                    {
                        int l_order1, l_order2;

                        // Comparable: Call getOrder and request the value
                        try {
                            l_order1 = p_entry1.packetField.getOrder();
                            l_order2 = p_entry2.packetField.getOrder();
                        } catch (IllegalArgumentException e) {
                            throw new AutoradBaseException(e);
                        }

                        // Orders come from a counter that starts at 0, so the sign of the
                        // difference gives the sort order.
                        return l_order1 - l_order2;
                    }

                    public final int compare(FieldEntry p_entry1, FieldEntry p_entry2)
                    {
                        return compareOrder(p_entry1, p_entry2);
                    }
                });

                m_listFieldFilled = true;
                
            } catch (Exception se) {
                // Reflection failures, including the IllegalArgumentException rethrown above,
                // reach callers as AutoradBaseException.
                throw new AutoradBaseException(se);
            }
        }
    }

    /**
     * Resets only the fields already collected. Before the first format or parse the list is
     * empty, so nothing is reset.
     */
    public void reset()
    {
        Iterator<FieldEntry> li 	= m_fieldList.iterator();
        PacketElement        pf 	= null;

        while(li.hasNext())
        {
            pf = (PacketElement)((FieldEntry)li.next()).packetField;

            pf.reset();
        }
    }
    
    /**
     * Recursively formats object and contained fields.
     * 
     * @param p_dataSer
     */
    protected void format(final DataSerializer p_dataSer)
    {
        // Fields are written strictly in sorted order into the caller's serializer. This lets
        // nested containers share one byte stream.
        fillFieldList();
        for (FieldEntry l_f : m_fieldList)
        	l_f.packetField.format(p_dataSer);
    }

    /**
     * Formats only the fields this object contains. If the object is embebed in
     * another PFC, it's preferable not to use this method and use it directly
     * format(DataSerializationClass) instead
     */
    protected byte[] format()
    {
        DataSerializer dataSer;

        // Uses a fresh serializer in this container's byte order, so the result holds only this
        // container's bytes.
        dataSer = new DataSerializer(m_byteOrder);

        fillFieldList();
        format(dataSer);

        return dataSer.getBytes();
    }
    
    protected void parse(final DataSerializer p_dataSer)
	{
		fillFieldList();
		for (FieldEntry l_entry : m_fieldList)
			l_entry.packetField.parse(p_dataSer);
	}
    
    /**
     * Returns the offset just past the last byte consumed, so a caller can go on reading the rest
     * of p_packet from there.
     */
    protected int parse(byte[] p_packet, int p_offset)
    {
        DataSerializer l_dataSer;
    
        l_dataSer = new DataSerializer(m_byteOrder);
      
        fillFieldList();
        l_dataSer.setBuffer(p_packet);
        l_dataSer.setOffset(p_offset);
        parse(l_dataSer);
            
        return l_dataSer.getOffset();
    }

    protected void parse(byte[] p_packet)
    {
        parse(p_packet, 0);
    }
    
    @Override
    protected int getOrder() {
        return m_fieldOrder;
    }
    
    public String toString()
	{
		// Formats the current field values, so the text shows the exact bytes that would be sent,
		// in hex.
		return ByteUtils.toHex(format());
	}
    
    final static class FieldEntry
    {
        public final PacketElement  packetField;
        
        public FieldEntry(PacketElement p_field, String p_path)
        {
            packetField = p_field;
        }
    }

}
