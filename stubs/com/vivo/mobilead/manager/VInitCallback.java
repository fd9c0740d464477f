package com.vivo.mobilead.manager;

import com.vivo.mobilead.unified.base.VivoAdError;

/** Stand-in for the vivo ad SDK: the answer to its init. */
public interface VInitCallback {
    void suceess();

    void failed(VivoAdError error);
}
