// Stand-in for Android's android.util.Log, with only the two members the game calls, so that its
// logging runs on the desktop and in tests: Log.d writes to standard output, Log.e to standard error.
package android.util;

public final class Log {

    public static int d(String tag, String msg) {
        System.out.println(tag + ": " + msg);
        return 0;
    }


    public static int e(String tag, String msg) {
        System.err.println(tag + ": " + msg);
        return 0;
    }
}
