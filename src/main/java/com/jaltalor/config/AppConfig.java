package com.jaltalor.config;

// The settings asset: the app's settings and its built-in ad data
public class AppConfig {
    public AppData appData = new AppData();
    public AdData adData = new AdData();
}
