package br.com.lorrono.android.common.util;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cifra reversível e determinística para dados guardados no aparelho (a senha do usuário
 * salva para o login automático).
 */
public final class CryptUtil {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final byte[] CHAVE = "br.com.lorrono.a".getBytes(UTF8);

	private CryptUtil() {
	}

	/**
	 * Any cipher failure, including bad padding on decrypt, is rethrown as an
	 * IllegalStateException.
	 */
	private static byte[] executar(int modo, byte[] dados) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(modo, new SecretKeySpec(CHAVE, "AES"));
			return cipher.doFinal(dados);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Null passes through as null in both directions.
	 */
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
		// Expects the Base64 text produced by encrypt.
		return new String(executar(Cipher.DECRYPT_MODE, android.util.Base64.decode(cifrado, android.util.Base64.NO_WRAP)), UTF8);
	}
}
