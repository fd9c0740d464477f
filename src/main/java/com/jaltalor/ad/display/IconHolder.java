package com.jaltalor.ad.display;

// The float icon's holder that the splash loader hands its controller
public class IconHolder extends FloatIconHandler {
}
