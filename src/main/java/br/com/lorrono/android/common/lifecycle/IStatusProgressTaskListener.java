package br.com.lorrono.android.common.lifecycle;

/**
 * Interface para realizar as atualizacoes do progresso de uma task
 */
public interface IStatusProgressTaskListener {

    /**
     * Atualiza a mensagem da view
     *
     * @param message mensagem a ser atualizada
     */
    void updateMessage(String message);

    /**
     * Atualiza o valor maximo da progressDialog
     *
     * @param maxValue valor maximo da progressDialog
     */
    void updateMaxValue(int maxValue);

    /**
     * Atualiza o valor alcancado da progressDialog ou de uma progressBar
     *
     * @param value valor a ser atualizado
     */
    void updateValue(int value);
}
