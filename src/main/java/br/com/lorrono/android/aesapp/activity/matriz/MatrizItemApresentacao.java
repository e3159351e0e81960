package br.com.lorrono.android.aesapp.activity.matriz;

import java.util.List;

/**
 * Uma linha da apresentação de um tópico: cabeçalho ou linha de tabela, imagem ou legenda.
 */
public class MatrizItemApresentacao {

    enum Type {
        TABLE_HEADER, TABLE_LINE, IMAGE, LEGENDA
    }

    /**
     * Decides which of the fields below this line uses.
     */
    Type type;

    /** Células do cabeçalho ou da linha da tabela. */
    List<String> lineItems;

    /** Caminho do arquivo da imagem. */
    String imageURL;

    Boolean possuiZoom;

    String descricao;

    public String getImageURL() {
        return imageURL;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
