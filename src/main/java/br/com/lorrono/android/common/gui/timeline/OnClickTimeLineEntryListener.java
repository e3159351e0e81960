/*
 * Single-method callback interface that receives one TimeLineEntry per call.
 */
package br.com.lorrono.android.common.gui.timeline;

public interface OnClickTimeLineEntryListener {
	void onClick(TimeLineEntry entry);
}
