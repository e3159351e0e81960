package br.com.dormevex.jautorad.atprotocol;

/**
 * You can use this interface with any protocol, so every class can benefit of a
 * condition statement. With this, you can update condition state with update(),
 * and then, several classes can evaluate this condition on <"simultaneous"
 * fashion>. Called methods should be as least time consumer as possible. Note
 * that a field can be used as many times as you want. A condition can contain
 * another nested conditions.
 * 
 * 
 */
public interface Condition 
{
	/**
	 * Evaluate this conditions by invoking joined conditions if any.
	 * @return true if condition is met
	 */
	public boolean evaluate();
	
	/**
	 * Update field state. if there are several conditions composed, the order
	 * of update will be from down to top. 
	 */
	public void update();
}
