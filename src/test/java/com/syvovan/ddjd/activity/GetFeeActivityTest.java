/*
 * Checks that tapping the invite image hands a share to OnekeyShare carrying the invite code and
 * the share link, and that the logo is attached only once the logo file exists among the external
 * files.
 */
package com.syvovan.ddjd.activity;

import com.syvovan.ddjd.AppTestBase;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.commen.Contstants;

import org.junit.Test;

import java.io.File;

import cn.sharesdk.onekeyshare.OnekeyShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GetFeeActivityTest extends AppTestBase {
    @Test
    public void aTapSharesTheInviteWithTheLogoOnceItIsCopied() {
        GetFeeActivity fee = start(GetFeeActivity.class);
        File logo = new File(fee.getExternalFilesDir(null), "logo.png");
        // Deleting the logo first makes the first share go out without an image path; after
        // WelcomeActivity starts, the file is expected to exist with content, so the second tap
        // carries its path.
        logo.delete();
        OnekeyShare before = OnekeyShare.getLastShown();
        click(fee, R.id.iv_activity_get_fee);
        OnekeyShare share = OnekeyShare.getLastShown();
        // assertNotSame proves a new share was shown by this tap rather than one left over from
        // before.
        assertNotSame(before, share);
        assertTrue(share.getText().contains("邀请码 4ST5"));
        assertEquals(Contstants.DDJD_SHARE_URL, share.getUrl());
        assertEquals(Contstants.DDJD_SHARE_URL, share.getTitleUrl());
        assertNull(share.getImagePath());

        start(WelcomeActivity.class);
        click(fee, R.id.iv_activity_get_fee);
        assertEquals(logo.getPath(), OnekeyShare.getLastShown().getImagePath());
        assertTrue(logo.length() > 0);
    }
}
