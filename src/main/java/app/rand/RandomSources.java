package app.rand;

import platform.SdkVersion;
import random.PlatformRandom;

public abstract class RandomSources {
    public static final GroupMemberClickListener sharedHelper = new GroupMemberClickListener();
    public static final RandomSource randomSource;

    static {
        RandomSource randomProvider;
        // A null SDK level is treated like the newest, so the platform source is the default.
        Integer num = SdkVersion.sdkInt;
        // Unknown or API 34+ uses the platform source, older versions a thread-local Random
        if (num == null || num.intValue() >= 34) {
            randomProvider = new PlatformRandom();
        } else {
            randomProvider = new RandomProvider();
        }
        randomSource = randomProvider;
    }
}
