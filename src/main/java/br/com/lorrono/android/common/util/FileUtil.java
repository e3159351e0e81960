/*
 * Resolves the app's folders under its external files directory, or under its internal files
 * directory when no external one is available, and creates each folder before returning it.
 * Methods taking a Boolean pick the external root only for TRUE, so both null and FALSE mean
 * internal storage. The folder methods rely on CustomApplication.getContext(). The class also
 * deletes trees recursively, copies folder trees and reads a whole file into memory.
 */
package br.com.lorrono.android.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import br.com.lorrono.android.common.lifecycle.CustomApplication;

/** Pastas e arquivos da aplicação; toda pasta devolvida já existe. */
public final class FileUtil {

	private FileUtil() {
	}

	private static File pasta(File pai, String nome) {
		File dir = new File(pai, nome);
		// mkdirs returns false both on failure and when the folder already exists, so the File is
		// returned either way.
		dir.mkdirs();
		return dir;
	}

	private static File getInternalDirectory() {
		return CustomApplication.getContext().getFilesDir();
	}

	/** Pasta raiz da aplicação no armazenamento externo (ou interno, se não houver). */
	public static File getExternalStorageDirectoryApp() {
		Context context = CustomApplication.getContext();
		File dir = context.getExternalFilesDir(null);
		// getExternalFilesDir returns null when shared storage is unavailable, and the internal
		// files directory is used instead.
		if (dir == null) {
			dir = context.getFilesDir();
		}
		dir.mkdirs();
		return dir;
	}

	private static File getRaiz(Boolean external) {
		return Boolean.TRUE.equals(external) ? getExternalStorageDirectoryApp() : getInternalDirectory();
	}

	public static File getLogsDirectory() {
		return pasta(getExternalStorageDirectoryApp(), "logs");
	}

	public static File getDatabaseFile(String name, Boolean external) {
		if (Boolean.TRUE.equals(external)) {
			return new File(pasta(getExternalStorageDirectoryApp(), "database"), name);
		}
		// getDatabasePath only builds the path, so the parent folder is created here to let the
		// database be opened there.
		File file = CustomApplication.getContext().getDatabasePath(name);
		file.getParentFile().mkdirs();
		return file;
	}

	public static File getConfigsDirectory(Boolean external) {
		return pasta(getRaiz(external), "configs");
	}

	public static File getMatrizItemDataDirectory(Boolean external) {
		return pasta(getRaiz(external), "matriz");
	}

	public static File getFileTransferDirectory() {
		return pasta(getExternalStorageDirectoryApp(), "transfer");
	}

	public static File getVersionDirectory() {
		return pasta(getExternalStorageDirectoryApp(), "version");
	}

	public static File getPictureDirectory() {
		return pasta(getExternalStorageDirectoryApp(), "pictures");
	}

	public static File getBackupDirectory() {
		return pasta(getExternalStorageDirectoryApp(), "backup");
	}

	/** Subpasta do backup; null é a pasta de backup padrão. */
	public static File getBackupDirectory(String subName) {
		return subName == null ? getBackupDirectory() : pasta(getBackupDirectory(), subName);
	}

	/** Apaga o arquivo ou a pasta com todo o conteúdo. */
	public static boolean delete(File file) {
		// listFiles is null for a plain file, so only folders recurse; children go first because a
		// non-empty folder cannot be deleted. The result reflects only the top-level delete.
		File[] filhos = file.listFiles();
		if (filhos != null) {
			for (File filho : filhos) {
				delete(filho);
			}
		}
		return file.delete();
	}

	public static void copyFolder(File src, File dst) throws IOException {
		if (src.isDirectory()) {
			dst.mkdirs();
			String[] nomes = src.list();
			if (nomes != null) {
				for (String nome : nomes) {
					copyFolder(new File(src, nome), new File(dst, nome));
				}
			}
			// Folders stop here; only regular files reach the stream copy below.
			return;
		}
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				byte[] buffer = new byte[8192];
				int lidos;
				// read returns -1 at end of stream, which ends the loop.
				while ((lidos = in.read(buffer)) > 0) {
					out.write(buffer, 0, lidos);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/** Conteúdo do arquivo, ou null se ele não puder ser lido. */
	public static byte[] loadByteArray(String path) {
		File file = new File(path);
		try {
			InputStream in = new FileInputStream(file);
			try {
				// The array is sized from file.length() up front and filled by repeated reads,
				// since one read may return fewer bytes than asked.
				byte[] dados = new byte[(int) file.length()];
				int total = 0;
				while (total < dados.length) {
					int lidos = in.read(dados, total, dados.length - total);
					if (lidos < 0) {
						break;
					}
					total += lidos;
				}
				return dados;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
