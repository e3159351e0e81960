/*
 * Every callback is an empty default, so subclasses override only the dialog events they care
 * about.
 */
package br.com.lorrono.android.common.gui.dialog;

public abstract class DialogButtonsListener {
	public void onPositive() { }
	public void onNegative() { }
	public void onNeutral() { }
	public void onCancelled() { }
	
	
	public void onAnyAction() { } 
	public void onNotPositive() { }

}
