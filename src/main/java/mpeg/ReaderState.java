/*
 * Bundles the state for one elementary stream: its reader and shared timestamp adjuster, two
 * timestamp flags, a first-DTS marker, an offset, and a 64-byte scratch bit reader.
 */
package mpeg;

import androidx.media3.common.util.TimestampAdjuster;
import androidx.media3.extractor.ts.ElementaryStreamReader;

import app.collect.BitReader;

public final class ReaderState {
    public boolean ptsFlag;
    public boolean dtsFlag;
    public boolean seenFirstDts;
    public long offsetUs;
    public final TimestampAdjuster timestampAdjuster;
    public final ElementaryStreamReader reader;
    public final BitReader scratchBits = new BitReader(new byte[64], 0, 0);

    public ReaderState(ElementaryStreamReader reader, TimestampAdjuster timestampAdjuster) {
        this.reader = reader;
        this.timestampAdjuster = timestampAdjuster;
    }
}
