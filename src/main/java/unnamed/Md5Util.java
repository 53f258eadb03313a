/*
 * Computes a file's MD5 digest by reading it in 1 KB chunks and renders the 16 bytes as 32
 * lowercase hex characters.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public final class Md5Util {

	// 用来将字节转换成 16 进制表示的字符
	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	
	private static String toHex(byte src[]) {

		StringBuilder sb = new StringBuilder(src.length * 2);
		for (int i = 0; i < src.length; i++) {
			// The high nibble comes first: byte 0x3A gives '3' then 'a'. Masking before the shift
			// keeps negative bytes in range 0–15.
			sb.append(HEX_DIGITS[(src[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[src[i] & 0xf]);
		}

		return sb.toString();

	}

	/**
	 * 计算文件的MD5，失败时返回null
	 */
	public static String md5Of(final String path) {
		// Stays null unless the whole file was read and digested; any exception, such as a missing
		// file, is swallowed.
		String result = null;
		try {

			byte[] bytes = new byte[1024];

			// 打开文件
			InputStream inputStream = new FileInputStream(path);

			int ret = 0;
			MessageDigest md5 = MessageDigest.getInstance("MD5");

			while ((ret = inputStream.read(bytes)) > 0) {
				md5.update(bytes, 0, ret);
			}

			inputStream.close();

			// 返回MD5小写十六进制值
			result = toHex(md5.digest());

		} catch (Exception e) {

		}
		return result;
	}

}
