package br.com.lorrono.android.aesapp.util;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * Classe advinda a partir do framework do Aes Android (br.com.lorrono.android)
 * 
 * 
 * Classe Utilitária para carregar valores nos layouts.
 *
 */
public class LayoutUtil {
	
	/**
     * Método que retorna o LayoutInflater passando o context. 
     * 
     * @param context
     * @return
     */
	public static LayoutInflater getLayoutInflater(Context context) {
		// The system service is returned as Object and cast; callers get the inflater bound to the
		// given context.
		return (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
}
