/*
 * Encrypts and decrypts byte arrays and strings with DES, using the bytes of the constructor
 * string as the key; string ciphertext is carried as Base64. encrypt turns the text into bytes,
 * runs desEncrypt, then Base64-encodes the result, and decrypt undoes those steps in reverse
 * order. A string therefore decrypts only if it came from encrypt with the same key. Each call
 * rebuilds the SecretKey from the stored bytes, so no cipher state is kept between calls.
 */
package com.dravoro.view.crosssearchwin.tools;

import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/*
 * 使用DES对byte[]、String进行加密与解密，String类型的密文以BASE64存储.
 */
public class CookieCrypt {
	private byte[] desKey;

	public CookieCrypt(String desKeyStatic) {
		// The key bytes use the platform default charset. DESKeySpec reads only the first 8 bytes
		// and throws if there are fewer, so a 6-byte key fails on the first encrypt or decrypt
		// rather than here.
		desKey = desKeyStatic.getBytes();
	}

	/**
	 * 加密
	 * @param datasource byte[]
	 * @return byte[]
	 */
	public byte[] desEncrypt(byte[] datasource) throws Exception{
	        SecureRandom random = new SecureRandom();
	        DESKeySpec desKey = new DESKeySpec(this.desKey);
	        //创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey
	        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
	        SecretKey securekey = keyFactory.generateSecret(desKey);
	        //Cipher对象实际完成加密操作
	        Cipher cipher = Cipher.getInstance("DES");
	        //用密匙初始化Cipher对象,ENCRYPT_MODE用于将 Cipher 初始化为加密模式的常量 
	        cipher.init(Cipher.ENCRYPT_MODE, securekey, random);
	        //现在，获取数据并加密,正式执行加密操作
	        return cipher.doFinal(datasource);	    
	}
	/**
	 * 解密
	 * @param src(byte[])
	 * @return byte[]
	 * @throws Exception 
	 */
	public byte[] desDecrypt(byte[] src) throws Exception {
		SecureRandom random = new SecureRandom();
		DESKeySpec desKey = new DESKeySpec(this.desKey);
		// 创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey securekey = keyFactory.generateSecret(desKey);
		// Cipher对象实际完成解密操作
		Cipher cipher = Cipher.getInstance("DES");
		// 用密匙初始化Cipher对象
		cipher.init(Cipher.DECRYPT_MODE, securekey, random);
		// 真正开始解密操作
		return cipher.doFinal(src);
	}
	
	/** 
     * 对字符串进行加密，结果返回 BASE64 的加密字符串 
     */
    public String encrypt(String strIn) throws Exception {
        // strIn must be non-null, and its bytes use the default charset, which matches the new
        // String(...) in decrypt.
        return base64Encode(desEncrypt(strIn.getBytes()));
    }

    /** 
     * 对 BASE64 的加密字符串解密 
     */
    public String decrypt(String strIn) throws Exception {
        // Undoes encrypt in reverse order: Base64 to bytes, DES decryption, then bytes to text in
        // the default charset.
        return new String(desDecrypt(base64Decode(strIn)));
    }
    
    public static String base64Encode(byte[] arr)
    {
        // A null array returns null, and Base64.DEFAULT adds line breaks to the output.
        return arr==null?null:Base64.encodeToString(arr, Base64.DEFAULT);
    }
    
    public static byte[] base64Decode(String data) throws IOException
    {
        return data==null?null:Base64.decode(data, Base64.DEFAULT);
    }
}
