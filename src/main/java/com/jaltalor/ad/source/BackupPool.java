/*
 * A process-wide singleton rotating pool for backup entries. It is reached through getInstance and
 * filled through the public setItems.
 */
package com.jaltalor.ad.source;

import com.StringDecryptor;

public class BackupPool extends RotatingPool {
    private static final String KEY = StringDecryptor.decrypt(new byte[]{},
            "");
    private static final BackupPool INSTANCE = new BackupPool();
    private BackupPool() {
        super(StringDecryptor.decrypt(new byte[]{}, ""));
    }

    /**
     * Widens the inherited protected setter to public so code outside the package can load the
     * list; the behaviour is the parent's.
     */
    @Override
    public void setItems(String[] list) {
        super.setItems(list);
    }

    public static BackupPool getInstance() {
        return INSTANCE;
    }
}
