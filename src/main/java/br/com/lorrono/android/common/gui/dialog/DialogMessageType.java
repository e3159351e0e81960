/*
 * Pairs each kind of dialog message with an icon drawable and a title string resource id.
 */
package br.com.lorrono.android.common.gui.dialog;

import br.com.lorrono.android.common.R;

public enum DialogMessageType {
	SUCCESS(R.drawable.success, R.string.label_dialog_success_title),
	INFO(R.drawable.info, R.string.label_dialog_info_title),
	EXCEPTION(R.drawable.error, R.string.label_dialog_error_title),
	/**
	 * EXCEPTION and ERROR share an icon and a title, so they look the same.
	 */
	ERROR(R.drawable.error, R.string.label_dialog_error_title),
	WARNING(R.drawable.warning, R.string.label_dialog_warning_title),
	/**
	 * QUESTION has its own icon but reuses the warning title.
	 */
	QUESTION(R.drawable.question, R.string.label_dialog_warning_title);
	
	/**
	 * Enum constants are single shared instances, so a setter call changes the icon or title for
	 * every later use of that constant.
	 */
	Integer iconResource;
	Integer titleResource;
	
	private DialogMessageType(Integer iconResource, Integer titleResource) {
		this.iconResource = iconResource;
		this.titleResource = titleResource;
	}

	public Integer getIconResource() {
		return iconResource;
		}
	public void setIconResource(Integer iconResourceP) {
		iconResource = iconResourceP;
		}
	public Integer getTitleResource() {
		return titleResource;
		}
	public void setTitleResource(Integer titleResourceP) {
		titleResource = titleResourceP;
		}
}
