package br.com.lorrono.android.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import br.com.lorrono.android.common.configuration.AppConfig;
import br.com.lorrono.android.common.lifecycle.CustomApplication;
import br.com.lorrono.android.common.system.SystemDate;
import br.com.lorrono.comercial.client.commons.log.LogEvent;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Static logger shared by every instance: level, rollout settings, file and writer are class-wide,
 * and each instance only carries the short class name used as the log tag.
 */
public class LogManager {

	public static final byte FATAL = 1;
	public static final byte ERROR = 2;
	public static final byte WARN = 3;
	public static final byte INFO = 4;
	public static final byte DEBUG = 5;

	/**
	 * Screenshots are attached when the requested event level is ERROR or higher numerically, so
	 * WARN, INFO and DEBUG requests qualify but FATAL does not.
	 */
	public static final byte SCREENSHOT = ERROR;

	/**
	 * Stays -1 until initializeLogger reads a recognised LOG_LEVEL, so every level check fails and
	 * nothing is written; an unrecognised value also leaves it at -1.
	 */
	public static byte logLevel = -1;
	private static int numFilesRollout = 5;
	private static long sizeFileRollout = 30000;

	/**
	 * Resolved once at class load; baseLogDir and logFile below are derived from it in declaration
	 * order, so moving these fields changes initialisation.
	 */
	public static File logsDir = FileUtil.getLogsDirectory();

	private static String baseLogDir = logsDir.getPath();
	private static File logFile = new File(baseLogDir + File.separator + "log.txt");
	private static BufferedWriter outputLog;

	private String className;

	private LogManager() {
		super();
	}

	/**
	 * Tag is the simple name after the last dot, e.g. "a.b.Foo" gives "Foo"; a nested class keeps
	 * its "Outer$Inner" form.
	 */
	public static LogManager getLogger(Class clazz) {
		LogManager instance = new LogManager();

		String className = clazz.getName();
		int pos = className.lastIndexOf(".");
		if (pos != -1) {
			className = className.substring(pos + 1);
		}

		instance.className = className;

		return instance;
	}

	public void debug(String message) {
		if (logLevel >= DEBUG) {
			// outputLog is null until initializeLogger runs, so messages before that are dropped
			// instead of throwing.
			if (outputLog != null) {
				this.writeLog("DEBUG", message, null);
			}
		}
	}

	public boolean isDebugEnabled() {
		return logLevel >= DEBUG;
	}

	public void info(String message) {
		if (logLevel >= INFO) {
			if (outputLog != null) {
				this.writeLog("INFO", message, null);
			}
		}
	}

	public boolean isInfoEnabled() {
		return logLevel >= INFO;
	}

	public void warn(String message) {
		if (logLevel >= WARN) {
			if (outputLog != null) {
				this.writeLog("WARN", message, null);
			}
		}
	}


	public boolean isWarnEnabled() {
		return logLevel >= WARN;
	}

	public void error(String message) {
		if (logLevel >= ERROR) {
			if (outputLog != null) {
				this.writeLog("ERROR", message, null);
			}
		}
	}

	public boolean isErrorEnabled() {
		return logLevel >= ERROR;
	}

	public void error(String message, Throwable e) {
		if (logLevel >= ERROR) {
			if (outputLog != null) {
				this.writeLog("ERROR", message, e);
			}
		}
	}

	public void fatal(String message) {
		if (logLevel >= FATAL) {
			if (outputLog != null) {
				this.writeLog("FATAL", message, null);
			}
		}
	}

	public boolean isFatalEnabled() {
		return logLevel >= FATAL;
	}

	/**
	 * Synchronized on the class, since the writer and rollout state are static and shared by every
	 * LogManager instance.
	 */
	@SuppressWarnings("deprecation")
	private synchronized void writeLog(String level, String message, Throwable ex) {
		synchronized (LogManager.class) {
		try {
			// Rollout runs before each line, so the line that pushes log.txt past the size limit
			// stays in it and the next write starts the new file.
			this.verifyFileLogs();

			outputLog.write(LocaleManager.formatDateTimeMiliseconds(SystemDate.getDate(),
					CustomApplication.getContext()));
			outputLog.write(" ");
			outputLog.write(level);
			outputLog.write(" [");
			outputLog.write(className);
			outputLog.write("] ");
			outputLog.write(message);

			// INFO e DEBUG
			if(logLevel == INFO || logLevel == DEBUG){

				long totalMemory = Runtime.getRuntime().totalMemory();
				long freeMemory = Runtime.getRuntime().freeMemory();

				outputLog.write(" - (");
				outputLog.write("TotalMemory=");
				outputLog.write(String.valueOf(totalMemory/1024));

				outputLog.write(", FreeMemory=");
				outputLog.write(String.valueOf(freeMemory/1024));

				outputLog.write(", UsedMemory=");
				outputLog.write(String.valueOf((totalMemory-freeMemory)/1024));
				outputLog.write(")");

			}

			outputLog.write("\n");

			if (ex != null) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				ex.printStackTrace(pw);

				outputLog.write(sw.getBuffer().toString());
				outputLog.write("\n");
			}

			outputLog.flush();

			// The logcat priority also follows the configured level, not the message level: with
			// DEBUG configured, an error is sent through Log.d and its throwable is not passed.
			if (logLevel == DEBUG) {
				Log.d(className, message);
			} else if ((logLevel == ERROR) || (logLevel == FATAL))  {
				Log.e(className, message, ex);
			} else if (logLevel == WARN) {
				Log.w(className, message);
			} else if (logLevel == INFO) {
				Log.i(className, message, ex);
			}

		}
		catch (Exception e) {
			Log.e(className, e.getMessage(), e);
		}
		}
	}

	public void initializeLogger() throws Exception {
		Context context = CustomApplication.getContext();
		// The default "DISABLED" matches no branch, leaving logLevel at -1; the null branch is
		// reached only if AppConfig returns null.
		String strLogLevel = AppConfig.getInstance(context).getString("LOG_LEVEL", "DISABLED");

		if (strLogLevel != null) {
			if(strLogLevel.equalsIgnoreCase("DEBUG")) logLevel = DEBUG;
			else if(strLogLevel.equalsIgnoreCase("INFO")) logLevel = INFO;
			else if(strLogLevel.equalsIgnoreCase("WARN")) logLevel = WARN;
			else if(strLogLevel.equalsIgnoreCase("ERROR")) logLevel = ERROR;
			else if(strLogLevel.equalsIgnoreCase("FATAL")) logLevel = FATAL;
		}
		else{
			System.out.println("LOG desabilitado");
		}

		numFilesRollout = AppConfig.getInstance(context).getInt("NUM_FILES_ROLLOUT", numFilesRollout);
		sizeFileRollout = AppConfig.getInstance(context).getLong("SIZE_FILE_ROLLOUT", sizeFileRollout);

		// Rollout runs before opening so an oversized log.txt from a previous run is rotated
		// first; the writer is then opened in append mode.
		verifyFileLogs();
		outputLog = new BufferedWriter(new FileWriter(logFile, true));

	}

	/**
	 * Realiza o rollout dos arquivos de log: quando ha arquivos de rollout demais, remove o log-1.txt
	 * e renumera os demais; quando o log.txt atinge o tamanho limite, ele e renomeado para o proximo
	 * log-N.txt e um novo log.txt e aberto.
	 *
	 * @throws IOException
	 */
	private void verifyFileLogs() throws IOException {

		// Lista os arquivos de rollout (log-*.txt) que já existem, para verificar os requisitos de log.
		File[] arqs = logsDir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {

				if (!name.equals("log.txt")
						&& (name.startsWith("log") && name.endsWith(".txt"))) {
					return true;

				} else {
					return false;
				}
			}
		});

		// Counts every log*.txt other than log.txt, so any extra file matching the pattern raises
		// the count.
		int qtdArqLogRollout = arqs.length;

		// Triggers only once the count is above the limit, so up to numFilesRollout + 1 rollout
		// files can exist between passes.
		if (qtdArqLogRollout > numFilesRollout ) {

			// Remove o primeiro (mais antigo) arquivo de rollout.
			File firstRolloutLog = new File(baseLogDir, "log-1.txt");
			if (firstRolloutLog.exists()) {
				firstRolloutLog.delete();
			}

			// Renomeia todos os aquivos de log, existentes, para a posição (*_-1)
			// ex.: log-2.txt --> log-1.txt, ..., log-10.txt --> log-9.txt, ..., etc
			for (int i = 2; i <= arqs.length; i++) {
				new File(baseLogDir, "log-" + i + ".txt")
						.renameTo(new File(baseLogDir, "log-"+ (i - 1) + ".txt"));
			}

			// After the shift the next rollout goes to log-numFilesRollout.txt, e.g. log-5.txt
			// with the default of 5.
			qtdArqLogRollout = numFilesRollout-1;
		}


		// Movendo arquivo de log atual para o próximo arquivo de Rollout (log-*.txt) e refaz o arquivo de log original numa nova instancia
		if(logFile.exists() && logFile.length()>=sizeFileRollout) {
			qtdArqLogRollout++;
			logFile.renameTo(new File(baseLogDir, "log-"+ qtdArqLogRollout + ".txt"));

			if(!logFile.exists())
				logFile.createNewFile();
			// The previous writer is replaced without closing it.
			outputLog = new BufferedWriter(new FileWriter(logFile, true));
		}
	}

	public void finalizeLogger() throws IOException {
		outputLog.close();
	}

	/**
	 * Cria uma instancia de LogEvent para registro do evento de erro.
	 *
	 *
	 * @param sender
	 *
	 * @param message
	 * @param t
	 * @param clazz
	 * @param additionalInfo
	 * @param loggingLevelErrorLogEvent - Nível de log solicitado.
	 * @return
	 */
	public static LogEvent createLogEventInstance(Context sender, String message,
												  Throwable t, Class<?> clazz, String additionalInfo,
												  int loggingLevelErrorLogEvent) {

		// Obter texto da exceção.
		String mensagemExcecao = ExceptionTools.getExceptionMessage(sender, t);
		String pilhaExcecao = ExceptionTools.getStackTraceAsString(t);

		return createLogEventInstance(sender, message, mensagemExcecao,
				pilhaExcecao, clazz, additionalInfo, loggingLevelErrorLogEvent);
	}

	/**
	 * Cria uma instancia de LogEvent para registro do evento de erro.
	 *
	 * @param sender
	 * @param message
	 * @param mensagemExcecao
	 * @param pilhaExcecao
	 * @param clazz
	 * @param additionalInfo
	 * @param loggingLevelErrorLogEvent - Nível de log solicitado.
	 * @return
	 */
	public static LogEvent createLogEventInstance(Context sender, String message,
												  String mensagemExcecao, String pilhaExcecao, Class<?> clazz,
												  String additionalInfo, int loggingLevelErrorLogEvent) {

		LogEvent logEvent = null;
		try {

			logEvent = new LogEvent();

			// Data da ocorrência do evento.
			logEvent.setDataEvento(SystemDate.getDate());

			// Definir informações de ScreenShot.
			if (LogManager.ERROR <= loggingLevelErrorLogEvent) {
				try {
					byte[] screenshot = LogManager.takeScreenshot();

					if (screenshot != null && screenshot.length > 0) {

						logEvent.setScreenshot(screenshot);

						String extensao = LogManager
								.getScreenshotFileExtension();
						logEvent.setNomeArquivoAnexo("screenshot." + extensao);
					} else {
						logEvent.setScreenshot(null);

						logEvent.setNomeArquivoAnexo(null);
					}

				} catch (Exception e) {
					Log.e(
							LogManager.class.getName(),
							"Falha ao capturar ScreenShot da tela para registro de Evento de um erro.",
							e);
				}
			}

			logEvent.setArquivoCompactado(false);

			// Descrição da decisão de negócio do sistema.
			logEvent.setDescricao(getMessage(message));

			// Descrição do dispositivo não é informada.
			logEvent.setDescricaoDispositivo(null);

			try {

				// Identificador do dispositivo.
				logEvent.setIdDispositivo(DeviceInformationUtil.getInstance().getDeviceId(sender));

				// Identificador da empresa.
				logEvent.setIdEmpresa("ACME-ENERGIA");

			} catch (Exception e) {
				Log.e(
						LogManager.class.getName(),
						"Falha ao obter dados de DispositivoController para registro de Evento de um erro.",
						e);
			}

			logEvent.setIdModulo(null);

			// Identificador do sistema na qual foi gerado o evento.
			logEvent.setIdSistema("AIS");

			// Identificador do usuario.
			logEvent.setIdUsuario("USER");

			// Informação adicional para detalhamento
			// da ocorrencia, que pode, por exemplo, representar o nome da
			// classe de origem do erro.
			logEvent.setInformacaoAdicional(StringUtil
					.isNull(additionalInfo) ? getInformacaoAdicional(clazz)
					: additionalInfo);

			//Exceção MSG
			logEvent.setMensagemExcecao(mensagemExcecao);

			//Exceção STACKTRACE
			logEvent.setPilhaExcecao(pilhaExcecao);

		} catch (Exception e) {
			Log.e(LogManager.class.getName(),
					"Failed to create LogEvent Instance for problem persistence", e);

			logEvent = null;
		}

		return logEvent;
	}

	/**
	 * Recupera a imagem da tela.
	 *
	 * @return
	 */
	public static byte[] takeScreenshot() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			Context context = CustomApplication.getContext();

			ViewToImage vs = new ViewToImage(context);
			// The ordinal indexes CompressFormat.values() directly; an out-of-range config value
			// throws ArrayIndexOutOfBoundsException, which the IOException catch does not handle.
			int formatOrdinal =
					AppConfig.getInstance(context).getInt("logging_screenshot_type",
							Bitmap.CompressFormat.JPEG.ordinal());
			Bitmap.CompressFormat format =
					Bitmap.CompressFormat.values()[formatOrdinal];
			int quality =
					AppConfig.getInstance(context).getInt("logging_screenshot_quality", 25);
			vs.write(baos, format, quality);
			return baos.toByteArray();

		} catch (IOException ex) {
			// Não foi possivel recuperar imagem da tela. Registra o erro
			// no Log e segue o fluxo normal.
			Log.e(LogManager.class.getName(), ex.getMessage(), ex);

		} finally {
			try {
				baos.close();
			} catch (IOException ioex) {
				Log.e(LogManager.class.getName(), ioex.getMessage(), ioex);
			}
		}
		return null;
	}

	/**
	 * Recuperar a extensão do arquivo que contem o screeshot.
	 *
	 * @return
	 */
	public static String getScreenshotFileExtension() {

		// The default here is PNG while takeScreenshot defaults to JPEG, so without the setting
		// the extension can differ from the encoded format.
		int formatOrdinal = Bitmap.CompressFormat.PNG.ordinal();
		try {
			Context context = CustomApplication.getContext();
			formatOrdinal =
					AppConfig.getInstance(context).getInt("logging_screenshot_type",
							Bitmap.CompressFormat.PNG.ordinal());
		} catch (Exception ex) {
			Log.e(LogManager.class.getName(), "Failed to get Screenshot file type.", ex);
		}
		Bitmap.CompressFormat format =
				Bitmap.CompressFormat
						.values()[formatOrdinal];
		return format.name().toLowerCase();
	}

	/**
	 *
	 * @param message
	 * @return
	 */
	private static String getMessage(String message) {
		return (message == null ? "" : message);
	}

	/**
	 *
	 * @param t
	 * @return
	 */
	private static String getMessage(Throwable t) {
		return (t == null ? "" : t.getMessage());
	}

	/**
	 * Recuperar a informação adicional, pode ser o nome da classe de origem ou de uma camada
	 * superior, como a controller por exemplo.
	 * @param clazz
	 * @return
	 */
	private static String getInformacaoAdicional(Class<?> clazz) {
		return (clazz == null ? "" : clazz.getName());
	}
}
