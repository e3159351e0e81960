package br.com.lorrono.android.common.fileaccess.interfaces;

import br.com.lorrono.android.common.fileaccess.enumeration.EnumFileAccessMode;

import java.io.IOException;

/**
 * Interface de mapeamento para alguma classe que faça acesso, leitura ou escrita em arquivos.<br/>
 * <b>Atenção: </b>O acesso ao arquivo é limitado à classe que encapsula ...
 */
public interface IFileAccessModeWrapper {

    /**
     * Captura o modo de acesso utilizado para acessar o arquivo através do método construtor da classe encapsulada.
     *
     * @return O modo de acesso ao arquivo.
     */
    EnumFileAccessMode getAccessMode();

    /**
     * Grava o byteBuffer no próximo byte disponível como controle interno da implementação.
     *
     * @param buffer Informação para gravação no arquivo.
     * @throws IOException
     * @throws Exception
     */
    void write( final byte[] buffer )
        throws IOException, Exception;

    /**
     * Grava o byteBuffer a partir do byteOffSet fornecido, controlando internamente a implementação até atingir o limite
     * setado através de setLimit.
     *
     * @param buffer Informação para gravação no arquivo.
     * @param byteOffSet Byte de inicio de gravação.
     * @throws IOException
     * @throws Exception
     */
    void write( final byte[] buffer, final Number byteOffSet )
        throws IOException, Exception;

    /**
     * Grava o byteBuffer a partir do byteOffSet fornecido, controlando internamente a implementação até atingir a taxa de
     * transferencia setado através de rateTransfer.
     *
     * @param buffer Informação para gravação no arquivo.
     * @param byteOffSet Byte de inicio de gravação.
     * @param rateTransfer Quantidade de bytes a serem gravados a partir do byteOffSet.
     * @throws IOException
     * @throws Exception
     */
    void write( final byte[] buffer, final Number byteOffSet, final Number rateTransfer )
        throws IOException, Exception;

    /**
     * Faz a leitura do próximo byteBuffer, controlando internamente a implementação até atingir o limite setado através de
     * setLimit.
     *
     * @param buffer Buffer que recebe os dados lidos do arquivo.
     * @return Quantidade de bytes lidos.
     * @throws IOException
     * @throws Exception
     */
    Number read( final byte[] buffer )
        throws IOException, Exception;

    /**
     * Faz a leitura do byteBuffer a partir do byteOffSet fornecido, controlando internamente a implementação até atingir o
     * limite setado através de setLimit.
     *
     * @param buffer Buffer que recebe os dados lidos do arquivo.
     * @param byteOffSet Byte de inicio de leitura.
     * @return Quantidade de bytes lidos.
     * @throws IOException
     * @throws Exception
     */
    Number read( final byte[] buffer, final Number byteOffSet )
        throws IOException, Exception;

    /**
     * Faz a leitura do byteBuffer a partir do byteOffSet, controlando internamente a implementação até atingir a taxa de
     * transferencia setado através de rateTransfer.
     *
     * @param buffer Buffer que recebe os dados lidos do arquivo.
     * @param byteOffSet Byte de inicio de leitura.
     * @param rateTransfer Quantidade de bytes a serem lidos a partir do byteOffSet.
     * @return Quantidade de bytes lidos.
     * @throws IOException
     * @throws Exception
     */
    Number read( final byte[] buffer, final Number byteOffSet, final Number rateTransfer )
        throws IOException, Exception;

    /**
     * Totaliza o tamanho do arquivo.
     *
     * @return Tamanho do arquivo.
     * @throws IOException
     * @throws Exception
     */
    Number length()
        throws IOException, Exception;

    /**
     * Move o ponteiro para determinado byteOffSet.
     *
     * @param byteOffSet Nova posição do ponteiro.
     * @throws IOException
     * @throws Exception
     */
    void seek( final Number byteOffSet )
        throws IOException, Exception;

    /**
     * Captura a posição do ponteiro.
     *
     * @return Posição do ponteiro.
     * @throws IOException
     * @throws Exception
     */
    Number getPosition()
        throws IOException, Exception;

    /**
     * Zera o ponteiro ...
     *
     * @throws IOException
     * @throws Exception
     */
    void reset()
        throws IOException, Exception;

    /**
     * Seta o limite de controle para leitura/gravação.
     *
     * @param limite
     * @throws IOException
     * @throws Exception
     */
    void setLimit( final Number limite )
        throws IOException, Exception;

    /**
     * Captura se o IFileAccessModeWrapper está aberta e pronta para ser utilizada.
     *
     * @return <i>true</i>, caso pronta para uso; <i>false</i>, caso contrário.
     * @throws IOException
     * @throws Exception
     */
    boolean isReady()
        throws IOException, Exception;

    /**
     * Captura se o arquivo suporta o método "seek" para movimentação do ponteiro de escrita/leitura.
     *
     */
    boolean canSeek()
        throws IOException, Exception;

    /**
     * Captura se o arquivo suporta o método "reset" para zerar o ponteiro de escrita/leitura.
     *
     */
    boolean canReset()
        throws IOException, Exception;

    /**
     * Captura se o arquivo pode ser lido.
     *
     */
    boolean canRead()
        throws IOException, Exception;

    /**
     * Captura se o arquivo pode ser escrito.
     *
     */
    boolean canWrite()
        throws IOException, Exception;

    /**
     * Captura se o arquivo já foi totalmente carregado para calculo de tamanho total do arquivo.
     *
     */
    boolean isLengthTotal()
        throws IOException, Exception;

    /**
     * Fecha o arquivo e libera os recursos utilizados.
     *
     */
    void close()
        throws IOException, Exception;

    /**
     * Captura a classe encapsulada.
     *
     * @param type Classe que descreve qual tipo de wrapper é pra ser retornado.
     * @return Objeto validado, caso exista.
     * @throws IOException
     * @throws Exception
     */
    Object unwrap( final Class<?> type )
        throws IOException, Exception;

    /**
     * Captura a classe encapsulada.
     *
     * @return Objeto validado de acordo com a implementação desta interface.
     */
    Object getWrappedObject();

    /**
     * Trunca o arquivo conforme a posição passada.
     *
     * @param offSet
     * @throws IOException
     * @throws Exception
     */
    void truncate( final Number offSet )
        throws IOException, Exception;

}
