/* Stand-in for DevUtils' AppUtils (dev.utils, not served here): the application's system services. */
package dev.utils.app;

public final class AppUtils {

    public static Object getSystemService(String name) {
        return com.blankj.utilcode.util.Utils.getApp().getSystemService(name);
    }
}
