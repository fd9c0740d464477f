package com.jaltalor.config;

import com.google.gson.Gson;

// The remote config's response
public class AdResponse {
    private static final Gson GSON = new Gson();

    public int code;
    public String ufrom;
    public Data data = new Data();
    public AdData adData = new AdData();

    public static class Data {
        // Shows before the ad activation report; 0 turns it off
        public int c00;
        // 1: ad state reports on
        public int c01;
        // 1: SLS logs on
        public int c02;
        // 1: ads shown at all
        public int c03;
        // 1: loads run
        public int c04;
        // 1: extra loads run
        public int c05;
        // 1: a failed primary load is retried
        public int c06;
        // Values handed to the game
        public int c07;
        // Retry every this many primary loads
        public int c08;
        public int c11;
        public int c13;
        // Login: 0 always, 1 only from the second count on, 2 never
        public int c14;
        // Ad source id
        public String ds;
    }

    public AdResponse copy() {
        return GSON.fromJson(GSON.toJson(this), AdResponse.class);
    }

    public boolean isDataEqual(Data other) {
        return other != null && GSON.toJson(data).equals(GSON.toJson(other));
    }
}
