/*
 * Converts between hex text and bytes or ints and splices hex strings; every method is static and
 * keeps no state, so callers can combine them freely when building or parsing command frames.
 */
package cn.dordelin.kv_wsn.util;

import java.util.Locale;

public class CodeUtils
{
	public static byte[] hexString2Bytes(String src){
		int len = src.length();
        byte[] dest = new byte[len/2];
        for (int i = 0; i < len; i+=2){
            // Two characters make one byte: "A5" gives (10<<4)+5 = 165, stored as byte -91. The
            // input is expected to be an even-length string of hex digits.
            dest[i/2] = (byte) ((Character.digit(src.charAt(i), 16)<<4)
                                +Character.digit(src.charAt(i+1), 16));
        }
        return dest;
	  }
	public static String bytes2hexString(byte[] bytes) {   
        String ret = "";   
        for (byte b : bytes) {   
            // Masking with 0xFF turns -91 back into 165, which prints as "A5". Values below 16 are
            // padded, so 0x0F becomes "0F".
            String hex = Integer.toHexString(b & 0xFF).toUpperCase(Locale.getDefault());
            if(hex.length() == 1){
                hex = '0' + hex;  
            }
            ret += hex;   
        }   
        return ret;
	}
	public static String replaceHexString(String source,int startIndex,int endIndex,String toReplace){
		StringBuilder sb = new StringBuilder(source);
		sb.replace(startIndex, endIndex, toReplace);
		return sb.toString();
	}
	public static int hexString2Int(String hexString) {
		return Integer.parseInt(hexString,16);
	}
}
