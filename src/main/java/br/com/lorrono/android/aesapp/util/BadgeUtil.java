package br.com.lorrono.android.aesapp.util;

import android.content.Context;

import br.com.lorrono.android.common.util.LogManager;

/**
 * Utilitário para exibição do Badge igual fazem aplicativos de mensagem.
 * 
 *
 */
public class BadgeUtil {
	
	/**
	 * Objeto responsável por gerenciar o Log.
	 */
	static private LogManager logManager;
	
	/**
	 * Método responsável por obter o log.
	 * 
	 * @return Return LogManager
	 */
	public static LogManager getLog() {
		// Created lazily on first use and then reused by every later call; not synchronized.
		if (logManager == null) {
			logManager = LogManager.getLogger(BadgeUtil.class);
		}
		return logManager;
	}
	
	/**
	 * Only logs the requested count; nothing is drawn on the launcher icon yet.
	 */
	public static void updateBadge(Context context, int contagem) {
		getLog().info(String.format("TODO: estudar uma forma eficiente de exibir do Badge (%d)", contagem));
	}
}
