/*
 * Opens the home-school share page with parent-invite arguments. It checks that the tab strip is
 * hidden and the pager holds a single page, then clicks the share button.
 */
package com.cyvorio.fs;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.cyvorio.fs.teacher.share.HomeSchoolShareFragment;
import com.cyvorio.fs.xutils.FSConstUtils;

import org.junit.Test;

/** FS7 邀请家长: 只显示家长邀请页, 点分享交给分享服务 */
public class FS07InviteShareTest extends FSTestBase {

    @Test
    public void inviteParents() {
        Bundle args = new Bundle();
        // With the switch flag set and the type fixed to parents, the page is expected to show a
        // single page with no tab row.
        args.putBoolean(FSConstUtils.Share.SHARE_IS_GONE_SWITCH, true);
        args.putInt(FSConstUtils.Share.SHARE_TYPE, FSConstUtils.Share.SHARE_TYPE_PARENT);
        args.putString(FSConstUtils.Share.SHARE_URL, "http://invite.example/?a=1");
        args.putString(FSConstUtils.Share.SHARE_TITLE, "加入班群");
        HomeSchoolShareFragment page = show(HomeSchoolShareFragment.class, args);
        assertEquals(View.GONE, find(page, R.id.ll_tab).getVisibility());
        assertEquals(1, ((ViewPager) find(page, R.id.view_pager)).getAdapter().getCount());
        find(page, R.id.tv_share).performClick();
        idle();
    }
}
