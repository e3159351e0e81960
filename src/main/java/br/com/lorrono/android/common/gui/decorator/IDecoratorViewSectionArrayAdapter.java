/*
 * Adds ordering through compareTo and a section label to the data view contract.
 */
package br.com.lorrono.android.common.gui.decorator;

public interface IDecoratorViewSectionArrayAdapter<T> extends Comparable, IDecoratorView<T> {
	@Override
	int compareTo(Object other);

	String getSectionLabel();
}
