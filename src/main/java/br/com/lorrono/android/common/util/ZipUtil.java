/*
 * Writes every file under a folder, recursively, into a zip archive whose entry names are paths
 * relative to that folder, joined with '/'.
 */
package br.com.lorrono.android.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipUtil {

	private ZipUtil() {
	}

	/** Compacta a pasta, com as subpastas, no arquivo zip dado. */
	public static void zipDirectory(File dir, File zipOut) throws IOException {
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipOut));
		try {
			// The empty prefix makes dir/a/b.txt enter the archive as a/b.txt.
			adicionar(zip, dir, "");
		} finally {
			zip.close();
		}
	}

	private static void adicionar(ZipOutputStream zip, File dir, String prefixo) throws IOException {
		File[] arquivos = dir.listFiles();
		// listFiles is null for a non-folder or unreadable folder, which then adds nothing.
		if (arquivos == null) {
			return;
		}
		byte[] buffer = new byte[8192];
		for (File arquivo : arquivos) {
			String nome = prefixo + arquivo.getName();
			if (arquivo.isDirectory()) {
				// Folders get no entry of their own; their files carry the folder path in the
				// name, so an empty folder leaves no trace in the archive.
				adicionar(zip, arquivo, nome + "/");
				continue;
			}
			zip.putNextEntry(new ZipEntry(nome));
			InputStream in = new FileInputStream(arquivo);
			try {
				int lidos;
				while ((lidos = in.read(buffer)) > 0) {
					zip.write(buffer, 0, lidos);
				}
			} finally {
				in.close();
			}
			zip.closeEntry();
		}
	}
}
