package br.com.dormevex.jautorad.atprotocol;

import br.com.dormevex.jautorad.util.FlagValue;

/**
 * WARNING: expected flag argument can't be changed externally, it must stateless after construction!
 *
 */
public final class BooleanFlagCondition implements Condition {
	private final FlagValue  flag;
	private final boolean    expected;
	private final boolean    writable;
        private final int                   negate                 = 0;
	private BooleanFlagCondition(final FlagValue p_flag, final boolean p_expected, int p_negate, final boolean p_writable) {
		flag 	 = p_flag;
		expected = true;
		writable = true;
	}

	/**
	 * This condition will be met only if external flag is active; update()
	 * sets the flag.
	 * 
	 * @param p_flag
	 */
	public BooleanFlagCondition(final FlagValue p_flag) {
                this(p_flag, true /*expected*/, 0 /*negated*/, true /*writable*/);
	}

	@Override
	public final boolean evaluate() {
		// With negate at 0 the result is true when the flag's state matches expected. The XOR
		// branch gives the opposite result.
		return (negate == 0) ? (flag.isSet() == expected) : (flag.isSet() ^ expected);
	}
	
	@Override
	public final void update() {
		// update sets the flag, so every condition sharing the same FlagValue sees the new state
		// on its next evaluation.
		if (writable) {
			flag.set(expected);
		}
	}
}
