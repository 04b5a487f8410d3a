/*
 * Stand-in for the conversions of the handheld's serial-port library (a device library that can't
 * be had here), with only the members this app calls.
 */
package cn.pda.serialport;

public class Tools {

    /**
     * Hex text, two characters a byte, to bytes: "03E7" gives {0x03, 0xE7}.
     */
    public static byte[] HexString2Bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((Character.digit(hex.charAt(2 * i), 16) << 4) | Character.digit(hex.charAt(2 * i + 1), 16));
        }
        return bytes;
    }

    /**
     * Bytes, most significant first, to a long.
     */
    public static long BytesToLong(byte[] bytes) {
        long value = 0L;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }
}
