package com.jaltalor.ad.fetch;

import com.jaltalor.ad.AdType;
import com.jaltalor.common.LogUtils;

// Runs one ad from load to close and tells the queue once when it is done
public abstract class AdLoader {
    public enum AdLoadStatus {
        LOADED,
        FAILED,
        SHOWN,
        DUPLICATE
    }

    public interface AdLoaderListener {
        void onLoaded(AdLoader loader);

        void onError(AdLoader loader, AdLoadStatus errorCode);
    }

    // One value under the two names that the code uses
    public final AdType type;
    public final AdType adType;
    protected final int timeoutSeconds;
    protected final boolean alwaysStack;
    public boolean retried;

    private AdLoaderListener loaderListener;
    private boolean finished;

    // What the loaders report; LOADED and ready end the run, every other status ends it with an error
    protected final StatusListener statusListener = new StatusListener();

    protected AdLoader(AdType type, int timeoutSeconds, boolean alwaysStack) {
        this.type = type;
        this.adType = type;
        this.timeoutSeconds = timeoutSeconds;
        this.alwaysStack = alwaysStack;
    }

    public void setListener(AdLoaderListener listener) {
        this.loaderListener = listener;
    }

    public abstract void start();

    public void stop() {
    }

    private synchronized boolean finish() {
        if (finished || loaderListener == null) {
            return false;
        }
        finished = true;
        return true;
    }

    protected class StatusListener {
        public void onStatusChanged(AdLoader loader, AdLoadStatus status) {
            if (status == AdLoadStatus.LOADED) {
                onReady(loader);
            } else if (finish()) {
                loaderListener.onError(loader, status);
            }
        }

        public void onReady(AdLoader loader) {
            if (finish()) {
                loaderListener.onLoaded(loader);
            }
        }

        public void onFailed(AdLoader loader) {
            onStatusChanged(loader, AdLoadStatus.FAILED);
        }

        public void onSuccess(AdLoader loader) {
            LogUtils.d(loader.type + " loaded");
        }

        public void onExpired(AdLoader loader) {
            LogUtils.d(loader.type + " clicked");
        }
    }
}
