package app.rand;

import android.os.Build;

import random.PlatformRandom;

public abstract class RandomSources {
    public static final RandomSource randomSource;

    static {
        RandomSource randomProvider;
        // A null SDK level is treated like the newest, so the platform source is the default.
        Integer num = Build.VERSION.SDK_INT;
        // Unknown or API 34+ uses the platform source, older versions a thread-local Random
        if (num == null || num.intValue() >= 34) {
            randomProvider = new PlatformRandom();
        } else {
            randomProvider = new RandomProvider();
        }
        randomSource = randomProvider;
    }
}
