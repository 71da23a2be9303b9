/*
 * Feeds the oral work page a parsed share-params reply in which class c1 has one relation without
 * a parent and c2 has two relations with parents. It then checks that c2 becomes the selected
 * class, that the tip reports two parents, and that the tip's link opens HomeSchoolShareFragment.
 */
package com.cyvorio.fs;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.cyvorio.fs.bean.FSLibClassInfo;
import com.cyvorio.fs.teacher.bean.FSOnlineShareParamsInfo;
import com.cyvorio.fs.teacher.publish.FSCreateOralWorkFragment;
import com.cyvorio.fs.teacher.share.HomeSchoolShareFragment;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;

/** FS6 默认班级与已绑定家长数: 家长最多的班级被选中, 提示里的链接打开邀请页 */
public class FS06DefaultClassTest extends FSTestBase {

    @Test
    public void selectsClassWithMostParents() throws Exception {
        ArrayList<FSLibClassInfo> list = new ArrayList<>();
        // Two classes named by their own ids, with no selected item passed in the arguments.
        for (String id : new String[]{"c1", "c2"}) {
            FSLibClassInfo info = new FSLibClassInfo();
            info.classId = id;
            info.className = id;
            list.add(info);
        }
        Bundle args = new Bundle();
        args.putSerializable("class_list", list);
        FSCreateOralWorkFragment page = show(FSCreateOralWorkFragment.class, args);

        FSOnlineShareParamsInfo info = new FSOnlineShareParamsInfo();
        info.parse(new JSONObject("{\"code\":0,\"data\":{\"shareUrl\":\"http://invite.example/?a=1\",\"classInfoList\":["
                + "{\"classId\":\"c1\",\"relationList\":[{\"studentId\":\"s1\"}]},"
                + "{\"classId\":\"c2\",\"relationList\":[{\"studentId\":\"s2\",\"parentId\":\"p2\"},{\"studentId\":\"s3\",\"parentId\":\"p3\"}]}]}}"));
        // Hands the parsed info straight to the page's onGet callback instead of going through the
        // network.
        page.onGet(0, 2, info, new Object[0]);
        assertTrue(list.get(1).isSelected);
        // The tip holds the parent count and a clickable span. The span is invoked directly below,
        // because performClick on the TextView would not reach it.
        TextView tip = find(page, R.id.tv_tip);
        assertTrue(tip.getText().toString().contains("2位家长"));

        ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(tip);
        idle();
        assertTrue(mActivity.getTopFragment() instanceof HomeSchoolShareFragment);
    }
}
