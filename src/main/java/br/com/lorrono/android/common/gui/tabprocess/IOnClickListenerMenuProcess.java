/*
 * Click callback for a TabProcess item; returning true moves the selection to that item.
 */
package br.com.lorrono.android.common.gui.tabprocess;

public interface IOnClickListenerMenuProcess {
	
	public boolean onClick(MenuProcess item);	
}
