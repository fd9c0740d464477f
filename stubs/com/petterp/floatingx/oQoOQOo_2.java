package com.petterp.floatingx;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Replacement for FloatingX's entry point, under the minified names that the app calls:
 * installs app-wide floats by tag and hands out their controls.
 */
public final class oQoOQOo_2 {
    private static final Map<String, FxAppControl> installed = new ConcurrentHashMap<>();

    private oQoOQOo_2() {
    }

    /** Installs the float that the settings describe and returns its control. */
    public static FxAppControl oQoOQOo(com.petterp.floatingx.assist.helper.oQoOQOo_2 helper) {
        FxAppControl old = installed.get(helper.tag);
        if (old != null) {
            old.Oo0QOOQ();
        }
        FxAppControl control = new FxAppControl(helper);
        installed.put(helper.tag, control);
        return control;
    }

    /** Whether a float with this tag is installed. */
    public static boolean O0oO00o(String tag) {
        return installed.containsKey(tag);
    }

    /** The control of the float with this tag, or null. */
    public static FxAppControl oQoOQOo(String tag) {
        return installed.get(tag);
    }

    static void remove(String tag) {
        installed.remove(tag);
    }
}
