package com.jaltalor.ad.vivo;

// One ad of the vivo ad SDK: its id, its state and the listeners that its controller reports to
public abstract class Ad {
    public enum AdState {
        IDLE,
        LOADING,
        LOADED,
        READY,
        FAILED,
        LOAD_FAILED,
        SHOW_PENDING,
        SHOWING,
        SHOWN,
        SHOW_FAILED,
        PAUSED,
        HIDDEN,
        CANCELLED,
        RELEASED,
        DESTROYED
    }

    // Load events
    public interface AdListener {
        void onLoaded(String adId);

        void onLoadFailed(String adId);

        default void onLoadStart(String adId) {
        }

        default void onLoadRequested(String adId) {
        }
    }

    // Show events; an event listener also takes the load events
    public interface AdEventListener extends AdListener {
        @Override
        default void onLoaded(String adId) {
        }

        @Override
        default void onLoadFailed(String adId) {
        }

        default void onShowStart(String adId) {
        }

        default void onShowRequested(String adId) {
        }

        default void onShown(String adId) {
        }

        default void onShowFailed(String adId) {
        }

        default void onClicked(String adId) {
        }

        default void onRewarded(String adId) {
        }

        default void onClosed(String adId) {
        }
    }

    private static final AdEventListener NONE = new AdEventListener() {
    };

    protected final String adId;
    protected volatile AdState state = AdState.IDLE;

    // The load listener, under the names that the controllers use
    protected AdListener stateCallback = NONE;
    protected AdListener loadCallback = NONE;
    protected AdListener loadTracker = NONE;
    // The event listener, under the names that the controllers use
    protected AdEventListener listener = NONE;
    protected AdEventListener callback = NONE;

    protected boolean valid;
    protected long loadTime;
    protected long startTime;
    protected long endTime;
    protected boolean keywordMissing;
    protected boolean genuine;
    protected boolean dismissible;

    protected Ad(String adId) {
        this.adId = adId;
    }

    public void setLoadListener(AdListener loadListener) {
        AdListener l = loadListener != null ? loadListener : NONE;
        stateCallback = l;
        loadCallback = l;
        loadTracker = l;
    }

    // Without a load listener of its own, the ad reports its load to the event listener too
    public void setAdListener(AdEventListener eventListener) {
        AdEventListener l = eventListener != null ? eventListener : NONE;
        listener = l;
        callback = l;
        if (loadCallback == NONE) {
            setLoadListener(l);
        }
    }

    public void setListener(AdEventListener eventListener) {
        setAdListener(eventListener);
    }

    public void load() {
        loadAd();
    }

    public void loadAd() {
    }

    public void destroy() {
        release();
    }

    public void release() {
    }

    // Whether the ad is on screen
    public boolean isReady() {
        return state == AdState.SHOWN;
    }

    public String getAdType() {
        return getClass().getSimpleName();
    }

    public void setKeywordMissing(boolean keywordMissing) {
        this.keywordMissing = keywordMissing;
    }

    public void setGenuine(boolean genuine) {
        this.genuine = genuine;
    }

    public void setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
    }
}
