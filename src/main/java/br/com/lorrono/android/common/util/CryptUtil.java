/*
 * Encrypts and decrypts strings with AES under a 16-byte key kept per installation in the app's
 * private preferences, and hands ciphertext around as unwrapped Base64. Both public methods go
 * through executar, which asks chave for the key on every call. So whichever runs first creates
 * and stores the key, and later calls reuse it. A null input returns null without touching the
 * key.
 */
package br.com.lorrono.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.lorrono.android.common.lifecycle.CustomApplication;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cifra reversível e determinística para dados guardados no aparelho (a senha do usuário
 * salva para o login automático). A chave é sorteada na primeira vez, por instalação, e fica
 * nas preferências privadas do aplicativo.
 */
public final class CryptUtil {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private CryptUtil() {
	}

	/**
	 * Synchronized so that two concurrent first calls cannot each see no key and store different
	 * ones, which would leave text from one call unreadable under the other. commit writes
	 * synchronously, so the key is stored before it is used.
	 */
	private static synchronized byte[] chave() {
		SharedPreferences preferencias = CustomApplication.getContext().getSharedPreferences("CryptUtil", Context.MODE_PRIVATE);
		String chave = preferencias.getString("CHAVE", null);
		if (chave == null) {
			byte[] nova = new byte[16];
			new SecureRandom().nextBytes(nova);
			chave = android.util.Base64.encodeToString(nova, android.util.Base64.NO_WRAP);
			preferencias.edit().putString("CHAVE", chave).commit();
		}
		return android.util.Base64.decode(chave, android.util.Base64.NO_WRAP);
	}

	/**
	 * The 16-byte key gives AES-128. Any cipher failure, such as a bad key or corrupt input on
	 * decryption, is rethrown unchecked as IllegalStateException.
	 */
	private static byte[] executar(int modo, byte[] dados) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(modo, new SecretKeySpec(chave(), "AES"));
			return cipher.doFinal(dados);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String encrypt(String texto) {
		if (texto == null) {
			return null;
		}
		return android.util.Base64.encodeToString(executar(Cipher.ENCRYPT_MODE, texto.getBytes(UTF8)), android.util.Base64.NO_WRAP);
	}

	public static String decrypt(String cifrado) {
		if (cifrado == null) {
			return null;
		}
		// Input must be Base64 of bytes made by encrypt under this installation's key; anything
		// else fails inside executar.
		return new String(executar(Cipher.DECRYPT_MODE, android.util.Base64.decode(cifrado, android.util.Base64.NO_WRAP)), UTF8);
	}
}
