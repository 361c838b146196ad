/*
 * Turns a string into Base64 text and back through two layers: DES in CBC mode with PKCS5 padding
 * under the caller's key and the fixed iv, then a byte-wise addition of KEY_EASY's bytes. With
 * isMakeUp set, the text is first framed with a length byte and random filler, and decryption
 * strips that frame again. Both directions must use the same key and flag, and both convert text
 * with the platform default charset.
 */
package com.dravoro.app.dreye.ui;

import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryptor {
	
	/**
	 * Eight bytes, one DES block, used as the CBC initial vector for every encryption and
	 * decryption.
	 */
	private static final byte[] iv ={0x0F,0x20,0x53,0x68,0x4B,0x38,0x4D,0x30};
	
	private static final String KEY_EASY = "!&34^*(^hk4sdh5fkwsfhw4e*(r$65";
	
	private static final int LENGTH_MIN = 32;
	
	public static void AntiDecompile()
	{
	}
	
	/**
	 * Puts the byte length in byte 0, then the bytes, then random filler up to LENGTH_MIN; e.g.
	 * "abc" gives 3,'a','b','c' plus 28 random bytes. Input of 32 bytes or more is kept whole
	 * behind a 0 byte, so 40 bytes become 41.
	 */
	private static byte[] passwordBytesMakeuped(String strVal)	{
		
		byte[] buff = strVal.getBytes();
		Random random = new Random();
		
		int iResultSize = LENGTH_MIN;
		int i = buff.length;

		if(i < iResultSize){
			byte[] result = new byte[iResultSize];
			result[0] = (byte) i;
			
			for(int n=0; n < buff.length; n++) {
				result[n+1] = buff[n];
			}
			
			// With 31 input bytes the frame is already full, so no filler is drawn.
			if(buff.length < iResultSize-1){
				byte[] temp = new byte[iResultSize - i - 1];
				random.nextBytes(temp);		
				System.arraycopy(temp, 0, result, i+1, temp.length);			
			}
			
			return result;
		}

		byte[] result = new byte[buff.length+1];
		result[0] = 0;
		System.arraycopy(buff, 0, result, 1, buff.length);
		
		return result;
	}
	
	/**
	 * Reads the frame back by size: 0 or 1 bytes give "", 2 to 31 are returned whole, more than 32
	 * drop byte 0, and exactly 32 take the length from byte 0, capped at 31, so the "abc" frame
	 * yields "abc".
	 */
	private static String passwordNoMarkuped(byte[] data) {
		if(data == null) {
			return null;
		}
		int i = data.length;
		String result = null;
		if(i > 1){
			if(i < LENGTH_MIN) {
				result = new String(data);
			}else{
				
				int iSubLength;
				if(i>LENGTH_MIN){
					iSubLength = i-1;
				}
				else{
					int len = data[0];
					//data[0] holds the written length
					if ((len > i-1) && (i-1>0))
					{ 
						len = i-1;
					}
					iSubLength = len;
				}
				
				byte[] password = new byte[iSubLength];
				System.arraycopy(data, 1, password, 0, iSubLength);
				result = new String(password);
			}
		}else{
			result = "";
		}
		
		return result;
	}
	
	public static String encryptDES(String encryptString, String encryptKey) throws Exception {
		return encryptDES(encryptString, encryptKey.getBytes(), true);
	}

	public static String decryptDES(String decryptString, String decryptKey) throws Exception {
		return decryptDES(decryptString, decryptKey.getBytes(), true);
	}

	public static byte[] encryptDesToBytes(String encryptString, byte[] key, boolean isMakeUp) throws Exception {
		
	    IvParameterSpec zeroIv = new IvParameterSpec(iv);
	    SecretKeySpec secretKey = new SecretKeySpec(key, "DES");        
	    
	    Cipher cip = Cipher.getInstance("DES/CBC/PKCS5Padding");
	    cip.init(Cipher.ENCRYPT_MODE, secretKey, zeroIv);
	    byte[] bytes = cip.doFinal(isMakeUp ? passwordBytesMakeuped(encryptString) : encryptString.getBytes());
		
		return encryptEasy(bytes, KEY_EASY.getBytes());
	}	

	public static String encryptDES(String encryptString, byte[] key, boolean isMakeUp) throws Exception {

		return EasyBase64.encode(encryptDesToBytes(encryptString, key, isMakeUp));
	}

	public static String decryptDES(String decryptString, byte[] key, boolean isMakeUp) throws Exception {
		
		byte[] byteMi = decryptEasy(EasyBase64.decode(decryptString), KEY_EASY.getBytes());

	    IvParameterSpec zeroIv = new IvParameterSpec(iv);
	    SecretKeySpec secretKey = new SecretKeySpec(key, "DES");
	    
	    Cipher cip = Cipher.getInstance("DES/CBC/PKCS5Padding");
	    cip.init(Cipher.DECRYPT_MODE, secretKey, zeroIv);

		byte[] decryptedData = cip.doFinal(byteMi);
		
		return isMakeUp ? passwordNoMarkuped(decryptedData) : new String(decryptedData);
	}
	
	private static byte[] encryptEasy(byte[] src, byte[] key) {
		byte[] data = new byte[src.length];

		for(int i = 0; i < src.length; i++) {
			// The byte cast wraps the sum modulo 256, so decryptEasy's subtraction with the same
			// key restores each byte exactly.
			data[i] = (byte)(src[i] + key[i%key.length]);
		}
		
		return data;
	}
	
	private static byte[] decryptEasy(byte[] src, byte[] key) {
		byte[] data = new byte[src.length];

		for(int i = 0; i < src.length; i++) {
			data[i] = (byte)(src[i] - key[i%key.length]);
		}
		
		return data;
	}
}
