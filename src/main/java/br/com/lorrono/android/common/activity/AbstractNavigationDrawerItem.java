package br.com.lorrono.android.common.activity;

import android.view.View;

/**
 * Classe que contem os atributos mais simples de um item de NavigatioDrawer. 
 * 
 * 
 */
public abstract class AbstractNavigationDrawerItem {
	
	/**
	 * Texto a ser exbido como título deste Item.
	 */
	private String 	titleItem;
	
	/**
	 * id do objeto View a ser exibido como ítem do menu DrawerLayout.
	 */
	private int layoutViewId;
	
	/**
	 * Classe referente a Activity que possui o menu DrawerLayout.
	 */
	private	AbstractDrawerLayoutActivity activity;
	
	/**
	 * Construtor da classe.
	 */
	public AbstractNavigationDrawerItem() {
	}
	
	/**
	 * Contrutor da classe.
	 *  
	 * @param titleItem
	 * @param layoutViewId
	 * @param activity
	 */
    public AbstractNavigationDrawerItem(String titleItem, int layoutViewId, AbstractDrawerLayoutActivity activity) {
    	// The activity reference lets an item act on its owning screen when selected.
    	this.titleItem = titleItem;
    	this.layoutViewId = layoutViewId;
    	this.activity = activity;
    }

    /**
     * Método responsável por retornar o id do layout View a ser adicionado como item no menu DrawerLayout.
     * 
     * @return int 
     */
	public int getLayoutViewId() {
		return layoutViewId;
	}


	/**
	 * Método responsável por configurar o id do layout View a ser adicionado como item no menu DrawerLayout.
	 * 
	 * @param layoutViewId
	 */
	public void setLayoutViewId(int layoutViewId) {
		this.layoutViewId = layoutViewId;
	}


	/**
	 * Método responsável por retornar o Título deste ítem.
	 * 
	 * @return String
	 */
	public String getTitleItem() {
		return titleItem;
	}


	/**
	 * Método responsável por configurar o Título deste ítem.
	 * 
	 * @param titleItem
	 */
	public void setTitleItem(String titleItem) {
		this.titleItem = titleItem;
	}


	/**
	 * Método responsável por retornar a classe referente a Activity que possui o menu DrawerLayout.
	 * 
	 * @return AbstractDrawerLayoutActivity
	 */
	public AbstractDrawerLayoutActivity getActivity() {
		return activity;
	}


	/**
	 * Método responsável por configurar a classe referente a Activity que possui o menu DrawerLayout.
	 * 
	 * @param activity
	 */
	public void setActivity(AbstractDrawerLayoutActivity activity) {
		this.activity = activity;
	}
	
	
	/**
	 * Método que ocorre quando este objeto está sendo montado no layout do menu.
	 * 
	 * @param view
	 */
	public abstract void onCreateItemView(View view);
	
	/**
	 * Método que ocorre quando este objeto é clicado.
	 * 
	 * @param position Index do item na lista.
	 * @return Retorna true se foi tratado.
	 */
	public abstract boolean onItemSelected(int position);
}
