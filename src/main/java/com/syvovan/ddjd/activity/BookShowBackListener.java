/*
 * Reuses ProtocolBackListener unchanged, so the back button finishes BookShowActivity through
 * ActivityStack.
 */
package com.syvovan.ddjd.activity;

/**
 * 授权书页面的返回键：关闭页面，与协议页面的相同
 */
class BookShowBackListener extends ProtocolBackListener {
    BookShowBackListener(BookShowActivity act) {
        super(act);
    }
}
