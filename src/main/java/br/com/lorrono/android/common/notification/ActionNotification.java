/*
 * Holds the three values one notification action button needs: a string resource id for its label,
 * a drawable resource id for its icon, and the Intent to start. NotificationHelper resolves the
 * label with getString and wraps the Intent in an activity PendingIntent when adding the button.
 */
package br.com.lorrono.android.common.notification;

import android.content.Intent;

/**
 * Classe que representa um botao ou part da acao na notificacao
 */
public class ActionNotification {
	/**
	 * Both ids are Android resource ids and default to 0 when the no-arg constructor is used, so
	 * callers must set them before the action is posted.
	 */
	private int resLabelAction;
	private int resDrawableAction;
	private Intent intentAction;

	public ActionNotification() {
	}

	public ActionNotification(int resLabelAction, int resDrawableAction,
			Intent intentAction) {
		this.resLabelAction = resLabelAction;
		this.resDrawableAction = resDrawableAction;
		this.intentAction = intentAction;
	}

	public int getResLabelAction() {
		return resLabelAction;
	}

	public void setResLabelAction(int resLabelAction) {
		this.resLabelAction = resLabelAction;
	}

	public int getResDrawableAction() {
		return resDrawableAction;
	}

	public void setResDrawableAction(int resDrawableAction) {
		this.resDrawableAction = resDrawableAction;
	}

	public Intent getIntentAction() {
		return intentAction;
	}

	public void setIntentAction(Intent intentAction) {
		this.intentAction = intentAction;
	}

}
