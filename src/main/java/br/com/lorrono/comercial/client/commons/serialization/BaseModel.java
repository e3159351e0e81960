package br.com.lorrono.comercial.client.commons.serialization;

import java.io.Serializable;
import java.util.Date;

/**
 * Base of every entity and transfer object exchanged with the back end.
 */
public abstract class BaseModel implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Shallow copy: Date and BaseModel fields stay shared until they are copied with the
		// helpers below.
		return super.clone();
	}

	protected Object cloneDate(Date date) {
		// Null stays null.
		return date == null ? null : date.clone();
	}

	protected Object cloneBaseModel(BaseModel model) throws CloneNotSupportedException {
		return model == null ? null : model.clone();
	}
}
