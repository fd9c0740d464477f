package com.petterp.floatingx;

import com.petterp.floatingx.assist.helper.FxAppHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Replacement for FloatingX's entry point: installs app-wide floats by tag and hands out their
 * controls.
 */
public final class FloatingX {
    private static final Map<String, FxAppControl> installed = new ConcurrentHashMap<>();

    private FloatingX() {
    }

    /** Installs the float that the settings describe and returns its control. */
    public static FxAppControl install(FxAppHelper helper) {
        FxAppControl old = installed.get(helper.tag);
        if (old != null) {
            old.cancel();
        }
        FxAppControl control = new FxAppControl(helper);
        installed.put(helper.tag, control);
        return control;
    }

    /** Whether a float with this tag is installed. */
    public static boolean isInstalled(String tag) {
        return installed.containsKey(tag);
    }

    /** The control of the float with this tag, or null. */
    public static FxAppControl control(String tag) {
        return installed.get(tag);
    }

    static void remove(String tag) {
        installed.remove(tag);
    }
}
