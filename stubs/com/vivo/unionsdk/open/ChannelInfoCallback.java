package com.vivo.unionsdk.open;

/** Stand-in for the vivo union SDK: receives the channel info. */
public interface ChannelInfoCallback {
    void onReadResult(String channelInfo);
}
