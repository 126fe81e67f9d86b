/*
 * Wraps the JCA "DES" cipher to encrypt or decrypt raw byte blocks in ECB mode, and can also
 * generate random DES keys. getDESKey turns raw key bytes into a SecretKey. ECB_Encrypt uses that
 * key in the direction chosen by the MODE constants. getRandomKey yields encoded key bytes of the
 * form getDESKey accepts, and testDES runs an encrypt-then-decrypt round trip whose results are
 * logged as hex through HexStr.
 */
package com.ralnetix.crypto;

import com.ralnetix.tool.HexStr;
import com.ralnetix.tool.Trace;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DES {
	private static final String TAG = "DES";
	
	public static final int MODE_ENCRYPT = 0;
	public static final int MODE_DECRYPT = 1;

	public static Key getDESKey(byte[] keyRaw) throws Exception {
		// DESKeySpec uses the first 8 bytes of keyRaw; a shorter array makes it throw, and the
		// exception propagates to the caller.
		DESKeySpec desKeySpec = new DESKeySpec(keyRaw);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		return keyFactory.generateSecret(desKeySpec);
	}

	/**
	 * Returns the encoded 8-byte key, or null when no provider offers a DES key generator.
	 */
	public static byte[] getRandomKey() {
		KeyGenerator keyGen;
		try {
			keyGen = KeyGenerator.getInstance("DES");
			SecureRandom random = new SecureRandom();
			keyGen.init(random);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
		SecretKey key = keyGen.generateKey();
		return key.getEncoded();
	}

	// 암호화(비트형) : 0 , 복호화(비트형) : 1
	public static byte[] ECB_Encrypt(byte[] key, byte[] input, int type) {
		Cipher cipher;
		byte[] cipherByte = null;
		// With NoPadding, the input length must be a multiple of 8. Otherwise doFinal throws, the
		// exception is caught, and null is returned. Each 8-byte block is transformed on its own
		// with the same key.
		String instance = "DES/ECB/NoPadding";
		
		try {			
			cipher = Cipher.getInstance(instance);

			// Any type other than MODE_ENCRYPT selects decryption.
			if (type == MODE_ENCRYPT) {
				cipher.init(Cipher.ENCRYPT_MODE, getDESKey(key));
			} else {
				cipher.init(Cipher.DECRYPT_MODE, getDESKey(key));
			}
			cipherByte = cipher.doFinal(input);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cipherByte;
	}

	public static void testDES() {
		byte[] key = new byte[8];
		key[0] = (byte)0x80;
		byte[] input = new byte[8];
		
		byte[] result = ECB_Encrypt(key, input, MODE_ENCRYPT);
		
		Trace.d("DES TEST RESULT DATA = " + HexStr.ToString(input));
		Trace.d("DES TEST RESULT REST = " + HexStr.ToString(result));
		
		// Decrypting the ciphertext with the same key should log the same hex as the first trace
		// line.
		result = ECB_Encrypt(key, result, MODE_DECRYPT);
		Trace.d("DES DECR RESULT REST = " + HexStr.ToString(result));
	}
}
