/*
 * Gives each thread its own java.util.Random, created lazily by a kind-0 ThreadLocalHolder.
 */
package app.rand;

import java.util.Objects;
import java.util.Random;

public final class RandomProvider extends RandomSource {
    public final ThreadLocalHolder threadRandom = new ThreadLocalHolder(0);

    @Override
    public final Random getRandom() {
        Object obj = this.threadRandom.get();
        Objects.requireNonNull(obj, "get(...)");
        return (Random) obj;
    }
}
