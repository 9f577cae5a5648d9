package mpeg;

import app.collect.BitReader;
import app.collect.TimestampAdjuster;

public final class ReaderState {
    public boolean ptsFlag;
    public boolean dtsFlag;
    public boolean seenFirstDts;
    public long offsetUs;
    public final TimestampAdjuster timestampAdjuster;
    public final SectionReader reader;
    /**
     * A reusable 64-byte scratch buffer for bit reads, allocated once per state.
     */
    public final BitReader scratchBits = new BitReader(new byte[64], 0, 0);

    public ReaderState(SectionReader sectionReader, TimestampAdjuster timestampAdjuster) {
        this.reader = sectionReader;
        this.timestampAdjuster = timestampAdjuster;
    }
}
