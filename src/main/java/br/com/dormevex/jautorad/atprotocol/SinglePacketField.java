/*
 * Holds one field value with a non-null default, which reset restores. setValue routes each
 * non-null value through the optional resizer and then calls the condition's update, so a
 * BooleanFlagCondition attached to the field gets set whenever a real value arrives. A null
 * argument only resets and leaves the condition alone. Comparisons go through compareField and
 * compareValue, which subclasses may specialise.
 */
package br.com.dormevex.jautorad.atprotocol;

/**
 * Generic protocol field that holds a single value, can be changed when we want and
 * supports conditional evaluation for the object state save and evaluation.
 * When a resizer is given, every value set is adapted by it.
 * 
 *
 */


public abstract class SinglePacketField<T> extends ConditionalPacketField implements Comparable
{
        private T                                   defaultValue;
	private T                                   value;
	private final ByteArrayResizer			    converter;
        
        @Override
        public int compareTo(Object o1) {
            // Casts the argument to SinglePacketField, so comparing with any other type throws
            // ClassCastException.
            return compareField((SinglePacketField)o1);
        }

    /**
     * A null default raises NullPointerException, so a built instance always starts with a
     * non-null value.
     */
    public SinglePacketField(T p_defaultValue, final Condition p_condition, final ByteArrayResizer p_resizer) {
        super(p_condition);
        if (p_defaultValue != null) {
            defaultValue  = p_defaultValue;
            value         = defaultValue;
            converter     = p_resizer;
        }
        else
            throw new NullPointerException("The default value for this field can't be null!!!");
    }
    
    /**
     * Reuse this object after reset value to default
     */
    public void reset()
    {
        value = defaultValue;
    }
    
	public final void setValue(final T p_value) {

            if (p_value == null) {
                    reset();
                    
            } else {
                if (converter != null) {
                    // fitObjectToSize casts the value to byte[], so this path throws
                    // ClassCastException for any other T.
                    value = (T) converter.fitObjectToSize(p_value);
                }
                else {
                    value = p_value;
                }
                Condition l_condition = getCondition();
                if (l_condition != null) {
                    l_condition.update();
                }
            }
	}

	public final T getValue() {
		return value;
	}

	public final T get() {
		return value;
	}

	@Override
	public boolean equals(final Object p_other) {
		return  (p_other == null)? false : value.equals(p_other);
	}
	
	public int compareValue(final Object p_other) {		
            if ( value instanceof Comparable )
                return ((Comparable)value).compareTo(p_other);
            else
                throw new UnsupportedOperationException("PacketFieldSingleClass does't support compareTo()!");
	}
	
	public int compareField(final SinglePacketField<?> p_other) {
            int l_ret = 1;
            // A null other field leaves l_ret at 1, ranking this field above it.
            if (p_other == null) {
            	;
            }
            else if (value instanceof Comparable)
                l_ret = ((Comparable)value).compareTo(p_other.value);
            else
                throw new UnsupportedOperationException("PacketFieldSingleClass does't support compareTo()!");
            
            return l_ret;
	}
}
