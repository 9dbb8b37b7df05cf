package yio.strategy;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
