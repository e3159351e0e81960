package br.com.dormevex.jautorad.atprotocol;

import br.com.dormevex.jautorad.util.DataSerializer;
import br.com.dormevex.jautorad.device.Provider;
import br.com.dormevex.jautorad.core.errors.AutoradBaseException;

/**
 * Generic protocol dynamic list field preceded by its items amount. It supports
 * conditional evaluation for the object state save and evaluation. The items
 * are serialized by themselves since their class derives from PacketFieldContainer.
 * 
 */
public final class CountedListPacketField<T> extends ListPacketField<T> {
	
	/**
	 * The width code sets the size of the count: -1 is one byte, -2 is two bytes, and any other
	 * value is four bytes.
	 */
	private final int                        lengthWidth;
	private final Class<T>                   itemClass;
	private final SinglePacketField<T>       itemField;
	
	@SuppressWarnings("unchecked")
	private CountedListPacketField(final int p_lengthWidth,
                                       final Class<T> p_itemCassType,
				       final SinglePacketField<T> p_valueField,
				       final Condition p_condition, Provider<T> p_factory) {
            super(p_condition, null);
            
            lengthWidth   = p_lengthWidth;
            itemClass     = p_itemCassType;
            itemField     = null;
            
            // Item classes that are not a PacketFieldContainer are rejected here, at construction.
            if (!PacketFieldContainer.class.isAssignableFrom(p_itemCassType)) {
                throw new NullPointerException("If item type is not of type " + PacketFieldContainer.class.getSimpleName() + ", the formatter must be used!");
            }
	}
	
	/**
	 * The items amount is always written as a short.
	 * 
	 * @param p_sizeField
	 * @param p_itemClass Class type of field element.
	 * @param p_condition
	 */
        public CountedListPacketField(final int p_sizeField, final Class<? extends PacketFieldContainer> p_itemClass, final Condition p_condition) {
		// Passes width -2, so the count is always two bytes whatever p_sizeField holds.
		this((int)-2 /*size*/, (Class<T>)p_itemClass, (SinglePacketField<T>)null, p_condition, (Provider<T>)null);
	}

    public CountedListPacketField(final int p_sizeField, final Class<? extends PacketFieldContainer> p_itemClass) {
        this((int)-2 /*size*/, (Class<T>)p_itemClass, (SinglePacketField<T>)null, null /*condition*/, (Provider<T>)null);
    }
    	
	/**
	 * Writes the items amount followed by the items.
	 */    
    @Override
	protected final void format(final DataSerializer p_dataSer) {
            Condition l_condition   = getCondition();
            long l_itemCount        = 0;

            // Check reference of object and whether condition is true or not
            if (l_condition == null || l_condition.evaluate()) {
            	// Add current amount of items into size field
                l_itemCount = size();

                switch (lengthWidth) {
                    case -1:
                        p_dataSer.writeByte((byte) l_itemCount);
                        break;                
                    case -2:
                        p_dataSer.writeShort((short) l_itemCount);
                        break;
                    default:
                        p_dataSer.writeInt((int) l_itemCount);
                        break;
                }
                // Container items write themselves in turn into the same serializer, right after
                // the count.
                if (PacketFieldContainer.class.isAssignableFrom(itemClass)) {
                    for (T l_item : this)
                        ((PacketFieldContainer) l_item).format(p_dataSer);
                } else {
                    for (T l_item : this) {
                        itemField.setValue(l_item);
                        itemField.format(p_dataSer);
                    }
                }
            }
	}
    
    /**
     * Reads the items amount followed by the items.
     */
    @Override
    protected final void parse(final DataSerializer p_dataSer) {
        Condition             l_condition = getCondition();
        long                  l_itemCount = 0;
        
        // Check reference of object and whether condition is true or not
        if (l_condition == null || l_condition.evaluate()) {
            // The count is read unsigned, so a single byte holding 0xFF means 255 items.
            switch (lengthWidth) {
                case -1:
                    l_itemCount = p_dataSer.readUnsignedByte();
                    break;
                case -2:
                    l_itemCount = p_dataSer.readUnsignedShort();
                    break;
                default:
                    l_itemCount = p_dataSer.readUnsignedInt();
                    break;
            }
            
            // Each item is built with the class's no-argument constructor, then parses itself from
            // the shared serializer, which moves the offset past that item.
            if (PacketFieldContainer.class.isAssignableFrom(itemClass))  {
                for (int l_itemNum = 0; l_itemNum < l_itemCount; l_itemNum++) {
                    try {
                        T l_item = itemClass.newInstance();
                        ((PacketFieldContainer) l_item).parse(p_dataSer);
                        // Parsed items are appended to any items already present, so call reset
                        // before parsing into the same field again.
                        add(l_item);  // Add item into list
                    } catch (Exception e) {
                       // Construction or parse failures stop the whole list and are rethrown as
                       // AutoradBaseException.
                       throw new AutoradBaseException(e);
                    }
                }
            } else {
                for(int l_itemNum = 0; l_itemNum < l_itemCount; l_itemNum++) {
                    try {
                            if ((itemClass == Boolean.class ||
                                            itemClass == Character.class ||
                                            itemClass == Byte.class ||
                                            itemClass == Short.class ||
                                            itemClass == Integer.class ||
                                            itemClass == Long.class ||
                                            itemClass == Float.class ||
                                            itemClass == Double.class) != true) { // wrapper types are not instantiated
                                T lCurrentItem = itemClass.newInstance();
                                itemField.setValue(lCurrentItem);
                            }
                            
                            itemField.parse(p_dataSer);
                            add(itemField.getValue());  // Add item into list
                    }catch(Exception e) {
                            throw new AutoradBaseException(e);
                    }
                }
            }
        }
    }
}
