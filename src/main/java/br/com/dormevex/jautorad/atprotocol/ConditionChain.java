package br.com.dormevex.jautorad.atprotocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Chain of conditions evaluated from left to right, each one joined to the
 * previous result by AND or OR, without operator precedence. Chains can be
 * nested since a chain is itself a condition.
 * 
 */
public final class ConditionChain implements Condition
{
    /**
     * One entry in a chain. getJoin tells how the entry joins the result so far: 1 for AND, 0 for
     * OR.
     */
    abstract static class ConditionTerm { 
        public abstract boolean evaluate();
        public abstract int 	getJoin();
    }

    final static class ConditionLeaf extends ConditionTerm {
        private int               		join                   = 1;
        private final Condition   		condition;
    
        public ConditionLeaf(int p_join, final Condition p_other) {
        	// 1			(condition) AND (other condition)
        	// 0			(condition) OR  (other condition)
        	condition = p_other;
        	join      = p_join;
        }
        
        public final int getJoin() {
        	return join;
        }

        @Override
        public final boolean evaluate(){
            // A null condition counts as true.
            return (condition != null) ? condition.evaluate() : true;
        }
    }

    public final static class ConditionGroup extends ConditionTerm {
        private final List<ConditionTerm>  terms                  = new ArrayList<ConditionTerm>();
        private int                        join                   = 1;
        
        public ConditionGroup(final Condition p_other) {
            // currently only "(cond 1) AND/OR (cond 2) AND/OR (cond N)" implemented
            terms.add(new ConditionLeaf(1, p_other)); // first nested  condition is  "AND (p_condition)""
        }
        
        public final int getJoin() {
        	return join;
        }
        
        /**
         * Terms are evaluated left to right with no precedence, so A or B and C means (A or B) and
         * C. The first term's join is ignored. The && and || operators short-circuit, so later
         * conditions may not be evaluated at all.
         */
        public final boolean evaluate() {

        	boolean l_result = true;
                boolean l_isFirst= true;
                
                for (ConditionTerm l_term : terms) {
	            if (l_isFirst == true)  {
                        l_isFirst = false;
                        l_result = l_term.evaluate();
                    } else {
                        // A join other than 1 or 0 matches neither branch, so that term is skipped
                        // and the result is left unchanged.
                        if (l_term.getJoin() == 1) {               // ConditionTerm evaluation depends of previous join operator
                            l_result = l_result && l_term.evaluate();
                        }
                        else if (l_term.getJoin() == 0) { 
                                l_result = l_result || l_term.evaluate();
                            }
	            }
                    
        	}
           return l_result;
        }
    
        public final ConditionGroup and(final Condition p_other)
        {
        	terms.add(new ConditionLeaf(1, p_other));
        	return this;
        }
    
        public final ConditionGroup or(final Condition p_other)
        {
        	terms.add(new ConditionLeaf(0, p_other));
        	return this;
        }
    }

    private ConditionGroup root = null;

    public ConditionChain(final Condition p_other) {
    	// The chain always holds at least one term, the condition given here.
    	root = new ConditionGroup(p_other);
    }

    /**
     * Appends p_other to the chain through the root group's and().
     * 
     * @param p_other
     * @return this chain
     */
    public final ConditionChain and(final Condition p_other)
    {
    	root.and(p_other);
    	return this;
    }
    
    /**
     * Appends p_other to the chain through the root group's or().
     * 
     * @param p_other
     * @return this chain
     */
    public final ConditionChain or(final Condition p_other)
    {
    	root.or(p_other);
        return this;
    }
    
    @Override
    public final boolean evaluate()
    {
    	return root.evaluate();
    }

    /**
     * Nothing to update here; each nested condition keeps its own state.
     */
    @Override
    public final void update() {
    }
}
