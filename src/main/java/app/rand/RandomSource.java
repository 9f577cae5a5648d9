package app.rand;

import java.util.Random;

/**
 * Supplies the Random that the platform or the calling thread should use.
 */
public abstract class RandomSource {
    /**
     * Each call may return a shared or a new instance, depending on the subclass.
     */
    public abstract Random getRandom();
}
