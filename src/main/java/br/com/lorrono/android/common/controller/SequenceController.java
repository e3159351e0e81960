/*
 * Hands out increasing Long values for named sequences stored in the app database. Each call reads
 * the Sequence row for the enum's name, creates it at 0 if absent, increments it, persists it and
 * returns the new value, so the first call for a name returns 1.
 */
package br.com.lorrono.android.common.controller;

import android.content.Context;

import br.com.lorrono.android.common.database.AbstractDBHelper;
import br.com.lorrono.android.common.database.AppDBHelper;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.comercial.client.saos.entity.commons.Sequence;
import br.com.lorrono.comercial.client.saos.enumeration.EnumSequence;

public class SequenceController extends AbstractController{

	public SequenceController(final Context context) {
		super(context);
	}

 	@Override
	protected AbstractDBHelper createDBHelper() {
		return AppDBHelper.getInstance(getContext());
	}

	public Long nextValue(final EnumSequence enumSequence) throws AppException{

		// Each call reads and then writes the stored row, with no locking between the two steps in
		// this method.
		Sequence seq = getDBHelper().findById(Sequence.class, enumSequence.getSequenceName());
		if(seq == null){
			seq = new Sequence();
			seq.setName(enumSequence.getSequenceName());
			seq.setValue(0L);
		}
		seq.setValue( seq.getValue()+1 );
		getDBHelper().persist(seq);
		return seq.getValue();
	}



}
