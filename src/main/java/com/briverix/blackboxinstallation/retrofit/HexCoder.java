/*
 * Converts between text or bytes and uppercase hex, two digits per byte; the String overloads use
 * the platform default charset, so round trips depend on it.
 */
package com.briverix.blackboxinstallation.retrofit;

public class HexCoder {

    private final static String HEX = "0123456789ABCDEF";

    public static String toHex(String txt)
    {
        return toHex(txt.getBytes());
    }
    public static String fromHex(String hex)
    {
        return new String(toByte(hex));
    }

    /**
     * An odd trailing digit is dropped: "ABC" gives the single byte 0xAB, and "FF" parses to 255,
     * which is stored as byte -1.
     */
    public static byte[] toByte(String hexString)
    {
        int len = hexString.length()/2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2*i, 2*i+2), 16).byteValue();
        return result;
    }

    public static String toHex(byte[] buf)
    {
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2*buf.length);
        for (int i = 0; i < buf.length; i++)
        {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }
    private static void appendHex(StringBuffer sb, byte b)
    {
        // Masking after the sign-extending shift turns byte -1 into 'F','F'.
        sb.append(HEX.charAt((b>>4)&0x0f)).append(HEX.charAt(b&0x0f));
    }


}
