package br.com.lorrono.android.common.satelite.exception;

import br.com.lorrono.android.common.exception.BaseException;

/**
 * Checked exception for failures in the Dormevex satellite module, carrying the message and the
 * cause.
 */
public class DormevexException extends BaseException {
    /**
     * Construtor da classe. Exige o envio de parâmetros que especificam mensagem e exceção causadora do problema.
     *
     * @param aMessage Mensagem de alerta ao gerar a exceção.
     * @param aThrown  Boxing da exceção que causou o problema.
     */
    public DormevexException(String aMessage, Throwable aThrown) {
        super(aMessage, aThrown);
    }
}
