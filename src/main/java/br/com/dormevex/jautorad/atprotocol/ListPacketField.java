package br.com.dormevex.jautorad.atprotocol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import br.com.dormevex.jautorad.device.Provider;

/**
 * Generic protocol dynamic list field which supports conditional evaluation for the object
 * state save and evaluation.
 *
 */
public abstract class ListPacketField<T> extends ConditionalPacketField implements Iterable<T> {
	
	List<T>      items   = new ArrayList<T>();
	private final Provider<T>  factory;

	/**
	 * @param p_condition
	 * @param p_factory when not null, supplies the item stored by each add() in place of
	 * the given one.
	 */
	public ListPacketField(final Condition p_condition, final Provider<T> p_factory) {
		super(p_condition);
		factory = p_factory;
	}

	/**
	 * Reuse this object after reset actual elements
	 */
	public void reset() {
	    // Clears the items so the field can be filled again. Parsing appends, so this is needed
	    // before reusing the field.
	    items.clear();
	}
	
	/**
	 * Index-based iterator over the live list. remove deletes the item last returned and steps
	 * back so that next returns the item that followed it. Items added during iteration are also
	 * visited.
	 */
	public Iterator<T> iterator()
    {
        return new Iterator<T>()
        {
            int m_listPos = 0;
            
            public boolean hasNext()
            {
                return (m_listPos < items.size());
            }
            
            public T next()
            {
                return items.get(m_listPos++);
            }
            
            public void remove() 
            {
                items.remove(--m_listPos);
            }
        };
    }

	/**
	 * With a factory, the argument is discarded and a new item from factory.get() is stored
	 * instead. Null items are dropped without error.
	 */
	public final void add(T p_item) {
		T l_item = p_item;
		if (factory != null) {
                l_item = factory.get();
		}
		if (l_item != null) {
			items.add(l_item);
		}
	}
	
	public final int size() {
		return items.size();
	}
	
}
