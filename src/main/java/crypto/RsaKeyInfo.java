package crypto;

/**
 * RSA 密钥信息封装类。
 * 
 */
public class RsaKeyInfo {

	/**
	 * 模。
	 */
	public String modulus;

	/**
	 * 指数。
	 */
	public String exponent;
}
