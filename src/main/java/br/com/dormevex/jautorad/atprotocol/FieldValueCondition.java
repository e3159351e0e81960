package br.com.dormevex.jautorad.atprotocol;

/**
 * Convenient way of make a comparison with class. Field as well as other argument are used as it is.
 *
 */
public final class FieldValueCondition implements Condition {
	private final SinglePacketField<?>  field;
	private final Object                value;
	@SuppressWarnings("unused")
	private final SinglePacketField<?>  otherField;
	@SuppressWarnings("unused")
        private final int                   operator;
        
	private FieldValueCondition(final SinglePacketField<?> p_field, final Object p_value, int p_operator) {
		// Both the field and the value are required, because evaluate dereferences the field and
		// compares against the value every time.
		if (p_field == null || p_value == null) {
			throw new NullPointerException("FieldSingle neither ValueToCompare can be null!!!");
		}
		field  = p_field;
		value  = p_value;
		otherField = null;
		operator = 0;
	}

	/**
	 * Compare value with field and return true if equals.
	 * 
	 * @param p_field
	 * @param p_value
	 */
	public FieldValueCondition(final SinglePacketField<?> p_field, final Object p_value) {
		this(p_field, p_value, 0);
	}

	@Override
	public final boolean evaluate() {
		boolean l_ret = true;
		// compareValue returns a negative number, zero or a positive number as the field is below,
		// equal to or above the value.
		int father = field.compareValue(value);
		switch (operator) {
		case 1: //not equals
			if (father == 0) {
				l_ret = false;
			}
			break;
		case 2: //greater than
			if (father <= 0) {
				l_ret = false;
			}
			break;
		case 3: //greater or equals than 
			// For this case the check fails only when the field is strictly below the value, so
			// equal values pass.
			if (father <= 0 && father != 0) {
				l_ret = false;
			}
			break;
		case 4: // less than 
			if (father >= 0) {
				l_ret = false;
			}
			break;
		case 5: // less or equals than
			// For this case the check fails only when the field is strictly above the value, so
			// equal values pass.
			if (father >= 0 && father != 0) {
				l_ret = false;
			}
			break;
		// Any operator not listed compares for equality.
		default: // equals
			if (father != 0) {
				l_ret = false;
			}
			break;
		}
            return l_ret;
	}

	@Override
	public final void update() {			
	}
}
