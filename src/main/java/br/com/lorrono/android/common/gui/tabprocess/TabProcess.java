/*
 * Draws a row of process-step items from a list of MenuProcess and styles each one by its state
 * and selection. load inflates a view for each item that has none yet, then restyles every item
 * through configureMenu. Items given to addMenu therefore appear only once load is called again;
 * the constructors call load while the list is still empty, except in edit mode, where sample
 * items are loaded. A click on an item that is not disabled goes to the registered
 * IOnClickListenerMenuProcess, and only if that returns true does the selection move to the item
 * and the whole row get restyled.
 */
package br.com.lorrono.android.common.gui.tabprocess;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.lorrono.android.common.R;
import br.com.lorrono.android.common.util.DisplayMetricsUtil;

import java.util.ArrayList;
import java.util.List;

public class TabProcess extends LinearLayout {

	/**
	 * Items in display order; each keeps the view that load inflated for it.
	 */
	private List<MenuProcess> menus = new ArrayList<>();

	private IOnClickListenerMenuProcess onClickListenerMenuProcess;

	public TabProcess(Context context) {
		super(context);

		this.load();
	}

	public TabProcess(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.load();
	}

	public TabProcess(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		this.load();
	}

	public TabProcess(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		this.load();
	}

	public void addMenu(MenuProcess menu) {
		this.menus.add(menu);
	}

	public void clearMenus() {
		this.menus.clear();
	}

	/**
	 * Sample items used only in the layout editor preview, reached through isInEditMode.
	 */
	private void loadMockData() {
		this.clearMenus();

		MenuProcess menu1 = new MenuProcess();
		menu1.setText("Aceite");
		menu1.setWidth(100);
		menu1.setSelected(true);

		MenuProcess menu2 = new MenuProcess();
		menu2.setText("Deslocamento");
		menu2.setState(MenuProcess.StateMenu.DESABILITADO);
		menu2.setWidth(150);

		MenuProcess menu3 = new MenuProcess();
		menu3.setText("Execução");
		menu3.setState(MenuProcess.StateMenu.DESABILITADO);
		menu3.setWidth(100);

		MenuProcess menu4 = new MenuProcess();
		menu4.setText("Finalização");
		menu4.setWidth(100);

		this.addMenu(menu1);
		this.addMenu(menu2);
		this.addMenu(menu3);
		this.addMenu(menu4);
	}

	public void load() {
		if (this.isInEditMode()) {
			this.loadMockData();
		}

        LayoutInflater layoutInflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for(final MenuProcess menu : this.menus) {
			// Views are inflated once per item; later loads only restyle the existing ones.
			if(menu.getLayout() == null) {
				LinearLayout itemMenu = (LinearLayout) layoutInflater.inflate(br.com.lorrono.android.common.R.layout.tab_process_item, null);
				menu.setLayout(itemMenu);
				this.addView(itemMenu);
			}

			this.configureMenu(menu);
		}
	}

	private void configureMenu(final MenuProcess menu){
		LinearLayout itemMenu = menu.getLayout();

		TextView txtDesc = (TextView) itemMenu.findViewById(R.id.tab_os_item_text);
		LinearLayout layoutText = (LinearLayout) itemMenu.findViewById(R.id.tab_os_item_layout);
		ImageView imgRight = (ImageView) itemMenu.findViewById(R.id.tab_os_item_img);
		ImageView imgText = (ImageView) itemMenu.findViewById(R.id.tab_os_item_img_text);

		// Pending style is the default, state then overrides it, and selection overrides both
		// unless the item is disabled; for example, a CONCLUIDO item that is selected gets the
		// selected image, white text and the selected shape.
		int resImgRight = R.drawable.tab_normal;
		int textColor = R.color.secondary_text;
		int bkgDrawable = R.color.tab_process_pendente;
		bkgDrawable = R.drawable.shape_tab_pendente;

		if(menu.getState() == MenuProcess.StateMenu.DESABILITADO){
			resImgRight = R.drawable.tab_disabled;
			textColor = R.color.White;
			bkgDrawable = R.color.tab_process_desabilitado;
			bkgDrawable = R.drawable.shape_tab_desabilitado;
		}else if(menu.getState() == MenuProcess.StateMenu.CONCLUIDO){
			resImgRight = R.drawable.tab_passado;
			textColor = R.color.White;
			bkgDrawable = R.color.tab_process_concluido;
			bkgDrawable = R.drawable.shape_tab_concluido;
		}

		if(menu.getState() != MenuProcess.StateMenu.DESABILITADO && menu.isSelected()){
			resImgRight = R.drawable.tab_selected;
			textColor = R.color.White;
			bkgDrawable = R.color.tab_process_selecionado;
			bkgDrawable = R.drawable.shape_tab_selecionado;
		}

		txtDesc.setTextColor(this.getContext().getResources().getColor(textColor));
		txtDesc.setText(menu.getText());

		layoutText.setBackground(this.getContext().getResources().getDrawable(bkgDrawable));
		// The menu width passes through convertDpToPx and is only a minimum, so a longer text can
		// still widen the item.
		layoutText.setMinimumWidth((int) DisplayMetricsUtil.convertDpToPx(this.getContext(), menu.getWidth()));

		imgRight.setImageResource(resImgRight);

		// The side icon is shown only when both ids are set; a pending item that is not selected
		// uses the plain icon, and every other item uses the selected icon.
		if(menu.getResImageIcon() == 0 || menu.getResImageIconSelected() == 0){
			imgText.setVisibility(GONE);
		}else{
			if(menu.getState() == MenuProcess.StateMenu.PENDENTE && !menu.isSelected()) {
				imgText.setImageResource(menu.getResImageIcon());
			}else{
				imgText.setImageResource(menu.getResImageIconSelected());
			}

			imgText.setVisibility(VISIBLE);
		}

		// overlap the item onto the previous one and place it below it
		if(this.getChildCount() > 0 && itemMenu.getElevation() == 0) {
			// load adds the item before styling it, so the child count is at least 1 here even for
			// the first item; the zero-elevation test lets this setup run only when an item is
			// styled for the first time.
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins((int) DisplayMetricsUtil.convertDpToPx(this.getContext(), 20) * -1, 0, 0, 0);
			itemMenu.setLayoutParams(params);

			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins((int) DisplayMetricsUtil.convertDpToPx(this.getContext(), 10), 0, 0, 0);
			txtDesc.setLayoutParams(params);
			imgText.setLayoutParams(params);

			// The elevation is minus the child count at first styling, so when items are added in
			// one load the third item gets -3 dp converted to px, and later items sit lower than
			// earlier ones.
			int elevation = (int)DisplayMetricsUtil.convertDpToPx(this.getContext(), this.getChildCount()) * -1;
			itemMenu.setElevation(elevation);
			txtDesc.setElevation(elevation);
			layoutText.setElevation(elevation);
			imgRight.setElevation(elevation);
		}

		itemMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks on disabled items are ignored.
				if(menu.getState() != MenuProcess.StateMenu.DESABILITADO) {
					selecionarMenu(menu);
				}
			}
		});
	}

	private void selecionarMenu(MenuProcess menu){
		// Without a listener a click does nothing; a listener that returns false keeps the current
		// selection.
		if(this.getOnClickListenerMenuProcess() != null && this.getOnClickListenerMenuProcess().onClick(menu)){
			for(MenuProcess menuProcess : this.menus){
				// Only the item equal to the clicked one becomes selected and all others are
				// cleared, after which load restyles the row.
				if(menuProcess.equals(menu)){
					menuProcess.setSelected(true);
				}else{
					menuProcess.setSelected(false);
				}
			}

			this.load();
		}
	}

	public IOnClickListenerMenuProcess getOnClickListenerMenuProcess() {
		return onClickListenerMenuProcess;
	}

	public void setOnClickListenerMenuProcess(IOnClickListenerMenuProcess onClickListenerMenuProcess) {
		this.onClickListenerMenuProcess = onClickListenerMenuProcess;
	}
}
