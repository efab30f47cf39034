/*
 * Stand-in for com.ibm.misc.HexDumpEncoder. That class belongs to the runtime
 * this library was written for, and no registry serves it; this small
 * replacement holds only the member the library calls and does the real work.
 */
package com.ibm.misc;

import java.util.HexFormat;

public class HexDumpEncoder {

    private static final int BYTES_PER_LINE = 16;

    private static final HexFormat HEX = HexFormat.of().withUpperCase();

    /**
     * Gives a hex dump of the buffer: a line for each 16 bytes with the
     * offset, the bytes in hex and their printable characters. An empty
     * buffer gives an empty string.
     */
    public String encodeBuffer(byte[] buffer) {
        StringBuilder dump = new StringBuilder();
        for (int offset = 0; offset < buffer.length; offset += BYTES_PER_LINE) {
            int end = Math.min(offset + BYTES_PER_LINE, buffer.length);
            StringBuilder text = new StringBuilder();
            dump.append(HEX.toHexDigits(offset)).append(':');
            for (int i = offset; i < offset + BYTES_PER_LINE; i++) {
                if (i < end) {
                    dump.append(' ').append(HEX.toHexDigits(buffer[i]));
                    text.append(buffer[i] >= 0x20 && buffer[i] < 0x7f ? (char) buffer[i] : '.');
                } else {
                    dump.append("   ");
                }
            }
            dump.append("  ").append(text).append(System.lineSeparator());
        }
        return dump.toString();
    }
}
