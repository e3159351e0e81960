package br.com.lorrono.android.common.gui.lov;

import br.com.lorrono.android.common.gui.decorator.IDecoratorViewSectionArrayAdapter;

/**
 * Interface que deve ser registrar para selecionar um item da LOV.
 *
 */
public interface OnSelectedItemListener<Decorator extends IDecoratorViewSectionArrayAdapter> {

    /**
     * Método chamado quando um item for selecionado da Lov.
     *
     * @param objItem item selecioando da Lov.
     * @return
     */
    public boolean selectedItem(Decorator objItem);

}
