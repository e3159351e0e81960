/*
 * Holds one timeline item: a date, an image resource id, text with its size and color, layout
 * bounds, a bitmap, and a collision flag with a link to another entry. Equality, hashing and
 * ordering all depend only on the date, so two entries with the same date count as equal and sort
 * to the same position.
 */
package br.com.lorrono.android.common.gui.timeline;

import android.graphics.Bitmap;

import java.util.Date;

public class TimeLineEntry implements Comparable<TimeLineEntry>{
	
	private Date data;
	private int resImage;
	private String text;
	private float textSize;
	private int textColor;
	private TimeLineView.Bounds bounds;
	private Bitmap bitmap;
	private boolean colision;
	private TimeLineEntry parentEntryColision;
	
	/**
	 * The date stays null here and must be set before equals, hashCode or compareTo is used, since
	 * each of them dereferences it.
	 */
	public TimeLineEntry(){}
	
	/**
	 * Bounds, bitmap and the collision fields are left unset.
	 */
	public TimeLineEntry(Date data, int resImage, String text, float textSize, int textColor){
		this.data = data;
		this.resImage = resImage;
		this.text = text;
		this.textSize = textSize;
		this.textColor = textColor;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public int getResImage() {
		return resImage;
	}

	public void setResImage(int resImage) {
		this.resImage = resImage;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public TimeLineView.Bounds getBounds() {
		return bounds;
	}

	public void setBounds(TimeLineView.Bounds bounds) {
		this.bounds = bounds;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public boolean isColision() {
		return colision;
	}

	public void setColision(boolean colision) {
		this.colision = colision;
	}
	
	public TimeLineEntry getParentEntryColision() {
		return parentEntryColision;
	}

	public void setParentEntryColision(TimeLineEntry parentEntryColision) {
		this.parentEntryColision = parentEntryColision;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		TimeLineEntry that = (TimeLineEntry) o;

		// Only the dates are compared, so entries that differ only in text or image are equal.
		if (!data.equals(that.data)) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Hashes only the date, matching equals. Changing the date while the entry is inside a
		// hash-based collection breaks lookups.
		return data.hashCode();
	}

	@Override
	public int compareTo(TimeLineEntry another) {
		// Gives chronological order, earliest first. Equal dates return 0, which is consistent
		// with equals.
		return this.getData().compareTo(another.getData());
	}
}
