package br.com.lorrono.android.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toolbar;

import br.com.lorrono.android.common.R;
import br.com.lorrono.android.common.gui.adapter.CustomArrayAdapter;
import br.com.lorrono.android.common.lifecycle.CustomFragment;
import br.com.lorrono.android.common.lifecycle.IShowFragmentListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe que implementa uma tela mestre com utilizando o NavigationDrawerFragment.
 * 
 *
 */
public abstract class AbstractDrawerLayoutActivity extends CustomHomeSecurityFragmentActivity
														implements NavigationDrawerFragment.NavigationDrawerCallbacks {

	/**
	 * Objeto responsável por gerenciar o Item do menu Drawer. 
	 */
	private NavigationDrawerFragment	navDrawerFragment	= null;
	
	/**
	 * Objeto responsável por gerenciar os ítens do menu Drawer. 
	 */
	private List<AbstractNavigationDrawerItem>	listItemsDrawer		= new ArrayList<AbstractNavigationDrawerItem>();
	
	/**
	 * Indica o item que estará selecionado.
	 */
	private int itemChecked;
	
	/**
	 * Método responsável por obter o Item do menu Drawer Navigation.
	 * 
	 * @return Return NavigationDrawerFragment
	 */
	public NavigationDrawerFragment getNavDrawerFragment() {
		return this.navDrawerFragment;
	}
	
	
	/**
	 * Método responsável por configurar o Item do menu Drawer Navigation.
	 * 
	 * @param navigationFragment Param NavigationDrawerFragment
	 */
	public void setNavDrawerFragment(NavigationDrawerFragment navigationFragment) {
		this.navDrawerFragment = navigationFragment;
	}
	
	/**
	 * Método responsável por obter a lista de Item do menu Drawer Navigation.
	 * 
	 * @return Return List<AbstractNavigationDrawerItem>
	 */
	public List<AbstractNavigationDrawerItem>getListItemsDrawer() {
		return this.listItemsDrawer;
	}
	
	/**
	 * Método responsável por adicionar item no menu Drawer Navigation.
	 * 
	 * @param item Param CustomNavigationDrawerItem
	 */
	public <T extends AbstractNavigationDrawerItem> void addNavigationDrawerItem(T item) {
		this.listItemsDrawer.add(item);
	}
	
	/**
	 * Método responsável por obter o index do item que está selecionado.
	 * @return
	 */
	public int getItemChecked() {
		return itemChecked;
	}


	/**
	 * Método responsável por configurar o index do item que está selecionado.
	 * @param itemChecked
	 */
	public void setItemChecked(int itemChecked) {
		this.itemChecked = itemChecked;
	}
	
	/**
	 * Método responsável por carregar os Itens a serem exibidos no menu Drawer.
	 */
	public abstract void loadItemsDrawerLayout();
	
	/** 
	 * Método chamado pelo sistema quando a Activity é chamada pela primeira vez.
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Carregar os ítens do menu lateral.
		loadItemsDrawerLayout();
		// The items must be loaded before super.onCreate, because the base class builds the views
		// during it and setViewValues reads this list.
		super.onCreate(savedInstanceState);
	}
	

	@Override
	protected void loadParams(Bundle savedInstanceState) throws Exception {
	}

	
	@Override
	protected void setViewConfig() throws Exception {
		
		// Must run before any findViewById below, which looks up views inside this layout.
		this.setContentView(R.layout.container_drawer_layout);
		
		// Configurar a Toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_drawer_layout);
		
		// The Toolbar becomes the action bar, so getActionBar() below returns its wrapper and not
		// null.
		this.setActionBar( toolbar );
		
		// Configurar o fragmento que conterá o menu lateral
		// Set up the drawer.
		getNavigationDrawerFragment().setUp( R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
		
		// Tratar o botão home do ToolBar
		toolbar.setNavigationIcon(R.drawable.ic_drawer);
		// The drawer icon is set on both the Toolbar and the action bar so the home button shows
		// it either way.
		getActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true); 
	}

	@Override
	protected void setViewListeners() throws Exception {
	}

	@Override
	protected void setViewValues() throws Exception {
		// Criar o adaptador dos Itens DrawerLayout
		DrawerLayoutAdapter adapter = new DrawerLayoutAdapter(getActionBar().getThemedContext(), this.getLayoutInflater(), this.getListItemsDrawer());
		// The list's own checked state marks the current item instead of the adapter highlight.
		adapter.setHighlightSelection(false);
		getNavigationDrawerFragment().getDrawerListView().setAdapter(adapter);
		// itemChecked defaults to 0, so the first item is checked unless a subclass sets another
		// index before this runs.
		getNavigationDrawerFragment().getDrawerListView().setItemChecked(getItemChecked(), true);
	}
	
	/**
	 * Método responsável por obter o Item do menu Drawer Navigation.
	 * 
	 * @return Return NavigationDrawerFragment
	 */
	protected NavigationDrawerFragment getNavigationDrawerFragment() {
		// Looked up once from the fragment manager and cached; stays null if the layout has no
		// fragment with this id.
		if (this.navDrawerFragment == null) {
			this.navDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);
		}
		return this.navDrawerFragment;
	}


	/** 
	 * Método é chamado pelo programa toda vez que um item do menu do Drawer é selecionado.
	 * Retorna false caso o item não tenha sido tratado. 
	 */
	@Override
	public boolean onNavigationDrawerItemSelected(int position) {
		// Chamar o método que trata o item selecionado.
		return this.listItemsDrawer.get(position) != null && this.listItemsDrawer.get(position).onItemSelected(position );
	}
	
	@Override
	public boolean showFragment(CustomFragment fragment, Bundle params, IShowFragmentListener showFragListener) {
		// The fragment is shown first; the drawer is closed afterwards, and the result of the base
		// call is returned unchanged.
		boolean retorno = super.showFragment(fragment, params, showFragListener);
		// Se o menu estiver aberto fechar
		if (getNavDrawerFragment() != null && getNavDrawerFragment().isDrawerOpen()) {
			getNavDrawerFragment().closeDrawer();
		}
		return retorno;
	}
	
	/**
	 * Adaptador responsável por criar os objetos da listview que este componente enxerga
	 * como propriedades de seu objeto.
	 */
	public static class DrawerLayoutAdapter extends CustomArrayAdapter<AbstractNavigationDrawerItem> {
		

		/**
		 * Construtor da classe.
		 * 
		 * @param context Classe que está chamando o objeto.
		 * @param layoutInflater Objeto responsável por configurar a view 
		 * @param listContent Lista com o conteúdo a ser exibido
		 * @throws Exception
		 */
		public DrawerLayoutAdapter(Context context, LayoutInflater layoutInflater, List<AbstractNavigationDrawerItem> listContent) throws Exception {
			super(context, layoutInflater, listContent);
		}

		@Override
		public void onCreateItemView(View srcView, AbstractNavigationDrawerItem item, int position, ViewGroup parentViewGroup) {
		}

		@Override
		public int getListItemLayoutViewId(int position) {
			// Each row may use its own layout, taken from the item at that position.
			AbstractNavigationDrawerItem item = this.getAllItems().get(position);
			return item.getLayoutViewId();
		}

		@Override
		public void setListItemViewData(View srcView, AbstractNavigationDrawerItem object, int position, ViewGroup parentViewGroup) throws Exception {
			// Filling the row is delegated to the item itself; the adapter holds no view logic.
			object.onCreateItemView(srcView);
		}
	}
}
