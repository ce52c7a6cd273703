// Stand-in for the WeChat SDK (com.tencent.mm.sdk, billing): sendReq of a payment answers UNPAID (errCode -2,
// cancelled) by starting the app's <package>.wxapi.WXPayEntryActivity, like the real service; only a test's own
// call to setNextPayResultForTest sets the errCode of the next payment. handleIntent calls onResp at once, like the real SDK.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.concurrent.atomic.AtomicReference;

public final class WXAPIFactory {
    public static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final AtomicReference<Integer> NEXT_PAY_RESULT = new AtomicReference<>();

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context);
    }

    /** Test hook: the errCode (0 = paid) of the next payment only. */
    public static void setNextPayResultForTest(int errCode) {
        NEXT_PAY_RESULT.set(errCode);
    }

    private static final class Api implements IWXAPI {
        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Any request that is not a payment gives false and reaches no screen, unlike the real
            // SDK, which also sends other request types to WeChat.
            if (req == null || req.getType() != ConstantsAPI.COMMAND_PAY_BY_WX || context == null) return false;
            Integer next = NEXT_PAY_RESULT.getAndSet(null);
            Intent intent = new Intent()
                    .setComponent(new ComponentName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(EXTRA_COMMAND_TYPE, req.getType())
                    .putExtra(EXTRA_ERR_CODE, next != null ? next : -2);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, final IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_COMMAND_TYPE)
                    || !intent.hasExtra(EXTRA_ERR_CODE)) return false;
            final BaseResp resp = new BaseResp(intent.getIntExtra(EXTRA_COMMAND_TYPE, 0),
                    intent.getIntExtra(EXTRA_ERR_CODE, -2));
            handler.onResp(resp);
            return true;
        }
    }
}
