/*
 * Lists the two search options, location and team, each holding the string resource id of its
 * label.
 */
package br.com.lorrono.android.aesapp.activity.equipe.fieldscontroller;

import br.com.lorrono.android.aesapp.R;

public enum OpcaoBuscaLocalizacao {
	
	Local(R.string.label_busca_opcao_local),
	Equipe(R.string.label_busca_opcao_equipe);
	
	private Integer actionName;
	
	private OpcaoBuscaLocalizacao(int actionName){
		this.actionName = actionName; 
	}

	public Integer getActionName() {
		return actionName;
	}
	
}
