/*
 * Reads and deletes stored matrix data (MATRIZ, MATRIZ_TOPICO and MATRIZ_ITEM rows) through the
 * shared database helper, and turns a topic's items into a flat list of display entries. Image
 * items point at a .png file, and table items are parsed from a .json file; both files are named
 * by item id inside the matrix data directory. Syncing is handed to the import controllers. Old
 * history is deleted inside one transaction, and the field itensExclusaoPendente collects the
 * deleted items so their files are removed only after that transaction has ended without error.
 */
package br.com.lorrono.android.aesapp.activity.matriz;

import android.content.Context;
import android.support.annotation.NonNull;

import br.com.lorrono.android.aesapp.controller.AbstractInAppController;
import br.com.lorrono.android.common.configuration.AppConfig;
import br.com.lorrono.android.common.database.AppDBHelper;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.android.common.exception.AppSQLException;
import br.com.lorrono.android.common.lifecycle.CustomApplication;
import br.com.lorrono.android.common.util.FileUtil;
import br.com.lorrono.comercial.client.saos.entity.inapp.Matriz;
import br.com.lorrono.comercial.client.saos.entity.inapp.MatrizItem;
import br.com.lorrono.comercial.client.saos.entity.inapp.MatrizTopico;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MatrizController extends AbstractInAppController {

    /**
     * Non-null only while excluirDadosHistoricoMatriz runs. In that window excluirItens adds the
     * deleted items here instead of deleting their files at once, so no file is removed for rows
     * that are still inside an open transaction.
     */
    private List<MatrizItem> itensExclusaoPendente;

    public MatrizController(Context context) {
        super(context);
    }

    @Override
    protected AppDBHelper createDBHelper() {
        return AppDBHelper.getInstance(getContext());
    }

    public List<MatrizTopico> getTopicos(String idMatriz) throws Exception {
        StringBuilder sb = new StringBuilder();

        sb.append(" SELECT * ");
        sb.append(" FROM MATRIZ_TOPICO");
        sb.append(" WHERE ID_MATRIZ = ? ");

        return getDBHelper().query(MatrizTopico.class, sb.toString(), idMatriz);
    }


    /**
     * Returns the history versions (flag "1") for the feature and company, newest update first.
     */
    public List<Matriz> getHistoricos(String idFuncionalidade, String idEmpresa) throws AppSQLException {
        StringBuilder sb = new StringBuilder();

        sb.append(" SELECT * ");
        sb.append(" FROM MATRIZ");
        sb.append(" WHERE ID_FUNCIONALIDADE = ? AND ID_EMPRESA = ? AND FLG_HISTORICO = ? ORDER BY DAT_ATUALIZACAO DESC");

        return getDBHelper().query(Matriz.class, sb.toString(), idFuncionalidade, idEmpresa, "1");
    }

    /**
     * The current version is the single row with flag "0" for the feature and company; callers
     * treat a null result as no local matrix yet.
     */
    public Matriz getMatrizAtual(String idFuncionalidade, String idEmpresa) throws AppSQLException {
        StringBuilder sb = new StringBuilder();

        sb.append(" SELECT * ");
        sb.append(" FROM MATRIZ");
        sb.append(" WHERE ID_FUNCIONALIDADE = ? ");
        sb.append(" AND ID_EMPRESA = ? ");
        sb.append(" AND FLG_HISTORICO = ?");

        return getDBHelper().querySingleResultObject(Matriz.class, sb.toString(), idFuncionalidade, idEmpresa, "0");
    }

    public Matriz getMatriz(String idMatriz, String idEmpresa) throws AppSQLException {
        StringBuilder sb = new StringBuilder();

        sb.append(" SELECT * ");
        sb.append(" FROM MATRIZ");
        sb.append(" WHERE ID = ? ");
        sb.append(" AND ID_EMPRESA = ? ");

        return getDBHelper().querySingleResultObject(Matriz.class, sb.toString(), idMatriz, idEmpresa);
    }

    public MatrizTopico getMatrizTopico(String idMatrizTopico) throws Exception {
        return getDBHelper().findById(MatrizTopico.class, idMatrizTopico);
    }


    public List<MatrizItemApresentacao> getItensParaApresentacao(MatrizTopico topico) throws AppSQLException {
        List<MatrizItem> itens = getItens(topico);
        return converterItensParaApresentacao(itens);
    }

    /**
     * Keeps item order and expands each item into one or more entries. An image gives an optional
     * legend and then one IMAGE entry. A table gives an optional legend, one header, and one line
     * entry per data row.
     */
    private List<MatrizItemApresentacao> converterItensParaApresentacao(List<MatrizItem> itens) {
        List<MatrizItemApresentacao> itensParaApresentacao = new ArrayList<>();
        for (MatrizItem item : itens) {
            if (item.getIndImagem()){
                itensParaApresentacao.addAll(convertImageItem(item));
            } else {
                itensParaApresentacao.addAll(convertTableIntoItems(item));
            }
        }
        return itensParaApresentacao;
    }

    /**
     * Table items need their JSON file on disk. For example, legend "x" and the file
     * [["A","B"],["1","2"],["3","4"]] give LEGENDA "X", TABLE_HEADER [A,B], TABLE_LINE [1,2] and
     * TABLE_LINE [3,4].
     */
    private List<MatrizItemApresentacao> convertTableIntoItems(MatrizItem item) {
        List<MatrizItemApresentacao> listaParaApresentacao =  new ArrayList<>();
        byte[] data = FileUtil.loadByteArray(getFilePathDados(item));
        MatrizTabela tabelaModelo = criarMatrizTabelaFromJson(new String(data, StandardCharsets.UTF_8));

        // A blank or whitespace-only legend adds no legend entry. The legend is copied onto the
        // table model so the table overload of presentationLegendaItem can read it.
        if (item.getLegenda() != null && !item.getLegenda().trim().equals("")) {
            tabelaModelo.setLegend(item.getLegenda());
            presentationLegendaItem(tabelaModelo, listaParaApresentacao);
        }

        presentationHeaderItem(tabelaModelo, listaParaApresentacao);
        presentationLineItems(tabelaModelo, listaParaApresentacao);

        return listaParaApresentacao;
    }

    @NonNull
    public String getFilePathDados(MatrizItem item) {
        // The config flag chooses between the external and the internal data directory; this
        // method and getFilePathImagem must read the same flag so that deletion finds the files
        // the display code uses.
        Boolean externalDatabase = AppConfig.getInstance(CustomApplication.getContext()).getBoolean("USE_EXTERNAL_DIRECTORY_DATABASE", false);
        return FileUtil.getMatrizItemDataDirectory(externalDatabase).getPath() + getMatrizItemDadosName(item);
    }

    @NonNull
    public String getMatrizItemDadosName(MatrizItem item) {
        // The name starts with the separator, so getFilePathDados appends it directly. The image
        // path adds the separator itself because getMatrizItemImageName has none.
        return File.separator + item.getId() + ".json";
    }

    private void presentationLineItems(MatrizTabela matrizTabela, List<MatrizItemApresentacao> items) {
        for (int i=0 ; i < matrizTabela.getLineItems().size(); i++){
            presentationLineItem(matrizTabela.getLineItems().get(i), items);
        }
    }

    private MatrizTabela criarMatrizTabelaFromJson(String json) {
        return new MatrizTabela(json);
    }

    private void presentationLineItem(List<String> linhaTabela, List<MatrizItemApresentacao> items) {
        MatrizItemApresentacao presentationLineItem = new MatrizItemApresentacao();
        presentationLineItem.type = MatrizItemApresentacao.Type.TABLE_LINE;
        presentationLineItem.lineItems = linhaTabela;
        items.add(presentationLineItem);
    }

    private void presentationHeaderItem(MatrizTabela matrizTabela, List<MatrizItemApresentacao> items) {
        MatrizItemApresentacao headerItem = new MatrizItemApresentacao();
        headerItem.lineItems = matrizTabela.getHeaders();
        headerItem.type = MatrizItemApresentacao.Type.TABLE_HEADER;
        items.add(headerItem);
    }

    private void presentationLegendaItem(MatrizTabela matrizTabela, List<MatrizItemApresentacao> items) {
        MatrizItemApresentacao legendItem = new MatrizItemApresentacao();
        // The legend is shown in upper case; a null legend becomes an empty description.
        legendItem.setDescricao(matrizTabela.getLegend() != null ? matrizTabela.getLegend().toUpperCase() : "");
        legendItem.type = MatrizItemApresentacao.Type.LEGENDA;
        items.add(legendItem);
    }

    private void presentationLegendaItem(MatrizItem matrizItem, List<MatrizItemApresentacao> items) {
        MatrizItemApresentacao legendItem = new MatrizItemApresentacao();
        legendItem.setDescricao(matrizItem.getLegenda() != null ? matrizItem.getLegenda().toUpperCase() : "");
        legendItem.type = MatrizItemApresentacao.Type.LEGENDA;
        items.add(legendItem);
    }


    /**
     * The image entry carries the file path rather than the loaded bytes, plus the item's zoom
     * flag for the view.
     */
    private List<MatrizItemApresentacao> convertImageItem(MatrizItem item) {
        List<MatrizItemApresentacao> listaParaApresentacao =  new ArrayList<>();

        if (item.getLegenda() != null && !item.getLegenda().trim().equals("")) {
            presentationLegendaItem(item, listaParaApresentacao);
        }

        MatrizItemApresentacao itemApresentacao = new MatrizItemApresentacao();
        itemApresentacao.type = MatrizItemApresentacao.Type.IMAGE;
        itemApresentacao.imageURL = getFilePathImagem(item);
        itemApresentacao.possuiZoom = item.getPossuiZoom();

        listaParaApresentacao.add(itemApresentacao);
        return listaParaApresentacao;
    }

    @NonNull
    public String getFilePathImagem(MatrizItem item) {
        Boolean externalDatabase = AppConfig.getInstance(CustomApplication.getContext()).getBoolean("USE_EXTERNAL_DIRECTORY_DATABASE", false);
        return FileUtil.getMatrizItemDataDirectory(externalDatabase).getPath() + File.separator + getMatrizItemImageName(item);
    }

    @NonNull
    public String getMatrizItemImageName(MatrizItem item) {
        return item.getId() + ".png";
    }


    private List<MatrizItem> getItens(MatrizTopico topico) throws AppSQLException {
        StringBuilder sb = new StringBuilder();

        sb.append(" SELECT * ");
        sb.append(" FROM MATRIZ_ITEM");
        sb.append(" WHERE ID_MATRIZ_TOPICO = ? ");

        // Returns all items of the topic, with no ordering clause, so the display order is
        // whatever order the database returns.
        return getDBHelper().query(MatrizItem.class, sb.toString(), topico.getId());
    }

    /**
     * Delegates item download for one topic to the import controller, passing both the topic and
     * its parent matrix.
     */
    public void atualizarItensTopicoFromServer(MatrizTopico topico) throws Exception {
        ImportarTopicoController importarTopicoController = new ImportarTopicoController(context);
        importarTopicoController.setMatrizTopico(topico);
        importarTopicoController.setMatriz(topico.getMatriz());
        importarTopicoController.sincronizar();
    }

    /**
     * True when the topic has no stored items yet, meaning they must be fetched before display.
     */
    public boolean precisaAtualizacaoItens(MatrizTopico topico) throws AppSQLException {
        StringBuilder sb = new StringBuilder();

        sb.append(" SELECT COUNT(*) ");
        sb.append(" FROM MATRIZ_ITEM");
        sb.append(" WHERE ID_MATRIZ_TOPICO = ? ");

        return getDBHelper().querySingleResultObject(Integer.class, sb.toString(), topico.getId()) == 0;
    }

    /**
     * When a current local matrix exists, its update date is passed on so the import can compare
     * against it. With no local matrix, no date is set.
     */
    public void sincronizarMatriz(String idEmpresa, String idFuncionalidade, String idTopico) throws Exception{
        ImportarMatrizController importarMatrizController = new ImportarMatrizController(context);
        importarMatrizController.setIdFuncionalidade(idFuncionalidade);
        importarMatrizController.setIdEmpresa(idEmpresa);
        importarMatrizController.setIdTopico(idTopico);

        Matriz matriz = getMatrizAtual(idFuncionalidade, idEmpresa);

        if (matriz != null){
            importarMatrizController.setDataAtualizacao(matriz.getDataAtualizacao());
        }

        importarMatrizController.sincronizar();
    }

    /**
     * Lists history matrix ids for the feature and company that fall outside the newest N, where N
     * is the largest QTD_PERIODOS among that pair's matrices (0 if none). For example, 5 history
     * rows and N = 3 return the 2 oldest. With N = 0, LIMIT 0 keeps nothing, so every history row
     * is returned.
     */
    public List<String> getListMatrizIdHistoricoExclusao(String idEmpresa, String idFuncionalidade) throws AppSQLException {
        StringBuilder sb = new StringBuilder();

        sb.append(" SELECT M1.ID    ");
        sb.append(" FROM MATRIZ M1  ");
        sb.append(" WHERE M1.ID NOT IN (SELECT M.ID     ");
        sb.append("                      FROM MATRIZ M   ");
        sb.append("                     WHERE M.FLG_HISTORICO = 1 ");
        sb.append("                     AND M.ID_FUNCIONALIDADE = ? ");
        sb.append("                     AND M.ID_EMPRESA = ?  ");
        sb.append("                     ORDER BY M.DAT_ATUALIZACAO DESC LIMIT (SELECT IFNULL(MAX(M.QTD_PERIODOS),0) ");
        sb.append("                                                              FROM MATRIZ M ");
        sb.append("                                                            WHERE M.ID_FUNCIONALIDADE = ? ");
        sb.append("                                                            AND M.ID_EMPRESA = ? ))  ");
        sb.append(" AND M1.FLG_HISTORICO = 1 ");
        sb.append(" AND M1.ID_FUNCIONALIDADE = ? ");
        sb.append(" AND M1.ID_EMPRESA = ? ");

        // The six parameters fill the three feature/company pairs in query order: kept subquery,
        // limit subquery, outer filter.
        return getDBHelper().queryList(String.class, sb.toString(), idFuncionalidade, idEmpresa, idFuncionalidade, idEmpresa, idFuncionalidade, idEmpresa);
    }

    public void excluirDadosHistoricoMatriz(String idEmpresa, String idFuncionalidade) throws AppException {
        List<String> listId = getListMatrizIdHistoricoExclusao(idEmpresa, idFuncionalidade);

        // Deletes the old history versions as a unit. If any step throws, the exception is
        // wrapped, the transaction ends without commit, and no files are touched.
        if (listId != null && !listId.isEmpty()) {
            List<MatrizItem> itensExcluidos = new ArrayList<>();
            try {
                itensExclusaoPendente = itensExcluidos;
                beginTransaction();

                // Items go first because excluirItens finds them through MATRIZ_TOPICO; deleting
                // topics first would leave the items unmatched.
                for (String id : listId) {
                    excluirItens(id);
                    excluirTopicos(id);
                    excluirMatriz(id);
                }

                commitTransaction();
            } catch (Exception e) {
                throw new AppException(e);
            } finally {
                // Cleared before the transaction ends so that later direct calls to excluirItens
                // delete their files right away.
                itensExclusaoPendente = null;
                endTransaction();
            }
            // Runs only when the block above finished without an exception, after the transaction
            // has ended.
            excluirArquivos(itensExcluidos);
        }
    }

    public int excluirMatriz(String idMatriz) throws Exception {
        StringBuilder sb = new StringBuilder();
        sb.append(" DELETE FROM MATRIZ ");
        sb.append(" WHERE ID = ? ");

        int qtd = getDBHelper().execute(sb.toString(), idMatriz);
        return qtd;
    }


    public int excluirTopicos(String idMatriz) throws Exception {
        StringBuilder sb = new StringBuilder();
        sb.append(" DELETE FROM MATRIZ_TOPICO ");
        sb.append(" WHERE ID_MATRIZ = ? ");

        int qtd = getDBHelper().execute(sb.toString(), idMatriz);
        return qtd;
    }


    /**
     * Deletes every item belonging to the topics of one matrix and returns the number of rows
     * removed.
     */
    public int excluirItens(String idMatriz) throws Exception {
        StringBuilder sb = new StringBuilder();

        sb.append(" SELECT * FROM MATRIZ_ITEM MI ");
        sb.append(" WHERE MI.ID_MATRIZ_TOPICO IN (SELECT MT.ID");
        sb.append("                               FROM MATRIZ_TOPICO MT ");
        sb.append("                               WHERE MT.ID_MATRIZ  = ? )");

        // The items are read before the delete because their ids and flags are needed afterwards
        // to build the file paths.
        List<MatrizItem> listMatrizItem = getDBHelper().query(MatrizItem.class, sb.toString(), idMatriz);

        StringBuilder sb1 = new StringBuilder();
        sb1.append(" DELETE FROM MATRIZ_ITEM ");
        sb1.append(" WHERE ID_MATRIZ_TOPICO IN (SELECT MT.ID");
        sb1.append("                            FROM MATRIZ_TOPICO MT ");
        sb1.append("                             WHERE MT.ID_MATRIZ  = ? )");

        int qtd = getDBHelper().execute(sb1.toString(), idMatriz);

        // Files are handled only when rows were actually deleted; they are queued if a history
        // purge is in progress and deleted at once otherwise.
        if (qtd > 0) {
            if (itensExclusaoPendente != null) {
                itensExclusaoPendente.addAll(listMatrizItem);
            } else {
                excluirArquivos(listMatrizItem);
            }
        }

        return qtd;
    }

    private void excluirArquivos(List<MatrizItem> listMatrizItem) {
        // An item flagged as image loses its .png. Otherwise, an item flagged as data loses its
        // .json. An item with neither flag has no file removed.
        for (MatrizItem mi : listMatrizItem) {
            if (mi.getIndImagem()) {
                FileUtil.delete(new File(getFilePathImagem(mi)));
            } else if (mi.getIndDados() ) {
                FileUtil.delete(new File(getFilePathDados(mi)));
            }
        }
    }

}
