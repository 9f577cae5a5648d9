package upload;

/**
 * Where upload progress goes: owner is the screen (a MerchantCenterActivity for kind 4), isVideo is
 * true for a video.
 */
public final class ProgressListener {
    public final int kind;
    public final Object owner;
    public final boolean isVideo;

    /**
     * This only holds the values; owner is untyped and must be cast by whatever reads it.
     */
    public ProgressListener(int kind, Object owner, boolean isVideo) {
        this.kind = kind;
        this.owner = owner;
        this.isVideo = isVideo;
    }
}
