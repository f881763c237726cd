package com.ixdebex.music.utils;

import java.security.MessageDigest;

/**
 * 功能：字符串MD5加密 <br>
 */
class MD5Util {
    /*
     * 美化加密后的字符串
     */
    private static final String[] hexDigits = { "0", "1", "2", "3", "4",
            "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

    /**
     * 二进制转字符串
     *
     * @param b byte[]
     * @return String
     */
    private static String byteArrayToHexString(byte[] b) {
        StringBuffer resultSb = new StringBuffer();
        for (byte aB : b) {
            resultSb.append(byteToHexString(aB));
        }
        return resultSb.toString();
    }

    /**
     * Java bytes are signed, so -1 becomes 255 and prints "ff", while 10 prints "0a". That keeps
     * two digits per byte, 32 for an MD5 digest.
     */
    private static String byteToHexString(byte b) {
        int n = b;
        if (n < 0)
            n += 256;
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }

    /**
     * @param origin  String
     * @param charset String
     * @return String 加密后的字符串
     */
    public static String MD5Encode(String origin, String charset) {
        // A null origin or an unsupported charset throws inside the try, and null is returned.
        String resultString = null;
        try {
            resultString = new String(origin);
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A null or empty charset uses the platform default encoding, so non-ASCII input may
            // hash differently across devices.
            if (charset == null || "".equals(charset))
                resultString = byteArrayToHexString(md.digest(resultString
                        .getBytes()));
            else
                resultString = byteArrayToHexString(md.digest(resultString
                        .getBytes(charset)));
        } catch (Exception e) {
            resultString = null;
        }
        return resultString;
    }
}
