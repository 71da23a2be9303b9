/*
 * Supplies a guide component for the reading-aloud guide. After inflating the layout, it sizes the
 * inner container from the screen size: full width less side margins, half the height less a fixed
 * amount, and a bottom margin.
 */
package com.cyvorio.rc.commons.player.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.widgets.guide.GuideComponent;

/**
 * 语文阅读朗读新手引导
 */

public class ReadingReadQuestionGuide extends GuideComponent {
    @Override
    public View getView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.layout_reading_read_question_guide, null);

        View containerView = rootView.findViewById(R.id.layout_container);
        // The container's parent must be a LinearLayout for this cast, and for the margins below,
        // to work.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) containerView.getLayoutParams();
        int screenHeight = BaseApp.getAppContext().getResources().getDisplayMetrics().heightPixels;
        int screenWidth = BaseApp.getAppContext().getResources().getDisplayMetrics().widthPixels;
        layoutParams.width = screenWidth - UIUtils.dip2px(12*2);
        // The height is half the screen less 95 dp. For example, on a 1920-px-tall screen where
        // dip2px(95) is 285, it is 960 - 285 = 675 px.
        layoutParams.height = screenHeight/2 - UIUtils.dip2px(95);
        // The bottom margin is the only nonzero margin, and it pushes the container up from
        // whatever lies below it in the parent.
        layoutParams.setMargins(0,0,0,UIUtils.dip2px(65));

        return rootView;
    }

    @Override
    public int getAnchor() {
        return 4;
    }

}
