package br.com.lorrono.android.common.gui.tabprocess;

import android.widget.LinearLayout;

/** Uma etapa do TabProcess. */
public class MenuProcess {

	public enum StateMenu {
		PENDENTE, DESABILITADO, CONCLUIDO
	}

	private String text;
	/** Largura em dp. */
	private int width;
	private boolean selected;
	private StateMenu state = StateMenu.PENDENTE;
	private LinearLayout layout;
	/** 0 = sem ícone. */
	private int resImageIcon;
	private int resImageIconSelected;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public StateMenu getState() {
		return state;
	}

	public void setState(StateMenu state) {
		this.state = state;
	}

	public LinearLayout getLayout() {
		return layout;
	}

	public void setLayout(LinearLayout layout) {
		this.layout = layout;
	}

	public int getResImageIcon() {
		return resImageIcon;
	}

	public void setResImageIcon(int resImageIcon) {
		this.resImageIcon = resImageIcon;
	}

	public int getResImageIconSelected() {
		return resImageIconSelected;
	}

	public void setResImageIconSelected(int resImageIconSelected) {
		this.resImageIconSelected = resImageIconSelected;
	}
}
