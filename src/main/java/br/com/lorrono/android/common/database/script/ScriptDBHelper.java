package br.com.lorrono.android.common.database.script;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Executa, uma vez cada, os scripts SQL da pasta de assets "scripts", em ordem de nome. Os
 * executados ficam registrados na tabela SCRIPT_SQL. Numa base recém-criada as tabelas já
 * nascem das entidades atuais, então os scripts são apenas registrados.
 */
public class ScriptDBHelper {

	private static final String PASTA_SCRIPTS = "scripts";

	private final Context context;
	private final SQLiteDatabase database;
	private final List<ScriptExecutionInfo> scriptExceptions = new ArrayList<ScriptExecutionInfo>();
	private int executados;

	public ScriptDBHelper(Context context, SQLiteDatabase database) {
		this.context = context;
		this.database = database;
	}

	public void executeSQLScripts(boolean dbJustCreated) throws IOException {
		String[] nomes = context.getAssets().list(PASTA_SCRIPTS);
		if (nomes == null) {
			return;
		}
		Arrays.sort(nomes);
		Set<String> registrados = new HashSet<String>();
		Cursor cursor = database.rawQuery("SELECT NOM_ARQUIVO FROM SCRIPT_SQL", null);
		try {
			while (cursor.moveToNext()) {
				registrados.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		for (String nome : nomes) {
			if (registrados.contains(nome)) {
				continue;
			}
			database.beginTransaction();
			try {
				if (!dbJustCreated) {
					for (String comando : lerScript(nome).split(";")) {
						if (comando.trim().length() > 0) {
							database.execSQL(comando);
						}
					}
					executados++;
				}
				database.execSQL("INSERT INTO SCRIPT_SQL (NOM_ARQUIVO, DAT_EXECUCAO) VALUES (?, ?)",
						new Object[] { nome, System.currentTimeMillis() });
				database.setTransactionSuccessful();
			} catch (Exception e) {
				scriptExceptions.add(new ScriptExecutionInfo(nome, e));
			} finally {
				database.endTransaction();
			}
		}
	}

	private String lerScript(String nome) throws IOException {
		InputStream in = context.getAssets().open(PASTA_SCRIPTS + "/" + nome);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int lidos;
			while ((lidos = in.read(buffer)) > 0) {
				out.write(buffer, 0, lidos);
			}
			return out.toString("ISO-8859-1");
		} finally {
			in.close();
		}
	}

	/** true quando ao menos um script foi executado e nenhum falhou. */
	public boolean isScriptExecutedWithSuccess() {
		return executados > 0 && scriptExceptions.isEmpty();
	}

	public List<ScriptExecutionInfo> getScriptExceptions() {
		return scriptExceptions;
	}
}
