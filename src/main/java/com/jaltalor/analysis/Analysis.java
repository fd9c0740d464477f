/*
 * Contract for an analytics component that starts up with an app Context.
 */
package com.jaltalor.analysis;

import android.content.Context;

public interface Analysis {
    void init(Context context);
}
