/*
 * Thin wrapper: sencrypt calls Kisa_seed_cbc_Util.getEncryptCipherText, and both decrypt methods
 * call the same getOriginalString3.
 */
package com.velvaria.hsu_abookn;

import java.io.UnsupportedEncodingException;

public class kisa {
	public String sencrypt(String s) throws UnsupportedEncodingException{
		return Kisa_seed_cbc_Util.getEncryptCipherText(s);
	}
	public String sdecrypt(String s) throws UnsupportedEncodingException{
		return Kisa_seed_cbc_Util.getOriginalString3(s);
	}
	public String sdecryptutf(String s) throws UnsupportedEncodingException{
		return Kisa_seed_cbc_Util.getOriginalString3(s);
	}
}
