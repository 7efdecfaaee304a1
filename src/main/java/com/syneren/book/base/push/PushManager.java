package com.syneren.book.base.push;

import com.syneren.android.log.Logger;
import com.syneren.android.util.ChannelManager;

/**
 * Push registration. MainApplication registers the app's message handler once permissions are
 * granted. No push service is built into this app, so no message ever arrives and no client id is
 * assigned; the channel is the build's distribution channel.
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void register(ConditionQueryItem handler) {
        Logger.info("PushManager", "registered " + handler.getClass().getSimpleName());
    }

    public String getClientId() {
        return null;
    }

    public String getChannel() {
        return ChannelManager.getChannel();
    }
}
