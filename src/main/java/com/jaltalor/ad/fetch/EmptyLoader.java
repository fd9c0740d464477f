package com.jaltalor.ad.fetch;

import com.jaltalor.ad.AdType;

// Stands for an entry that loads nothing: it finishes at once
public class EmptyLoader extends AdLoader {
    public EmptyLoader() {
        super(AdType.FEED, -1, false);
    }

    @Override
    public void start() {
        statusListener.onReady(this);
    }
}
