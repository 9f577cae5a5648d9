/*
 * Keeps clock-reference times (first, last, duration) for a program stream, plus a scratch buffer
 * and a timestamp adjuster that starts at zero. It also offers byte-level parsing helpers.
 */
package mpeg;

import androidx.media3.common.C;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.TimestampAdjuster;
import androidx.media3.common.util.Util;

public final class ProgramStreamReader {
    public boolean durationRead;
    public boolean firstScrRead;
    public boolean lastScrRead;
    public final TimestampAdjuster timestampAdjuster;
    public final ParsableByteArray scratch = new ParsableByteArray();
    /**
     * C.TIME_UNSET marks a time as not yet known. readScrValue returns the same value
     * when it cannot parse.
     */
    public long firstScrUs = C.TIME_UNSET;
    public long lastScrUs = C.TIME_UNSET;
    public long durationUs = C.TIME_UNSET;

    public ProgramStreamReader() {
        this.timestampAdjuster = new TimestampAdjuster(0L);
    }

    /**
     * Needs offset+3 within the array. For example, bytes 01 02 03 04 give 0x01020304.
     */
    public static int readIntBigEndian(int offset, byte[] data) {
        int high = ((data[offset] & 255) << 24) | ((data[offset + 1] & 255) << 16) | ((data[offset + 2] & 255) << 8);
        return data[offset + 3] & 255 | high;
    }

    /**
     * Empties the scratch buffer and marks the duration as read before running the callback.
     */
    public final void appendPadding(Runnable callback) {
        byte[] bytes = Util.EMPTY_BYTE_ARRAY;
        ParsableByteArray parsableByteArray = this.scratch;
        parsableByteArray.reset(bytes, bytes.length);
        this.durationRead = true;
        callback.run();
    }

    public static long readScrValue(ParsableByteArray parsableByteArray) {
        // The position is restored after the read, so this only peeks at the buffer. Fewer than
        // nine bytes left yields TIME_UNSET.
        int position = parsableByteArray.getPosition();
        if (parsableByteArray.bytesLeft() < 9) {
            return C.TIME_UNSET;
        }
        byte[] header = new byte[9];
        parsableByteArray.readBytes(header, 0, 9);
        parsableByteArray.setPosition(position);
        // All marker bits must be set before the timestamp bits are assembled.
        if ((header[0] & 196) != 68 || (header[2] & 4) != 4 || (header[4] & 4) != 4 || (header[5] & 1) != 1 || (header[8] & 3) != 3) {
            return C.TIME_UNSET;
        }
        // Assembles a 33-bit value. Byte 0 bits 3–5 become bits 30–32 and bits 0–1 become bits
        // 28–29. Byte 1 becomes bits 20–27. Byte 2 bits 3–7 become bits 15–19 and bits 0–1 become
        // bits 13–14. Byte 3 becomes bits 5–12, and byte 4 bits 3–7 become bits 0–4.
        return ((header[0] & 3L) << 28) | (((header[0] & 56L) >> 3) << 30) | ((header[1] & 255L) << 20) | ((header[2] & 3L) << 13) | (((header[2] & 248L) >> 3) << 15) | ((header[3] & 255L) << 5) | ((header[4] & 248L) >> 3);
    }
}
