/*
 * Reads bit fields from a byte array through a cursor made of a byte offset, a bit offset and a
 * byte limit. Mode 0 reads the most significant bit first. Every other mode reads the least
 * significant bit first, with the three fields swapped in role. readBit, readBits, skipBits,
 * getBitPosition and checkInvariant branch on mode. The other methods use the mode-0 roles
 * whatever the mode. Every cursor move except reset ends in checkInvariant, which fails through
 * Assertions.checkState once the cursor passes the limit.
 */
package app.collect;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.Util;

public final class BitReader {
    // In mode 0 bytePos, bitPos and endBitPos are the byte offset, bit offset and byte limit and bits
    // are read from the high end of each byte; in the other modes bitPos, endBitPos and bytePos take
    // these roles and bits are read from the low end.
    public int mode;
    public int bitPos;
    public byte[] data;
    public int bytePos;
    public int endBitPos;

    public BitReader(int bytePos, int bitPos, int endBitPos, byte[] data) {
        this(data, bytePos, bitPos, endBitPos);
    }

    /**
     * The arguments land in their mode-3 roles, so bytePos is the byte limit and bitPos is the
     * starting byte.
     */
    public BitReader(byte[] data, int bytePos, int bitPos, int endBitPos) {
        this.mode = 3;
        this.bytePos = bytePos;
        this.bitPos = bitPos;
        this.endBitPos = endBitPos;
        this.data = data;
    }

    /**
     * The limit may be below data.length, so only a prefix of the array is read.
     */
    public BitReader(byte[] data, int endBitPos) {
        this.mode = 0;
        this.data = data;
        this.endBitPos = endBitPos;
    }

    /**
     * Only mode 1 is kept, and any other value falls back to mode 0. In both cases the whole array
     * is readable, because the limit field for that mode is set to data.length. The third argument
     * is not used.
     */
    public BitReader(byte[] data, int mode, int ignored) {
        if (mode != 1) {
            this.mode = 0;
            this.data = data;
            this.endBitPos = data.length;
            return;
        }
        this.mode = mode;
        this.data = data;
        this.bytePos = data.length;
    }

    /**
     * Mode 2 makes bytePos the limit and bitPos the starting byte, over a new zeroed array of
     * 2*bitPos - 1 bytes, for example 7 bytes for bitPos 4.
     */
    public BitReader(int bytePos, int bitPos) {
        this.mode = 2;
        this.bytePos = bytePos;
        this.bitPos = bitPos;
        this.data = new byte[bitPos * 2 - 1];
        this.endBitPos = 0;
    }

    /**
     * The limit is 0, so reset or resetFrom must be called before any read.
     */
    public BitReader() {
        this.mode = 0;
        this.data = Util.EMPTY_BYTE_ARRAY;
    }

    public final void advanceBit() {
        int next = this.bitPos + 1;
        this.bitPos = next;
        if (next == 8) {
            this.bitPos = 0;
            this.bytePos++;
        }
        checkInvariant();
    }

    /**
     * The cursor is valid when its byte offset is in [0, limit), or equals the limit with bit
     * offset 0, which means exactly every byte has been consumed.
     */
    public final void checkInvariant() {
        boolean valid = false;
        switch (this.mode) {
            case 0: {
                int offset = this.bytePos;
                if (offset >= 0) {
                    int limit = this.endBitPos;
                    if (offset < limit || offset == limit && this.bitPos == 0) {
                        valid = true;
                    }
                }
                Assertions.checkState(valid);
                return;
            }
            default: {
                int offset = this.bitPos;
                if (offset >= 0) {
                    int limit = this.bytePos;
                    if (offset < limit || offset == limit && this.endBitPos == 0) {
                        valid = true;
                    }
                }
                Assertions.checkState(valid);
                return;
            }
        }
    }

    /**
     * With limit 4, byte 1 and bit 3, this gives (4-1)*8-3 = 21 bits.
     */
    public final int bitsLeft() {
        return ((this.endBitPos - this.bytePos) * 8) - this.bitPos;
    }

    /**
     * For example, byte 1 bit 3 becomes byte 2 bit 0.
     */
    public final void byteAlign() {
        if (this.bitPos == 0) {
            return;
        }
        this.bitPos = 0;
        this.bytePos++;
        checkInvariant();
    }

    public final int getBytePosition() {
        Assertions.checkState(this.bitPos == 0);
        return this.bytePos;
    }

    /**
     * For example, byte 2 bit 5 gives 21, and the default branch computes the same value from the
     * swapped fields.
     */
    public final int getBitPosition() {
        switch (this.mode) {
            case 0:
                return (this.bytePos * 8) + this.bitPos;
            default:
                return (this.bitPos * 8) + this.endBitPos;
        }
    }

    public final boolean readBit() {
        switch (this.mode) {
            case 0: {
                // The mask 128>>bitPos walks down from the top bit, so bit offset 0 tests 0x80.
                boolean z = (this.data[this.bytePos] & (128 >> this.bitPos)) != 0;
                advanceBit();
                return z;
            }
            default: {
                // The & 255 stops a negative byte from sign-extending before it is shifted.
                boolean z2 = (((this.data[this.bitPos] & 255) >> this.endBitPos) & 1) == 1;
                skipBits(1);
                return z2;
            }
        }
    }

    public final int readBits(int n) {
        int value = 0;
        switch (this.mode) {
            case 0: {
                // For n == 0 the method returns 0 without moving, which also avoids the mask
                // (-1)>>>32 that Java treats as a shift by 0.
                if (n != 0) {
                    // Adding n first makes bitPos mark the end of the field. While that end is
                    // past 8, each whole byte moves into high, shifted by the bits still owed
                    // after it. For example, bitPos 5 and n 6 give 11, so high gets byte0 << 3,
                    // bitPos becomes 3, and the top 3 bits of byte1 fill the low end.
                    this.bitPos += n;
                    int high = 0;
                    int offset;
                    while (true) {
                        offset = this.bitPos;
                        // The test is > rather than >= so that a field ending exactly on a byte
                        // boundary still reads that byte below with shift 0 and then steps past
                        // it.
                        if (offset <= 8) {
                            break;
                        }
                        offset -= 8;
                        this.bitPos = offset;
                        high |= (this.data[this.bytePos++] & 255) << offset;
                    }
                    // The mask keeps n bits and drops the already consumed top bits of the earlier
                    // bytes.
                    value = ((-1) >>> (32 - n)) & (((this.data[this.bytePos] & 255) >> (8 - offset)) | high);
                    if (offset == 8) {
                        this.bitPos = 0;
                        this.bytePos++;
                    }
                    checkInvariant();
                    return value;
                }
                return value;
            }
            default: {
                // Here bitPos is the byte index and endBitPos the bit offset. The first byte gives
                // up to 8 - offset bits, and each later byte is placed above them. For example,
                // offset 6 and n 5 take 2 bits, then byte1 << 2, and the mask leaves bits 0-2 of
                // byte1 above them.
                int start = this.bitPos;
                int filled = Math.min(n, 8 - this.endBitPos);
                int next = start + 1;
                int result = ((this.data[start] & 255) >> this.endBitPos) & (255 >> (8 - filled));
                while (filled < n) {
                    result |= (this.data[next] & 255) << filled;
                    filled += 8;
                    next++;
                }
                skipBits(n);
                return result & ((-1) >>> (32 - n));
            }
        }
    }

    /**
     * length counts bits. Whole bytes fill buffer[0..length/8), and leftover bits fill the top of
     * the next byte while its low bits are kept.
     */
    public final void readBytes(byte[] buffer, int length) {
        int numBytes = length >> 3;
        for (int i = 0; i < numBytes; i++) {
            int j = this.bytePos;
            this.bytePos = j + 1;
            byte current = this.data[j];
            int shift = this.bitPos;
            // Each output byte joins the rest of the current byte, shifted up, with the top bits
            // of the next one. When bitPos is 0 the second term shifts out to 0.
            buffer[i] = (byte) (current << shift);
            buffer[i] = (byte) (((this.data[j + 1] & 255) >> (8 - shift)) | buffer[i]);
        }
        int remainingBits = length & 7;
        if (remainingBits == 0) {
            return;
        }
        // The top remainingBits bits are cleared before the new bits are ORed there.
        buffer[numBytes] = (byte) (buffer[numBytes] & (255 >> remainingBits));
        int shift = this.bitPos;
        // When the leftover bits span two bytes, bitPos goes briefly negative so the next step
        // takes only the missing bits. For example, bitPos 6 with 4 bits puts data[b] << 6 in bits
        // 6-7, sets bitPos to -2, then j2 = 2 puts the top 2 bits of data[b+1] in bits 4-5.
        if (shift + remainingBits > 8) {
            buffer[numBytes] = (byte) (buffer[numBytes] | ((this.data[this.bytePos++] & 255) << shift));
            this.bitPos = shift - 8;
        }
        int j2 = this.bitPos + remainingBits;
        this.bitPos = j2;
        int j = this.bytePos;
        buffer[numBytes] = (byte) ((byte) (((this.data[j] & 255) >> (8 - j2)) << (8 - remainingBits)) | buffer[numBytes]);
        if (j2 == 8) {
            this.bitPos = 0;
            this.bytePos = j + 1;
        }
        checkInvariant();
    }

    /**
     * The high n-32 bits are read before the low 32, so n 40 reads 8 then 32. The 0xffffffffL
     * masks stop each int from sign-extending.
     */
    public final long readLong(int n) {
        if (n <= 32) {
            int value = readBits(n);
            return value & 0xffffffffL;
        }
        int high = readBits(n - 32);
        int low = readBits(32);
        return (low & 0xffffffffL) | ((high & 0xffffffffL) << 32);
    }

    public final void readBytesAligned(byte[] buffer, int length) {
        Assertions.checkState(this.bitPos == 0);
        System.arraycopy(this.data, this.bytePos, buffer, 0, length);
        this.bytePos += length;
        checkInvariant();
    }

    public final void reset(int endBitPos, byte[] data) {
        this.data = data;
        this.bytePos = 0;
        this.bitPos = 0;
        this.endBitPos = endBitPos;
    }

    /**
     * The parser position is in bytes, hence the * 8.
     */
    public final void resetFrom(ParsableByteArray parser) {
        byte[] array = parser.getData();
        reset(parser.limit(), array);
        seekBits(parser.getPosition() * 8);
    }

    /**
     * For example, n 21 gives byte 2, bit 5.
     */
    public final void seekBits(int n) {
        this.bytePos = n / 8;
        this.bitPos = n - (this.bytePos * 8);
        checkInvariant();
    }

    /**
     * Whole bytes are skipped first, then carried bits. For example, bit 6 plus 11 bits gives one
     * byte and 3+6 = 9 bits, so one more byte and bit offset 1.
     */
    public final void skipBits(int n) {
        switch (this.mode) {
            case 0: {
                int skipBytes = n / 8;
                this.bytePos += skipBytes;
                int skipBits = (n - (skipBytes * 8)) + this.bitPos;
                this.bitPos = skipBits;
                if (skipBits > 7) {
                    this.bytePos++;
                    this.bitPos = skipBits - 8;
                }
                checkInvariant();
                return;
            }
            default: {
                // This is the same arithmetic as mode 0, with bitPos taking the bytes and
                // endBitPos the bit offset.
                int skipBytes2 = n / 8;
                this.bitPos += skipBytes2;
                int skipBits2 = (n - (skipBytes2 * 8)) + this.endBitPos;
                this.endBitPos = skipBits2;
                if (skipBits2 > 7) {
                    this.bitPos++;
                    this.endBitPos = skipBits2 - 8;
                }
                checkInvariant();
                return;
            }
        }
    }

    public final void skipBytes(int bytes) {
        Assertions.checkState(this.bitPos == 0);
        this.bytePos += bytes;
        checkInvariant();
    }
}
