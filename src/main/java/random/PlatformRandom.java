/*
 * Provides RandomSource's generator as the calling thread's own ThreadLocalRandom, so no instance
 * is shared between threads.
 */
package random;

import app.rand.RandomSource;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class PlatformRandom extends RandomSource {
    @Override // app.rand.RandomSource
    public final Random getRandom() {
        return ThreadLocalRandom.current();
    }
}
