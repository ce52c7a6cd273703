// Stand-in for the RongCloud IM kit (io.rong.imkit.RongIM, an IM service): a plain stand-in that keeps what it is
// given and records the private chat asked for (there is no conversation screen).
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();

    private volatile UserInfo currentUserInfo;
    private volatile boolean messageAttachedUserInfo;
    private volatile String lastChatTargetId, lastChatTitle;

    private RongIM() {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** Reports onSuccess(a user id made from the token) for a non-empty token, else onTokenIncorrect(), later on the main thread. */
    public static RongIM connect(final String token, final RongIMClient.ConnectCallback callback) {
        if (callback != null) {
            // onError is never called here, unlike the real SDK, which reports connection failures
            // through it; an empty token is the only failure.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (TextUtils.isEmpty(token)) callback.onTokenIncorrect();
                else callback.onSuccess("user" + Integer.toHexString(token.hashCode()));
            });
        }
        return INSTANCE;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    public UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    public void setMessageAttachedUserInfo(boolean state) {
        messageAttachedUserInfo = state;
    }

    public boolean getMessageAttachedUserInfo() {
        return messageAttachedUserInfo;
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        lastChatTargetId = targetUserId;
        lastChatTitle = title;
    }

    public String getLastChatTargetId() {
        return lastChatTargetId;
    }

    public String getLastChatTitle() {
        return lastChatTitle;
    }
}
