package br.com.dormevex.jautorad.atprotocol;

import br.com.dormevex.jautorad.util.FlagValue;

/**
 * WARNING: valueToCompare argument can't be changed externally, it must stateless after construction!
 *
 */
public final class ValueEqualsCondition implements Condition {
	private final FlagValue      source;
	private final int            expected;
	private final int                   padding                = 0;	

	/**
	 * Compare source value with other and return true if they are equal.
	 * This operation don't change source state.
	 * 
	 * @param p_source
	 * @param p_expected 
	 */
	public ValueEqualsCondition(final FlagValue p_source, int p_expected) {
		source   = p_source;
		expected = p_expected;
	}

	@Override
	public final boolean evaluate() {
            // The source value is read anew on every evaluation, so the result follows later
            // changes to it. update does nothing because this condition only reads.
            return source.getValue() == expected;
	}

	@Override
	public final void update() {			
	}
}
