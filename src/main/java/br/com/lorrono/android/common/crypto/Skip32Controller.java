/*
 * Generates and checks challenge keys and response passwords with the Skip32 block cipher under a
 * shared key. gerarChave encrypts a random four-digit number as the key; gerarSenha decrypts a
 * key, adds an optional expiration, shifts the value by one with executaOper and encrypts the
 * result; validarSenha repeats the shift on the key and compares. getInstance caches a single
 * instance and replaces it when a different key is requested.
 */
package br.com.lorrono.android.common.crypto;

import br.com.lorrono.android.common.util.StringUtil;

import java.security.SecureRandom;
import java.util.zip.CRC32;

public class Skip32Controller {

	public final String chaveCriptografia;
	
	private static Skip32Controller instance;

	public Skip32Controller(final String chave){
		chaveCriptografia = chave;
	}

	public static Skip32Controller getInstance(){
		if(instance == null ){
			instance = new Skip32Controller("CHANGE_KEY");
		}
		return instance;
	}

	public static Skip32Controller getInstance(final String chave){
		String keyCript = chave;
		// Keys longer than 10 characters are replaced by the CRC32 of their bytes as hex,
		// left-padded with '0' to 10 characters.
		if(keyCript.length() > 10){
			final CRC32 crc = new CRC32();
			crc.update(chave.getBytes());
			keyCript = StringUtil.lPad(Long.toHexString(crc.getValue()), 10, '0');
		}		
		if(instance == null || !instance.chaveCriptografia.equals(keyCript)){
			instance = new Skip32Controller(keyCript);
		}
		return instance;
	}

	public String gerarChave() throws Skip32InvalidBlockSizeException, Skip32InvalidKeySizeException{
		return gerarChave(0);
	}

	public String gerarChave(final int maxExpiration) throws Skip32InvalidBlockSizeException, Skip32InvalidKeySizeException{

		// The bound 9999 - maxExpiration keeps plain + expiration within four digits, e.g.
		// maxExpiration 30 gives at most 9968, plus 30 is 9998.
		int[] encValue = Skip32.getBlock( StringUtil.lPad( String.valueOf( new SecureRandom().nextInt(9999-maxExpiration) ) , 4, '0' ));

		Skip32.encrypt( Skip32.makeKey( chaveCriptografia ), encValue );

		final String chaveHex = Skip32.blockToHexString(encValue);

		return chaveHex;
	}

	public boolean validarSenha(final String chave, final String senha) throws Skip32InvalidBlockSizeException, Skip32InvalidKeySizeException{
		return validarSenha(chave, senha, 0);
	}

	public boolean validarSenha(final String chave, final String senha, final int expiration) throws Skip32InvalidBlockSizeException, Skip32InvalidKeySizeException{

		boolean ret = false;
		// Only 8-character passwords are checked; any other length returns false.
		if(senha.length() == 8){

			int[] encValue = Skip32.blockFromHexString(chave);
			Skip32.decrypt( Skip32.makeKey(chaveCriptografia), encValue );

			final String plainChave = Skip32.blockToString(encValue);
			final int chaveOper = executaOper(Integer.parseInt(plainChave));
			
			try {
				encValue = Skip32.blockFromHexString(senha);
			}catch (NumberFormatException e) {
				// A password that is not valid hex is rejected instead of throwing.
				return ret;
			}

			Skip32.decrypt( Skip32.makeKey(chaveCriptografia), encValue );

			final String plainSenha = Skip32.blockToString(encValue);
			try{
				final int senhaInt = Integer.parseInt(plainSenha);
				// E.g. key plain 42 and expiration 10: gerarSenha produced 42 + 10 = 52, shifted
				// to 53, and here 53 - executaOper(42) = 53 - 43 = 10 matches.
				if(senhaInt - chaveOper == expiration) {
					ret = true;
				}
			}catch (NumberFormatException e) {

			}

		}

		return ret;
	}

	public String gerarSenha(final String chave) throws Skip32InvalidBlockSizeException, Skip32InvalidKeySizeException{
		return gerarSenha(chave, 0);
	}

	public String gerarSenha(final String chave, final int expiration) throws Skip32InvalidBlockSizeException, Skip32InvalidKeySizeException {

		int senhaOper;
		int[] encValue = Skip32.blockFromHexString(chave);
		Skip32.decrypt( Skip32.makeKey(chaveCriptografia), encValue );

		String plainSenha = Skip32.blockToString(encValue);
		// With expiration 0 the key's number is used unchanged, so a password for expiration 0
		// validates only with expiration 0.
		if(expiration > 0 ){
			plainSenha = Integer.toString( Integer.parseInt(plainSenha) + expiration );			
		}
		senhaOper = executaOper( Integer.parseInt(plainSenha) );
		String block = StringUtil.lPad(String.valueOf(senhaOper), 4, '0');
		encValue = Skip32.getBlock(block);

		Skip32.encrypt( Skip32.makeKey(chaveCriptografia), encValue );

		String senha = Skip32.blockToHexString(encValue);

		return senha;
	}

	/**
	 * Values above 5555 go down by one and the rest go up by one, e.g. 5556 gives 5555 and 42
	 * gives 43.
	 */
	private int executaOper(final int senhaOrig){
		int senha;
		if(senhaOrig > 5555){
			senha = senhaOrig - 1;
		}else{
			senha = senhaOrig + 1;
		}
		return senha;
	}

}
