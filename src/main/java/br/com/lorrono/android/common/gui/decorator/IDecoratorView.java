/*
 * Serializable contract for a view that is filled by applyData and read back through getData.
 */
package br.com.lorrono.android.common.gui.decorator;

import java.io.Serializable;

public interface IDecoratorView<T> extends Serializable {
	void applyData(T objectData);
	T getData();
}
