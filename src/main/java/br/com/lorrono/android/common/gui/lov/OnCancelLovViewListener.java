package br.com.lorrono.android.common.gui.lov;

/**
 * OnCancelLovViewListener
 */
public interface OnCancelLovViewListener {

    /**
     * Método executado no evento de cancelamento da lov.
     *
     * @param lovView
     */
    public void onCancel(ILovView lovView);
}
