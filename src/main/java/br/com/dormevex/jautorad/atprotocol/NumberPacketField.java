/*
 * Numeric field that compares by numeric value across wrapper types instead of by boxed type.
 */
package br.com.dormevex.jautorad.atprotocol;

import br.com.dormevex.jautorad.util.ByteUtils;

/**
 * Class that represent protocol numeric field, so it restrict equals and compare methods.
 *
 */
public abstract class NumberPacketField<T extends Number> extends SinglePacketField<T>
{
	public NumberPacketField(final T p_defaultValue, final Condition p_condition, final ByteArrayResizer p_resizer)
	{
		super(p_defaultValue, p_condition, p_resizer);
	}

	/**
	 * Integer wrappers compare as long and Float or Double as double. A field holding Integer 5
	 * therefore equals Long 5L, though Integer.equals(Long) is false. Other objects fall back to
	 * SinglePacketField.equals.
	 */
	@Override
	public boolean equals(final Object p_other)
	{
		boolean l_result = false;
		if (p_other == null) {
			l_result = false;
		} else if (p_other instanceof Byte || p_other instanceof Short || p_other instanceof Integer || p_other instanceof Long) {
			l_result = (getValue().longValue() == ((Number)p_other).longValue());
		} else if (p_other instanceof Float || p_other instanceof Double) {
			l_result = (getValue().doubleValue() == ((Number)p_other).doubleValue());			
		} else {
			l_result = super.equals(p_other);
		}
		return l_result;
	}

	@Override
	public final int compareValue(final Object p_other)
	{
		// Stays 1 for null or a non-numeric argument, so FieldValueCondition's equality test
		// treats such values as unequal.
		int l_ret = 1;

		if (p_other != null) {
			if (p_other instanceof Byte || p_other instanceof Short || p_other instanceof Integer ||p_other instanceof Long)	
				l_ret = ByteUtils.compareDouble((double) getValue().longValue(), (double) ((Number)p_other).longValue());
			else if (p_other instanceof Float || p_other instanceof Double)
				l_ret = ByteUtils.compareDouble(getValue().doubleValue(), ((Number)p_other).doubleValue());
		}
		return l_ret;
	}
	
	@Override
	public final int compareField(final SinglePacketField<?> p_other) {
		// Only the value held by p_other is used, so its own field class does not affect the
		// result.
		return compareValue(p_other.getValue());
	}
}
