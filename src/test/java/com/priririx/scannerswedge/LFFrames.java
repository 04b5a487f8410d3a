package com.priririx.scannerswedge;

import java.nio.charset.StandardCharsets;

/** 30-byte LF reader frames, as the reader sends them. */
final class LFFrames {
    private LFFrames() {
    }

    /**
     * STX, the ID (10) and country (4) as hex text least significant character first, data block,
     * animal flag, reserved (4), extend (6), the XOR of bytes 1..26, its complement, and ETX (3
     * FDX-B, 7 HDX).
     */
    static byte[] frame(int country, long id, int etx, boolean badChecksum) {
        String text = new StringBuilder(String.format("%010X", id)).reverse().toString()
                + new StringBuilder(String.format("%04X", country)).reverse() + "00" + "0000" + "000000";
        byte[] frame = new byte[30];
        frame[0] = 0x02;
        System.arraycopy(text.getBytes(StandardCharsets.US_ASCII), 0, frame, 1, 26);
        byte xor = 0;
        for (int i = 1; i < 27; i++) {
            xor ^= frame[i];
        }
        frame[27] = badChecksum ? (byte) (xor + 1) : xor;
        frame[28] = (byte) ~frame[27];
        frame[29] = (byte) etx;
        return frame;
    }
}
