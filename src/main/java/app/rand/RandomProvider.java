package app.rand;

import checks.ParamChecks;

import java.util.Random;

public final class RandomProvider extends RandomSource {
    /**
     * Each thread gets its own Random, so threads do not contend on a shared generator.
     */
    public final ThreadLocalHolder threadRandom = new ThreadLocalHolder(0);

    @Override
    public final Random getRandom() {
        Object obj = this.threadRandom.get();
        ParamChecks.checkNotNull(obj, "get(...)");
        return (Random) obj;
    }
}
