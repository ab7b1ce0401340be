/*
 * Static helpers for AES and RSA work. String-level AES wrappers encode their ciphertext through
 * ByteCodec, while the byte-level CBC and ECB helpers work on raw arrays. All four encryptAes
 * overloads funnel into aesEncryptWithKey, which derives both the key and the IV from the password
 * via padRight and substringBytes. RSA public keys travel as a small XML document: buildRsaKeyXml
 * writes it from a PKCS#8 private key, dropping sign bytes with stripLeadingZero, and
 * parseRsaKeyXml plus buildPublicKey read it back, restoring those bytes with addLeadingZero. The
 * CBC, certificate and XML-writing helpers catch their exceptions and return null or the
 * plaintext, whereas signing, verification, key generation, ECB and key parsing let exceptions
 * propagate.
 */
package crypto;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.cert.CertificateException;
import javax.security.cert.X509Certificate;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 加解密工具类。
 * 
 */
public class CryptoUtils {

	public static final byte[] EMPTY_BYTES = new byte[] {};

	/**
	 * RSA_ALGORITHM
	 */
	public static final String RSA_ALGORITHM = "RSA";

	public static final String EMPTY = "";

	public static String sharedKey = null;

	/**
	 * 使用 X509 证书加密。
	 * @param ctx ctx
	 * @param text 待加密内容
	 * @return 加密后的字符串，失败时返回原内容
	 */
	public static String encryptWithCertificate(Context ctx, String text) {
		// Fallback result: the plaintext itself is returned whenever the certificate cannot be
		// read or any cipher step throws, so a caller gets a string either way.
		String error = text;

		X509Certificate mX509Certificate = null;
		InputStream inputStream = null;

		// With a null context nothing is loaded, the certificate stays null and the plaintext
		// comes back.
		if (ctx != null) {
			try {
				inputStream = ctx.getClass().getClassLoader()
						.getResourceAsStream("");

				// A CertificateException leaves the certificate null, which leads to the same
				// plaintext fallback.
				mX509Certificate = X509Certificate.getInstance(inputStream);
			} catch (CertificateException e) {
				e.printStackTrace();
			}
		}

		if (mX509Certificate != null) {
			PublicKey key = mX509Certificate.getPublicKey();

			try {
				// PKCS#1 v1.5 padding limits the input to the key size in bytes minus 11, e.g. 245
				// bytes for a 2048-bit key; longer text throws IllegalBlockSizeException and falls
				// back to plaintext.
				Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				cipher.init(Cipher.ENCRYPT_MODE, key);

				return ByteCodec.encode(cipher.doFinal(text
						.getBytes()));
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			}
		}

		return error;
	}

	/**
	 * AES/CBC/PKCS5Padding 加密。
	 * @param password password
	 * @param text 待加密内容
	 * @return 加密后的字符串
	 */
	public static String encryptAes(String password, String text) {
		// Null or whitespace-only text yields the empty string without encrypting, unlike
		// encryptAesWithIv, which returns null.
		return isBlank(text) ? EMPTY : ByteCodec.encode(aesEncryptWithKey(
				password, text.getBytes()));
	}

	/**
	 * AES/CBC/PKCS5Padding 加密。
	 * @param password password
	 * @param num 待加密内容
	 * @return 加密后的字符串
	 */
	public static String encryptAes(String password, int num) {
		// The number is encrypted as its decimal text, e.g. 42 becomes the bytes of "42"; there is
		// no blank check here.
		return ByteCodec.encode(aesEncryptWithKey(password, String
				.valueOf(num).getBytes()));
	}

	/**
	 * AES/CBC/PKCS5Padding 加密。
	 * @param password password
	 * @param num 待加密内容
	 * @return 加密后的字符串
	 */
	public static String encryptAes(String password, float num) {
		// Encrypted as String.valueOf text, e.g. 1.5f becomes "1.5".
		return ByteCodec.encode(aesEncryptWithKey(password, String
				.valueOf(num).getBytes()));
	}

	/**
	 * AES/CBC/PKCS5Padding 加密。
	 * @param password password
	 * @param data 待加密内容
	 * @return 加密后的字符串
	 */
	public static String encryptAes(String password, byte[] data) {
		return ByteCodec.encode(aesEncryptWithKey(password, data));
	}

	/**
	 * The key is the password space-padded to 32 characters, and the IV is the same password
	 * space-padded to 16, e.g. "abc" gives "abc" plus 29 spaces and "abc" plus 13 spaces.
	 * Characters past 32 or 16 are dropped.
	 */
	private static byte[] aesEncryptWithKey(String password, byte[] text) {
		// Truncation is by characters before getBytes, so a multi-byte character in the first 32
		// makes the key longer than 32 bytes; init then throws InvalidKeyException and null is
		// returned.
		byte[] keyBytes = substringBytes(padRight(password, 32, ' '), 0, 32);
		byte[] cvBytes = substringBytes(padRight(password, 16, ' '), 0, 16);

		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

			SecretKeySpec keyspec = new SecretKeySpec(keyBytes, "AES");
			IvParameterSpec ivspec = new IvParameterSpec(cvBytes);
			cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);

			return cipher.doFinal(text);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}

		// Reached only when a cipher step threw; the public overloads pass this null straight to
		// ByteCodec.encode.
		return null;
	}

	/**
	 * 使用指定密钥和向量加密。
	 * @param text 待加密内容
	 * @param key key
	 * @param iv iv
	 * @return 加密后的字符串
	 */
	public static String encryptAesWithIv(String text, byte[] key,
			byte[] iv) {
		// Only null or zero-length text returns null; whitespace-only text is still encrypted.
		if (TextUtils.isEmpty(text)) {
			return null;
		}

		return ByteCodec.encode(aesCbcEncrypt(key, iv, text
				.getBytes()));
	}

	/**
	 * AES 加密。
	 * @param key key
	 * @param iv iv
	 * @param text 待加密内容
	 * @return 加密后的字符串
	 */
	public static byte[] aesCbcEncrypt(byte[] key, byte[] iv, byte[] text) {

		// The key must be 16, 24 or 32 bytes and the IV 16 bytes; otherwise init throws, the
		// exception is printed and null is returned.
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

			SecretKeySpec keyspec = new SecretKeySpec(key, "AES");
			IvParameterSpec ivspec = new IvParameterSpec(iv);
			cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);

			return cipher.doFinal(text);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * AES 解密。
	 * @param key key
	 * @param iv iv
	 * @param encrypted 待解密内容
	 * @return 解密后明文
	 */
	public static byte[] aesCbcDecrypt(byte[] key, byte[] iv, byte[] encrypted) {

		// A wrong key or IV usually surfaces as BadPaddingException, and a ciphertext length that
		// is not a multiple of 16 as IllegalBlockSizeException; both end in null.
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

			SecretKeySpec keyspec = new SecretKeySpec(key, "AES");
			IvParameterSpec ivspec = new IvParameterSpec(iv);
			cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);

			return cipher.doFinal(encrypted);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 签名。
	 * @param buf 待签名内容
	 * @param key 签名密钥
	 * @return 签名
	 */
	public static byte[] sign(byte[] buf, PrivateKey key) throws Exception {
		Signature signature = null;

		signature = Signature.getInstance("");

		// A fresh Signature is created per call, so no state is shared between calls. The
		// initSign, update, sign order is required by the Signature API.
		signature.initSign(key);

		signature.update(buf);

		return signature.sign();
	}

	/**
	 * 验签。
	 * @param buf 待验签内容
	 * @param key 验签密钥
	 * @param sign 签名
	 * @return 签名是否正确
	 */
	public static boolean verify(byte[] buf, PublicKey key, byte[] sign)
			throws Exception {
		Signature signature = null;

		signature = Signature.getInstance("");

		// Same per-call instance and init, update, verify order as sign; exceptions propagate to
		// the caller.
		signature.initVerify(key);

		signature.update(buf);

		return signature.verify(sign);
	}

	/** RSA 密钥 XML 标签 */
	private static final String TAG_RSAKEYVALUE = "RSAKeyValue";
	/**
	 * Child element names written by buildRsaKeyXml and matched by parseRsaKeyXml.
	 */
	private static final String TAG_MODULUS = "Modulus";
	private static final String TAG_EXPONENT = "Exponent";

	/**
	 * 由 XML 字符串生成 RsaKeyInfo。
	 * @param xml XML 字符串
	 * @return RsaKeyInfo
	 */
	public static RsaKeyInfo parseRsaKeyXml(String xml)
			throws SAXException, IOException, ParserConfigurationException {
		// Fields stay null when the matching child element is absent; the root element's own name
		// is never checked.
		RsaKeyInfo keyParams = new RsaKeyInfo();
		InputStream inputStream = new ByteArrayInputStream(xml.getBytes());

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// With namespace awareness on, getNodeName returns the qualified name, so a prefixed
		// element such as ds:Modulus does not match the bare tag names.
		dbf.setNamespaceAware(true);
		DocumentBuilder builder = dbf.newDocumentBuilder();
		Document document = builder.parse(inputStream);
		Element root = document.getDocumentElement();

		NodeList keyParamNodes = root.getChildNodes();

		if (keyParamNodes != null) {
			for (int i = 0; i < keyParamNodes.getLength(); i++) {
				Node node = keyParamNodes.item(i);

				// Only direct children of the root are examined; whitespace text nodes are named
				// #text and fall through. A repeated element overwrites the earlier value.
				if (node.getNodeName().equals(TAG_MODULUS)) {
					// An empty Modulus or Exponent element has no first child, so this throws
					// NullPointerException.
					keyParams.modulus = node.getFirstChild().getNodeValue();
				} else if (node.getNodeName().equals(TAG_EXPONENT)) {
					keyParams.exponent = node.getFirstChild().getNodeValue();
				}
			}
		}

		return keyParams;
	}

	/**
	 * 由 RsaKeyInfo 生成公钥对象。
	 * @param pubKeyInfo RsaKeyInfo
	 * @return 公钥对象
	 * @throws Exception
	 */
	public static PublicKey buildPublicKey(RsaKeyInfo pubKeyInfo)
			throws Exception {
		KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);

		// BigInteger reads bytes as big-endian two's complement, so the zero byte keeps values
		// positive: {0x80,0x01} alone would be -32767, while {0x00,0x80,0x01} gives 32769.
		BigInteger modulus = new BigInteger(addLeadingZero(ByteCodec
				.decode(pubKeyInfo.modulus)));

		BigInteger publicExponent = new BigInteger(addLeadingZero(ByteCodec
				.decode(pubKeyInfo.exponent)));

		return keyFactory.generatePublic(new RSAPublicKeySpec(modulus,
				publicExponent));
	}

	/**
	 * 去除前导0字节。
	 * @param data data
	 * @return 去除前导0字节后的数据
	 */
	public static byte[] stripLeadingZero(byte[] data) {
		// Removes at most one leading zero byte, e.g. {0x00,0x80,0x01} becomes {0x80,0x01}; an
		// empty array throws ArrayIndexOutOfBoundsException.
		int originDataLength = data.length;

		if (data[0] == 0) {
			byte[] dataStripped = new byte[originDataLength - 1];
			System.arraycopy(data, 1, dataStripped, 0, originDataLength - 1);

			data = dataStripped;
		}

		return data;
	}

	/**
	 * 添加前导0字节。
	 * @param data data
	 * @return 以0字节开头的数据
	 */
	public static byte[] addLeadingZero(byte[] data) {
		// Adds a zero only when the first byte is non-zero, so data already starting with zero is
		// returned as is; an empty array throws.
		if (data[0] != 0) {
			byte[] dataNew = new byte[data.length + 1];
			dataNew[0] = 0;
			// Copies all data.length bytes into positions 1 onward.
			System.arraycopy(data, 0, dataNew, 1, dataNew.length - 1);

			data = dataNew;
		}

		return data;
	}

	/**
	 * 由 PKCS#8 DER 编码的私钥（二进制数组）生成 RsaKeyInfo XML 格式的公钥。
	 * @param encodedDerPrvKey PKCS#8 DER 编码（二进制数组）
	 * @return RsaKeyInfo XML 格式，失败时返回 null
	 */
	public static String buildRsaKeyXml(byte[] encodedDerPrvKey) {
		// Any failure, including a non-CRT key failing the cast, is swallowed and leaves the
		// result null.
		String rsaKeyXml = null;

		try {
			StringBuffer sb = new StringBuffer(1024);
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
					encodedDerPrvKey);
			KeyFactory keyf = KeyFactory.getInstance(RSA_ALGORITHM);
			RSAPrivateCrtKey priKey = (RSAPrivateCrtKey) keyf
					.generatePrivate(priPKCS8);

			// modulus
			byte[] mod = priKey.getModulus().toByteArray();
			// toByteArray prepends a sign byte when the top bit is set, e.g. a 2048-bit modulus
			// gives 257 bytes; stripping returns it to 256 before encoding, and buildPublicKey
			// adds it back.
			String strMod = ByteCodec.encode(stripLeadingZero(mod));

			// public exponent
			byte[] pub = priKey.getPublicExponent().toByteArray();
			// A typical exponent of 65537 gives {0x01,0x00,0x01}, whose first byte is non-zero, so
			// stripping leaves it unchanged.
			String strPubExp = ByteCodec.encode(stripLeadingZero(pub));

			// Builds an RSAKeyValue element holding Modulus and then Exponent, with no declaration
			// or whitespace, which is the layout parseRsaKeyXml reads.
			sb.append("<").append(TAG_RSAKEYVALUE).append(">");
			sb.append("<").append(TAG_MODULUS).append(">").append(strMod)
					.append("</").append(TAG_MODULUS).append(">");
			sb.append("<").append(TAG_EXPONENT).append(">").append(strPubExp)
					.append("</").append(TAG_EXPONENT).append(">");
			sb.append("</").append(TAG_RSAKEYVALUE).append(">");

			rsaKeyXml = sb.toString().replaceAll("", "");
		} catch (Exception ex) {
		}

		return rsaKeyXml;
	}

	/**
	 * 生成 RSA 密钥对。
	 * @return 密钥对
	 * @throws Exception
	 */
	public static KeyPair generateRsaKeyPair() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");

		// Each call generates a new independent 2048-bit pair.
		kpg.initialize(2048);

		return kpg.generateKeyPair();
	}

	/**
	 * 生成 AES 密钥。
	 * @return 密钥
	 * @throws Exception
	 */
	public static byte[] generateAesKey() throws Exception {
		KeyGenerator kgen = KeyGenerator.getInstance("AES");

		// A 128-bit key, so 16 bytes are returned, a valid length for aesCbcEncrypt and the ECB
		// helpers.
		kgen.init(128);

		SecretKey skey = kgen.generateKey();

		return skey.getEncoded();
	}

	/**
	 * AES 加密。
	 * @param data 待加密的明文
	 * @param aesKey 加密的密钥
	 * @return 密文
	 * @throws Exception
	 */
	public static byte[] encryptAesEcb(byte[] data, byte[] aesKey)
			throws Exception {
		SecretKeySpec key = new SecretKeySpec(aesKey, "AES");
		// ECB takes no IV, so the same key and plaintext always give the same ciphertext;
		// exceptions propagate unlike the CBC helpers.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

		cipher.init(Cipher.ENCRYPT_MODE, key);

		return cipher.doFinal(data);
	}

	/**
	 * AES 解密。
	 * @param data  待解密的密文
	 * @param aesKey 解密的密钥
	 * @return 明文
	 * @throws Exception
	 */
	public static byte[] decryptAesEcb(byte[] data, byte[] aesKey)
			throws Exception {
		SecretKeySpec key = new SecretKeySpec(aesKey, "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

		// The key must match the encryptAesEcb key; a mismatch usually throws BadPaddingException
		// to the caller.
		cipher.init(Cipher.DECRYPT_MODE, key);

		return cipher.doFinal(data);
	}

	private static boolean isBlank(String text) {
		// Because trim strips characters up to U+0020, text made only of spaces or control
		// characters counts as blank.
		return text == null || text.trim().equals("");
	}

	private static byte[] substringBytes(String text, int start, int end) {
		// Indices are character positions; text shorter than end throws, which padRight rules out
		// in aesEncryptWithKey.
		return text.substring(start, end).getBytes();
	}

	// 在末尾补足 padChar 直到达到 desiredLength
	private static String padRight(String text, int desiredLength, char padChar) {
		// A null password becomes empty, giving an all-space key and IV.
		if (text == null) {
			text = EMPTY;
		}

		// Longer text is returned untouched rather than cut, which is why callers truncate
		// afterwards.
		if (text.length() < desiredLength) {
			StringBuffer sb = new StringBuffer(text);

			while (sb.length() < desiredLength) {
				sb.append(padChar);
			}

			text = sb.toString();
		}

		return text;
	}
}
