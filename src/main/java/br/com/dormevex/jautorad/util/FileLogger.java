package br.com.dormevex.jautorad.util;

import br.com.dormevex.jautorad.core.errors.AutoradBaseException;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class implements simple log file output with
 * log level separation, file rotation with backup and several
 * other low-overhead features.
 */
public final class FileLogger {
	/** Get the local line separator character for current OS. */
	public static final String LINE_SEPARATOR = System.getProperty( "line.separator" );
	
	/** Text lines will be prepended with this SimpleDateFormat expression,
	 * default is "[dd/MM/yyyy HH:mm:ss.SSS]" */
	private String linePattern = "[dd/MM/yyyy HH:mm:ss.SSS]";
	/** File names will be appended with this SimpleDateFormat expression
	 * when backup files are created, default is "yyyyMMdd-HHmmss-SSS". */
	private String fileNamePattern = "yyyyMMdd-HHmmss-SSS";
	/** Will be append timestamps to all text lines, default = true. */
	private boolean addTimestamp = true;
	/** Will use GMT time zone, default = true. */
	private boolean useGmt = true;
	/** Max. output file size before rotation (in bytes), default = 1048576 */
	private int maxFileSize = 1048576;
	/** Max. number of files (including this one) to be kept as backup. */
	private int maxFiles;
	/** Charset used when writing out text data, default = "ISO-8859-1" */
	private String charset = "ISO-8859-1";
	/** Bitmap specifying which logging channels are enabled and which are not. */
	private long enabledFlags;
	/** Output dir name. */
	private String logDir;
	/** Base file name. Files will be created with this name plus a
	 *  date/time pattern specified by <code>fileNamePattern</code> and
	 *  the <code>.txt</code> extension. */
	private String baseName;
	/** SimpleDateFormat utility to handle timestamping of logs and
	 * filenames. */
	private SimpleDateFormat dateFormat = new SimpleDateFormat();
	/** GMT time zone object. */
	private TimeZone timeZone = TimeZone.getTimeZone("GMT");
	/** Holds the name of backup file names in ascending date order,
	 * oldest files first. */
	private String[] backupFiles;
	/** Current file being logged to. */
	private File logFile;
	/** Main file output stream. */
	private FileOutputStream outputStream;
	/** Output stream text writer. */
	private OutputStreamWriter writer;
	/** Reflects the current size of the log file, it's incremented
	 * when new entries are written. */
	private long currentSize;
	/** Flag that tells if output stream is open and already initialized. */
	private boolean opened = false;


	/**
	 * Deletes backupFiles[0], the oldest by name, retrying up to 10 times at 10 ms intervals. If
	 * it is interrupted, it gives up without removing the entry.
	 */
	private void deleteOldestBackup() {
		if (backupFiles.length > 0) {
			final File oldest = new File(backupFiles[0]);
			// If the cached oldest file has disappeared, the list is reread from disk; the exists
			// check below still uses the old name.
			if (!oldest.exists()) refreshBackups();
			if (oldest.exists()) {
				int count = 0;
				final int max = 10;	// 10 retries.
				while (count < max) {
					boolean deleted = oldest.delete();
					if (deleted) {
						// Removes entry 0 only after the delete succeeds, so the list stays in
						// step with the disk.
						final String [] copy = new String[backupFiles.length - 1];
						System.arraycopy(this.backupFiles, 1, copy, 0, copy.length);
						this.backupFiles = copy;
						Arrays.sort(this.backupFiles);
						break;
					} else {
						try {
							Thread.sleep(10L);
							count++;
						} catch (InterruptedException e) {
							break;
						}
					}
				}
			}
		}
	}


	/**
	 * Closes the current streams and renames the log to a timestamped backup, retrying up to 10
	 * times. openLogFile must run afterwards before writing again.
	 */
	private void rotateLogFile() {
		try {
			if (this.outputStream != null) outputStream.close();
			if (this.writer != null) writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		int count = 0;
		final int max = 10;	// 10 retries.
		while (count < max) {
			final Date timestamp = Clock.now();
			this.dateFormat.applyPattern(this.fileNamePattern);
			// replace removes every ".txt" in the absolute path, not just the extension.
			String path = this.logFile.getAbsolutePath().replace(".txt", "");
			// The timestamp comes from Clock.now(), so the configured clock offset applies to
			// backup names.
			path += "-" + this.dateFormat.format(timestamp).toString();
			path += ".txt";
			final File backup = new File(path);
			final boolean succeeded = this.logFile.renameTo(backup);
			if (succeeded) {
				final String [] copy = new String[backupFiles.length + 1];
				System.arraycopy(this.backupFiles, 0, copy, 0, this.backupFiles.length);
				copy[copy.length - 1] = backup.getAbsolutePath();
				this.backupFiles = copy;
				Arrays.sort(this.backupFiles);
				break;
			} else {
				try {
					Thread.sleep(10L);
					count++;
				} catch (InterruptedException e) {
					break;
				}
			}
		}

		// Rebuilds the backup list from disk whether or not the rename succeeded.
		refreshBackups();
	}

	/**
	 * Opens the log in append mode and syncs currentSize with the file length. Returns false if
	 * the file cannot be created or an IOException occurs.
	 */
	private boolean openLogFile() {
		boolean ok = false;
		
		try {
			// Create a new file if this is the first time the application is running.
			if (!this.logFile.exists()) {
				if (!this.logFile.createNewFile()) return ok;
				this.currentSize = 0;
			} else {
				this.currentSize = this.logFile.length();
			}
			
			if (this.outputStream != null) {
				this.outputStream.close();
				this.outputStream = null;
			}
			// Append mode keeps earlier content when a file is reopened after setBaseName or
			// setLogDir.
			this.outputStream = new FileOutputStream(this.logFile, true);
			if (this.writer != null) {
				this.writer.close();
				this.writer = null;
			}
			this.writer = new OutputStreamWriter(this.outputStream, this.charset);
			ok = true;
		} catch (IOException e) {
		}

		return ok;
	}

	/**
	 * Backups are the files in the same directory whose names start with the base name, excluding
	 * the live file. Sorting the names with the yyyyMMdd-HHmmss-SSS suffix puts the oldest first.
	 */
	private void refreshBackups() {
		final File dir = this.logFile.getParentFile();
		final String prefix = this.logFile.getName().replace(".txt", "");
		final File [] files = dir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return (file.getName().startsWith(prefix) && !file.getName().equals(logFile.getName()));
			}
		});
		// listFiles returns null when the directory cannot be read; an empty list is used instead.
		if (files != null) {
			this.backupFiles = new String[files.length];
			for (int i = 0; i < files.length; i++) this.backupFiles[i] = files[i].getAbsolutePath();
			Arrays.sort(this.backupFiles);
		} else this.backupFiles = new String[0];
	}

	
	/**
	 * Writes one line if all of channels' bits are enabled. It opens lazily and rotates when the
	 * byte size would exceed maxFileSize. It keeps at most maxFiles-1 backups besides the live
	 * file. Every Throwable is caught, so callers never get an exception from logging.
	 */
	public final synchronized void log(long channels, String text) {
		try {
			if (this.isEnabled(channels)) {
				if (!this.opened) {
					this.logFile = new File(this.logDir, this.baseName + ".txt");
					this.refreshBackups();
					if (!this.logFile.exists()) {
						// Makes room before a new live file is created, so the count stays within
						// maxFiles.
						if (this.backupFiles.length >= this.maxFiles - 1) this.deleteOldestBackup();
					}
					this.opened = this.openLogFile();
					if (!this.opened) return;
				}

				if (this.addTimestamp) {
					Date timestamp = Clock.now();
					this.dateFormat.applyPattern(this.linePattern);
					if (this.useGmt) this.dateFormat.setTimeZone(this.timeZone);
					text = this.dateFormat.format(timestamp).toString() + ": " + text;
				}
				
				final boolean fileExists = this.logFile.exists();
				boolean rotate = false;
				
				try {
					// Size is counted in encoded bytes of the charset. If the charset is unknown,
					// the character count is used instead.
					final long textSize = text.getBytes(this.charset).length;
					if (this.currentSize + textSize > this.maxFileSize) rotate = true;
				} catch (UnsupportedEncodingException e) {
					if (this.currentSize + text.length() > this.maxFileSize) rotate = true;
				}

				// A live file deleted from outside is recreated here, not renamed.
				if (!fileExists || rotate) {
					if (this.backupFiles.length >= this.maxFiles - 1) this.deleteOldestBackup();
					if (fileExists) this.rotateLogFile();
					if (!openLogFile()) return;
				}

				if (this.writer != null) {
					try {
						final String output = text + LINE_SEPARATOR;
						this.writer.append(output);
						writer.flush();
						// Bytes are counted after the flush, so currentSize reflects what was
						// actually written.
						this.currentSize += output.getBytes(this.charset).length;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Throwable ex) {
			System.out.print("Log ERROR:" + AutoradBaseException.getCauseChainString(ex));
		}
	}
	
	/**
	 * @param channel Log channel.
	 * @param formatSpecifier A format string and parameters conatined in the
	 * 		<code>format</code> parameter as per
	 * 		{@link java.util.Formatter Formatter}.
	 * @param args (optional) parameters for the specified format.
	 */
	public final synchronized void log(long channel, String formatSpecifier, Object... args) {
		this.log(channel, String.format(formatSpecifier, args));
	}
	
	public final synchronized void setBaseName(String baseName) {
		this.baseName = baseName;
		this.opened = false;
	}
	
	public final synchronized void setLogDir(String dir) {
		this.logDir = dir;
		if (this.logDir != null) {
			// Appends a trailing separator when the path does not already end with one. A null
			// directory is left as is.
			if (this.logDir.lastIndexOf(File.separator) != (this.logDir.length() - File.separator.length())) this.logDir += File.separator;
		}
		this.opened = false;
	}
	
	public final synchronized void setTimestampOptions(boolean addTimestamp, boolean useGmt) {
		this.addTimestamp = true;
		this.useGmt = true;
	}

	public final synchronized void setEnabledFlags(long enabledFlags) {
		this.enabledFlags = enabledFlags;
	}
	
	public final synchronized void setMaxFiles(int maxFiles) {
		this.maxFiles = maxFiles;
	}
	
	public final synchronized void setMaxFileSize(int maxFileSize) {
		this.maxFileSize = maxFileSize;
	}
	
	public final synchronized boolean isEnabled(long channel) {
		// Every bit in channel must be enabled. With nothing enabled, it always returns false;
		// channel 0 passes whenever any bit is enabled.
		return (this.enabledFlags != 0 && (this.enabledFlags & channel) == channel);
	}
}
