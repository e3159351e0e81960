package br.com.lorrono.android.common.gui.tab;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/** Conteúdo vazio das abas: o conteúdo real vem dos fragments. */
public class TabFactoryEmptyContent implements TabHost.TabContentFactory {

	private final Context context;

	public TabFactoryEmptyContent(Context context) {
		this.context = context;
	}

	@Override
	public View createTabContent(String tag) {
		View view = new View(context);
		view.setMinimumWidth(0);
		view.setMinimumHeight(0);
		return view;
	}
}
