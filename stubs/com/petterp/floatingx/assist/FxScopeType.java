package com.petterp.floatingx.assist;

/** Replacement for FloatingX: where a float shows. APP: over whichever activity is in front. */
public enum FxScopeType {
    APP
}
