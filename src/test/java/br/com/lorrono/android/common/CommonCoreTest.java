/*
 * Runs the common library's core services against the started application under Robolectric. It
 * covers configuration read and write, the rolling file log, database creation with one-time SQL
 * scripts, the JSON, Java-object and plain-text serializers, and the backup service with its zip
 * controller. Each test builds its own inputs. Tests share only the application context and
 * whatever the services persist for it.
 */
package br.com.lorrono.android.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.AndroidRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.lorrono.android.common.configuration.AppConfig;
import br.com.lorrono.android.common.configuration.ConfigurationManager;
import br.com.lorrono.android.common.controller.BackupController;
import br.com.lorrono.android.common.service.BackupService;
import br.com.lorrono.android.common.database.AppDBHelper;
import br.com.lorrono.android.common.exception.ScriptExecutorException;
import br.com.lorrono.android.common.lifecycle.CustomApplication;
import br.com.lorrono.android.common.serialization.ISerialization;
import br.com.lorrono.android.common.serialization.SerializationException;
import br.com.lorrono.android.common.serialization.SerializationFormatConstants;
import br.com.lorrono.android.common.serialization.SerializationFormatFactory;
import br.com.lorrono.android.common.util.FileUtil;
import br.com.lorrono.android.common.util.LogManager;
import br.com.lorrono.comercial.client.commons.log.LogEvent;
import br.com.lorrono.comercial.client.commons.serialization.BaseModel;
import br.com.lorrono.comercial.client.saos.entity.inapp.Usuario;

/** Configuração, log, base de dados, serialização e backup, com a aplicação iniciada. */
@RunWith(RobolectricTestRunner.class)
public class CommonCoreTest {

	/**
	 * The application context from Robolectric, passed to every service under test.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void appConfigLeGravaEUsaOPadrao() {
		// Every later check assumes the application started without an initialization error.
		assertNull(CustomApplication.getInitializationException());
		AppConfig config = AppConfig.getInstance(ctx);
		assertEquals("application/json", config.getString("HTTP_CONTENT_TYPE", null));
		// The fallback is also 15000, so this holds whether the key is absent or set to that
		// value.
		assertEquals(15000, config.getInt("HTTP_CONNECTION_TIMEOUT", 15000));
		// um put e o commit em chamadas separadas gravam
		AppConfig.getInstance(ctx).putString("FOTO_TITULO", "Poste 12");
		AppConfig.getInstance(ctx).commit();
		// Reading through ConfigurationManager shows that the committed value reaches the
		// configuration other entry points see.
		assertEquals("Poste 12", ConfigurationManager.getApplicationConfiguration(ctx).getString("FOTO_TITULO", null));
	}

	@Test
	public void logGravaLinhasFormatadasERodaPorTamanho() throws Exception {
		LogManager log = LogManager.getLogger(CommonCoreTest.class);
		StringBuilder longa = new StringBuilder();
		// 200 blocks of ten letters make a 2000-character suffix. Forty such lines push about
		// 80,000 characters through the logger, which the test expects to force a rotation that
		// leaves log-1.txt behind.
		for (int i = 0; i < 200; i++) {
			longa.append("abcdefghij");
		}
		for (int i = 0; i < 40; i++) {
			log.info("linha " + i + " " + longa);
		}
		File dir = FileUtil.getLogsDirectory();
		assertTrue(new File(dir, "log-1.txt").exists());
		String atual = new String(Files.readAllBytes(new File(dir, "log.txt").toPath()), "UTF-8");
		// First line of the current log.txt: day/month/year, time with milliseconds, level, then
		// the simple class name in brackets.
		String primeira = atual.substring(0, atual.indexOf('\n'));
		assertTrue(primeira, primeira.matches("\\d{2}/\\d{2}/\\d{4} \\d{2}:\\d{2}:\\d{2}\\.\\d{3} INFO \\[CommonCoreTest\\] linha .*"));
	}

	/**
	 * Looks up sqlite_master by object type ("table" or "index") and name. The cursor is closed in
	 * finally even if moveToFirst throws.
	 */
	private static boolean existe(SQLiteDatabase db, String tipo, String nome) {
		Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = ? AND name = ?", new String[] { tipo, nome });
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	@Test
	public void baseCriadaComTabelasPadroesEScripts() throws Exception {
		SQLiteDatabase db = AppDBHelper.getInstance(ctx).getWritableDatabase();
		assertTrue(existe(db, "table", "FUNCIONALIDADE"));
		assertTrue(existe(db, "table", "LOG_COMUNIC_SERVIDOR"));
		// default.sql roda na criação; o script novo só é registrado
		assertTrue(existe(db, "index", "IDX_LOG_COMUNIC_SITUACAO"));
		assertEquals(1, AppDBHelper.getInstance(ctx).getReadableDatabase().rawQuery("SELECT * FROM SCRIPT_SQL", null).getCount());

		// um script ainda não registrado roda uma vez
		db.execSQL("DELETE FROM SCRIPT_SQL");
		db.execSQL("DROP INDEX IDX_LOG_COMUNIC_SITUACAO");
		AppDBHelper.initializeOrmConfig(true);
		AppDBHelper.executeScripts(ctx);
		db = AppDBHelper.getInstance(ctx).getWritableDatabase();
		assertTrue(existe(db, "index", "IDX_LOG_COMUNIC_SITUACAO"));
		// A fresh initialization now finds the script already recorded, and the test expects
		// isScriptExecutedWithSuccess to report false.
		AppDBHelper.initializeOrmConfig(true);
		AppDBHelper.getInstance(ctx);
		assertFalse(AppDBHelper.getInstance(ctx).getScriptDBHelper().isScriptExecutedWithSuccess());

		// um script que falha é informado pelo nome
		db = AppDBHelper.getInstance(ctx).getWritableDatabase();
		db.execSQL("DELETE FROM SCRIPT_SQL");
		// Without this table the script's index cannot be built, so the run must fail, and the
		// exception message must carry the script's file name.
		db.execSQL("DROP TABLE LOG_COMUNIC_SERVIDOR");
		AppDBHelper.initializeOrmConfig(true);
		try {
			AppDBHelper.executeScripts(ctx);
			fail("o script deve falhar sem a tabela");
		} catch (ScriptExecutorException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("0001_indice_log_comunicacao.sql"));
		}
	}

	@Test
	public void serializacaoJsonJavaETexto() throws Exception {
		Usuario usuario = new Usuario();
		usuario.setId("JSILVA");
		usuario.setEntrarAutomaticamente(Boolean.TRUE);
		// A fixed millisecond timestamp lets the JSON check match the date written as its epoch
		// milliseconds in quotes.
		usuario.setDataCriacao(new Date(1767225600123L));
		LogEvent evento = new LogEvent();
		// The byte 0xFF (-1 as a Java byte) checks that byte arrays round-trip with negative
		// values intact.
		evento.setScreenshot(new byte[] { 1, 2, (byte) 0xFF });

		ISerialization json = SerializationFormatFactory.getSerializationFor(SerializationFormatConstants.APP_JSON, "UTF-8");
		String texto = json.marshall(usuario, Usuario.class);
		// Spaces are stripped so formatting does not matter. The Boolean must be written as 1, and
		// the date as the quoted millisecond string.
		assertTrue(texto, texto.replace(" ", "").contains("\"entrarAutomaticamente\":1") && texto.contains("\"1767225600123\""));
		Usuario lido = (Usuario) json.unmarshall(new ByteArrayInputStream(texto.getBytes("UTF-8")), Usuario.class);
		assertEquals(Boolean.TRUE, lido.getEntrarAutomaticamente());
		assertEquals(usuario.getDataCriacao(), lido.getDataCriacao());
		LogEvent eventoLido = (LogEvent) json.unmarshall(new ByteArrayInputStream(json.marshall(evento, LogEvent.class).getBytes("UTF-8")), LogEvent.class);
		assertArrayEquals(evento.getScreenshot(), eventoLido.getScreenshot());

		ISerialization java = SerializationFormatFactory.getSerializationFor(SerializationFormatConstants.JAVA_OBJECT, "UTF-8");
		// o tipo declarado pode ser um supertipo do objeto, nunca um tipo sem relação com ele
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		java.marshall(usuario, BaseModel.class, out);
		assertEquals("JSILVA", ((Usuario) java.unmarshall(new ByteArrayInputStream(out.toByteArray()), Usuario.class)).getId());
		try {
			java.marshall(usuario, Date.class, new ByteArrayOutputStream());
			fail("Date não é tipo do Usuario");
		} catch (SerializationException e) {
			assertTrue(e.getMessage().contains("java.util.Date"));
		}
		// só classes do Java e do sistema são lidas
		out = new ByteArrayOutputStream();
		// Writing succeeds. The rejection happens only on reading, and the message names the class
		// that was refused.
		java.marshall(new AndroidRuntimeException("x"), RuntimeException.class, out);
		try {
			java.unmarshall(new ByteArrayInputStream(out.toByteArray()), RuntimeException.class);
			fail("classe de fora do sistema");
		} catch (SerializationException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("android.util.AndroidRuntimeException"));
		}

		ISerialization text = SerializationFormatFactory.getSerializationFor(SerializationFormatConstants.TEXT_PLAIN, "UTF-8");
		// A non-ASCII word round-trips only if the UTF-8 charset given to the factory is used both
		// ways.
		assertEquals("olá", text.unmarshall(new ByteArrayInputStream(text.marshall("olá", String.class).getBytes("UTF-8")), String.class));
		try {
			text.marshall(usuario, Usuario.class);
			fail("texto só serializa String");
		} catch (SerializationException e) {
			// The error for a non-String must name the rejected type.
			assertTrue(e.getMessage().contains("Usuario"));
		}
	}

	/**
	 * Returns the entry names in archive order, reading only the entry headers.
	 */
	private static List<String> conteudo(File zip) throws Exception {
		List<String> nomes = new ArrayList<String>();
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
			nomes.add(e.getName());
		}
		in.close();
		return nomes;
	}

	@Test
	public void servicoDeBackupCopiaEOControllerCompacta() throws Exception {
		// Writes a line first so that log.txt exists for the backup to copy.
		LogManager.getLogger(CommonCoreTest.class).info("antes do backup");
		// o servico de backup copia logs e base para a pasta de backup; o controller os compacta
		Robolectric.buildService(BackupService.class).create().get().execute();
		BackupController controller = new BackupController(ctx);
		List<String> nomes = conteudo(controller.zipBackup());
		// Entries sit under logs/ and databases/ folders inside the zip.
		assertTrue(nomes.toString(), nomes.contains("logs/log.txt"));
		assertTrue(nomes.toString(), nomes.contains("databases/aesapp.db"));
		// sem base e sem logs, o backup seguinte não os leva, nem os do anterior
		controller.backup(false, false);
		nomes = conteudo(controller.zipBackup());
		assertFalse(nomes.toString(), nomes.contains("logs/log.txt"));
		assertFalse(nomes.toString(), nomes.contains("databases/aesapp.db"));
	}
}
