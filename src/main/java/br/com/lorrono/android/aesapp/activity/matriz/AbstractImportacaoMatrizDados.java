/*
 * Imports a tree of matrices into the local database: each Matriz is persisted, then each of its
 * topics, then each topic's items, and the byte content of each item is also written to its own
 * file. The running count is passed into importarMatriz and importarMatrizTopico and returned, so
 * callers keep accumulating one total across calls. Every element gets its parent reference set
 * before it is persisted. The MatrizController created in the constructor supplies the item file
 * names, and subclasses use it as well.
 */
package br.com.lorrono.android.aesapp.activity.matriz;

import android.content.Context;

import br.com.lorrono.android.aesapp.controller.AbstractImportacaoDadosController;
import br.com.lorrono.android.common.configuration.AppConfig;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.android.common.lifecycle.CustomApplication;
import br.com.lorrono.android.common.util.FileUtil;
import br.com.lorrono.comercial.client.saos.entity.inapp.Matriz;
import br.com.lorrono.comercial.client.saos.entity.inapp.MatrizItem;
import br.com.lorrono.comercial.client.saos.entity.inapp.MatrizTopico;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public abstract class AbstractImportacaoMatrizDados extends AbstractImportacaoDadosController {

	/**
	 * Built in the constructor with the same context, so it is never null once the object exists.
	 */
	protected MatrizController mMatrizController = null;

	
	public AbstractImportacaoMatrizDados(Context context) {
		super(context);
		mMatrizController = new MatrizController(context);
	}

	protected boolean listNotNullEmpty(List<?> list) {
		return (list != null && !list.isEmpty());
	}

	/**
	 * listMatriz must not be null; the subclass checks it with listNotNullEmpty first. Each
	 * persist result is added to qtdImport. For example, one matrix with one topic holding two
	 * items adds four results, which is 4 if each persist returns 1.
	 */
	protected int importarMatriz(int qtdImport, List<Matriz> listMatriz) throws Exception {
		for (Matriz m : listMatriz) {
			qtdImport += this.getDBHelper().persist(m);
			List<MatrizTopico> listMatrizTopicoList = m.getListaMatrizTopico();
			if (listNotNullEmpty(listMatrizTopicoList)) {
				for (MatrizTopico matrizTopico : listMatrizTopicoList) {
					// Sets the back-reference before the topic is persisted, so the stored topic
					// refers to its matrix.
					matrizTopico.setMatriz(m);
					qtdImport = importarMatrizTopico(qtdImport, matrizTopico);
				}
			}
		}
		return qtdImport;
	}
	
	protected int importarMatrizTopico(int qtdImport, MatrizTopico matrizTopico) throws Exception {
		qtdImport += this.getDBHelper().persist(matrizTopico);
		List<MatrizItem> listMatrizItems = matrizTopico.getListaMatrizItem();
		if ( listNotNullEmpty(listMatrizItems) ) {
			for (MatrizItem matrizItem: listMatrizItems){
				// Both flags are true only for a non-null, non-empty array, so an empty array
				// counts as no content. They are set before persist, so the stored row and
				// persistMatrizItemData see the same values.
				matrizItem.setIndDados( isArrayNotNull(matrizItem.getObjDados()) );
				matrizItem.setIndImagem( isArrayNotNull(matrizItem.getObjImagem()) );
				matrizItem.setMatrizTopico(matrizTopico);
				qtdImport += this.getDBHelper().persist(matrizItem);
				
				//escrita dos dados em arquivo
				persistMatrizItemData(matrizItem);
			}
		}
		return qtdImport;
	}
	

	private boolean isArrayNotNull(byte[] array) {
		return  (array != null && array.length > 0);
	}

	private void persistMatrizItemData(MatrizItem matrizItem) throws Exception{
		// The storage directory depends on the USE_EXTERNAL_DIRECTORY_DATABASE setting, which
		// defaults to false.
		Boolean externalDatabase = AppConfig.getInstance(CustomApplication.getContext())
				.getBoolean("USE_EXTERNAL_DIRECTORY_DATABASE", false);
		File fileTransferDir = FileUtil.getMatrizItemDataDirectory(externalDatabase);

		String fileName = null;
		byte[] data = null;
		
		// Data takes priority over image. An item that has both gets only its data written, and
		// the image bytes are not saved to a file.
		if (matrizItem.getIndDados()) {
			fileName = mMatrizController.getMatrizItemDadosName(matrizItem);
			data = matrizItem.getObjDados();
		} else if (matrizItem.getIndImagem()) {
			fileName = mMatrizController.getMatrizItemImageName(matrizItem);
			data = matrizItem.getObjImagem();
		}

		// item sem dados nem imagem: nada a gravar
		if (fileName == null) {
			return;
		}

		// FileOutputStream truncates, so a file with the same name from an earlier import is
		// overwritten.
		File file = new File (fileTransferDir, fileName);
		writeToFile(data, file);
	}
	
	/**
	 * Escreve o conteudo de um objeto serializado para um arquivo especificado
	 * 
	 * @param byteArray
	 *            - Array de bytes que representa o objeto serializado
	 * @param file
	 *            - Arquivo a ser escrito
	 * @throws AppException
	 *             Caso ocorra algum erro na escrita, uma {@link AppException} é
	 *             lançada
	 */
	private void writeToFile(byte[] byteArray, File file) throws AppException {
		FileOutputStream fileOutputStream = null;
		
		try {
			fileOutputStream = new FileOutputStream(file);
			fileOutputStream.write(byteArray);
			fileOutputStream.flush();
		} catch (Exception e) {
			throw new AppException("Erro ao escrever objeto serializado no arquivo " + file.getPath(), e);
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (Exception e) {
					// A close failure is also wrapped. If the write had already failed, this
					// exception replaces the one thrown from the catch block.
					throw new AppException("Erro ao fechar canal de escrita do arquivo " + file.getPath(), e);
				}
			}
		}
	}	
}
