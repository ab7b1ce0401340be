/*
 * Digests the given bytes with a MessageDigest and writes the first 16 digest bytes as 32
 * uppercase hex characters; any exception is printed and null is returned.
 */
package crypto;

import java.security.MessageDigest;

public class Md5Util {
	public static String toHexString(byte[] b) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };
		String result = null;
		try {
			MessageDigest md = MessageDigest.getInstance("");
			md.update(b);
			byte[] buf = md.digest();
			char str[] = new char[16 * 2];
			int k = 0;
			for (int i = 0; i < 16; i++) {
				byte byte0 = buf[i];
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			result = new String(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
