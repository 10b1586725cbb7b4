/*
 * Converts numbers and strings to and from byte arrays, and pads, trims, joins and hex-formats
 * byte arrays. Multi-byte numbers are little-endian, lowest byte first, so intToBytes and
 * longToBytes pair with bytesToInt and bytesToLong.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ByteUtils {

	public static byte toByte(int n) {
		return (byte) (n & 0xff);
	}
	
	public static int toUnsignedInt(byte n) {
		return n & 0xff;
	}
	
	/**
	 * Lengths other than 1 or 2 take the 4-byte branch, so they must be at least 4, and bytes past
	 * index 3 stay zero. Example: 0x1234 with length 2 gives {0x34, 0x12}.
	 */
	public static byte[] intToBytes(int num, int length) {
		byte[] buf = new byte[length];
		if (length == 1) {
			buf[0] = (byte) (num & 0xff);
			 
		} else if (length == 2){
			buf[0] = (byte) (num & 0xff);
			buf[1] = (byte) ((num & 0xff00) >> 8);
			
		} else {
			buf[0] = (byte) (num & 0xff);
			buf[1] = (byte) ((num & 0xff00) >> 8);
			buf[2] = (byte) ((num & 0xff0000) >> 16);
			buf[3] = (byte) ((num & 0xff000000) >> 24);
		}
		return buf;
	}
	
	public static byte[] longToBytes(long n) {
		byte[] buf = new byte[8];
		for (int i = 0; i < 8; i++) {
			buf[i] = (byte) ((n >> (8 * i)) & 0xff);
		}
		return buf;
	}
	
	public static byte[] stringToBytes(String str, int len) {
		// Uses the platform default charset, then pads with zeros or truncates to exactly len
		// bytes.
		byte[] b1 = str.getBytes();
		byte[] result = null;
		if (b1.length < len) {
			byte[] b2 = new byte[len - b1.length];
			for (int i = 0; i < b2.length; i++) {
				b2[i] = 0x00;
			}
			
			result = concat(b1, b2);
			
		} else if (b1.length == len) {
			result = b1;
		} else {
			result = copyRange(b1, 0, len);
		}
		
		return result;
	}
	
	/**
	 * Keeps the bytes before the first zero; without a zero the whole array is copied.
	 */
	public static byte[] copyUntilZero(byte[] src) {
		byte[] temp = null;
		List<Byte> list = new ArrayList<Byte>();
		for (int i = 0; i < src.length; i++) {
			int k = src[i];
			if (k != 0) {
				list.add(src[i]);
				
			} else {
				break;
			}
		}
		
		temp = new byte[list.size()];
		for (int i = 0; i < list.size(); i++) {
			temp[i] = (byte) list.get(i);
		}
		
		return temp;
	}
	
	/**
	 * Returns a new len-byte array, zero-padded or truncated.
	 */
	public static byte[] resizeBytes(byte[] src, int len) {
		byte[] newSrc = new byte[len];
		if (src.length < len) {
			for (int i = 0; i < src.length; i++) {
				newSrc[i] = src[i];
			}
			
			for (int i = src.length; i < len; i++) {
				newSrc[i] = toByte(0x00);
			}
			
		} else {
			for (int i = 0; i < len; i++) {
				newSrc[i] = src[i];
			}
		}
		
		return newSrc;
	}

	public static byte[] copyRange(byte[] src, int start, int len) {
		byte[] dest = new byte[len];
		// A range past the end copies what exists and leaves the rest zero: length 5, start 3, len
		// 4 gives {src[3], src[4], 0, 0}.
		if (start + len < src.length) {
			for (int i = start; i < start + len; i++) {
				dest[i - start] = src[i];
			}
		} else {
			for (int i = start; i < src.length; i++) {
				dest[i - start] = src[i];
			}
		}
		
		return dest;
	}

	public static byte[] concat(byte[] b1, byte[] b2) {

		byte[] result = null;
		
		// A null side returns the other array itself rather than a copy; both null yields null.
		if (b1 != null) {
			if (b2 == null) {
				result = b1;
				
			} else {
				int n = b1.length;
				int m = b2.length;
				result = new byte[n + m];
				for (int i = 0; i < n; i++) {
					result[i] = b1[i];
				}
				for (int i = 0; i < m; i++) {
					result[n + i] = b2[i];
				}
			}
			
		} else {
			result = b2;
		}
		
		return result;
	}
	
	public static byte[] concat3(final byte[] buf1, final byte[] buf2, final byte[] buf3) {
		final byte[] buf4 = new byte[(buf1.length + buf2.length + buf3.length)];
		for (int i = 0; i < buf1.length; i++) {
			buf4[i] = buf1[i];
		}
		for (int i = 0; i < buf2.length; i++) {
			buf4[buf1.length + i] = buf2[i];
		}
		for (int i = 0; i < buf3.length; i++) {
			buf4[buf1.length + buf2.length + i] = buf3[i];
		}
		return buf4;
	}

	public static String toHexString(byte[] b) {
		String strHex = null;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			// Masking keeps bytes positive so each prints as two lowercase hex digits, e.g. {0x0a,
			// (byte) 0xff} gives "0aff".
			strHex = Integer.toHexString(b[i] & 0xFF);
			if (strHex.length() == 1) {
				strHex = "0" + strHex;
			}
			sb.append(strHex);
		}

		return sb.toString();
	}
	
	public static int[] toBitArray(int n) {
		int[] array = new int[8];
		if (n == 0) {
			for (int i = 0; i < array.length; i++) {
				array[i] = 0;
			}
		} else {
			char[] chars = Integer.toBinaryString(n).toCharArray();
			int numOfCurrentChars = chars.length;
			// Over 255 or negative, only the leading eight binary digits are kept: 300 (100101100)
			// gives 1,0,0,1,0,1,1,0.
			if (numOfCurrentChars >= 8) {
				for (int i = 0; i < array.length; i++) {
					array[i] = Integer.parseInt(String.valueOf(chars[i]));
				}
				
			} else {
				// Shorter strings are right-aligned behind leading zeros, so 5 gives
				// 0,0,0,0,0,1,0,1.
				for (int i = 0; i < (8 - numOfCurrentChars); i++) {
					array[i] = 0;
				}

				for (int i = (8 - numOfCurrentChars); i < 8; i++) {
					int index = i - (8 - numOfCurrentChars);
					array[i] = Integer.parseInt(String.valueOf(chars[index]));
				}
			}
		}
		
		return array;
	}
	
	public static int[] toUnsignedInts(byte[] src) {
		int[] dest = new int[src.length];
		for (int i = 0; i < src.length; i++) {
			dest[i] = src[i] & 0xff;
		}
		return dest;
	}
	
	/**
	 * Needs at least eight bytes; reads the first eight, lowest first.
	 */
	public static long bytesToLong(byte[] b) {
		long l = (b[0] & 0xff) 
			   + ((long) (b[1] & 0xff) << 8)
			   + ((long) (b[2] & 0xff) << 16)
			   + ((long) (b[3] & 0xff) << 24)
			   + ((long) (b[4] & 0xff) << 32)
			   + ((long) (b[5] & 0xff) << 40)
			   + ((long) (b[6] & 0xff) << 48)
			   + ((long) (b[7] & 0xff) << 56);
		
		return l;
	}
	
	public static int bytesToInt(byte[] b) {
		int n = 0;
		for (int i = 0; i < b.length; i++) {
			// Each byte shifts by index times eight: {0x34, 0x12} gives 0x1234.
			n += (b[i] & 0xff) << i * 8;
		}
		
		return n;
	}
}
