package upload;

/**
 * Where upload progress goes: owner is the screen (a MerchantCenterActivity for kind 4), flag is
 * true for a video.
 */
public final class ProgressListener {
    public final int kind;
    public final Object owner;
    public final boolean flag;

    public ProgressListener(int kind, Object owner, boolean flag) {
        this.kind = kind;
        this.owner = owner;
        this.flag = flag;
    }
}
