/*
 * Converts bytes to Base64 text and back with NO_WRAP, so the encoded text contains no line
 * breaks.
 */
package crypto;

import android.util.Base64;

/**
 * 字节与Base64文本互转（RSAKeyValue等密钥与密文的文本形式）
 */
public class ByteCodec {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.NO_WRAP);
	}
}
