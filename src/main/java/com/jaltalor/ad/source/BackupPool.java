package com.jaltalor.ad.source;

import com.OooOO0OO;

public class BackupPool extends RotatingPool {
    private static final String KEY = OooOO0OO.OooOOoo0oo(new byte[]{},
            "");
    private static final BackupPool INSTANCE = new BackupPool();
    private BackupPool() {
        super(OooOO0OO.OooOOoo0oo(new byte[]{}, ""));
    }

    @Override
    public void setItems(String[] list) {
        super.setItems(list);
    }

    public static BackupPool getInstance() {
        return INSTANCE;
    }
}
