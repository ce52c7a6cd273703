// Stand-in for the Alipay SDK's H5PayActivity (billing): an empty Activity; the app only names its class.
package com.alipay.sdk.app;

import android.app.Activity;

public class H5PayActivity extends Activity {
}
