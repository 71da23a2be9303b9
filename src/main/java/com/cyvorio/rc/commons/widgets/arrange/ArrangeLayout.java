/*
 * Builds a vertical stack of SelectionLayout sections from the body text and tracks which one is
 * current, and only the current one shows its line. init must run first, because it fills
 * mContents, and setOnKeyboardChange, next, addAnswer and getAnswer all walk that map. Tapping or
 * selecting a section makes it current. addAnswer appends to the current section, next moves to
 * the next section with no answers, and getAnswer returns every section's answers keyed by id.
 */
package com.cyvorio.rc.commons.widgets.arrange;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.widgets.SelectionLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ArrangeLayout extends LinearLayout {
    private Context mContext;
    /**
     * Keyed by section id. A LinkedHashMap keeps insertion order, which is the id-sorted order
     * from getData, and next relies on that order. A duplicate id replaces the earlier map entry,
     * but both views stay in the layout.
     */
    private Map<Integer, SelectionLayout> mContents = new LinkedHashMap<>();
    private SelectionLayout mCurrent;
    private List<ArrangUtil.ContentInfo> infos;

    public ArrangeLayout(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Reaches only sections that are already in mContents, so a call made before init has no
     * effect.
     */
    public void setOnKeyboardChange(SelectionLayout.OnKeyboardChange onKeyboardChange) {
        for (Map.Entry<Integer, SelectionLayout> entry : mContents.entrySet()) {
            entry.getValue().setOnKeyboardChange(onKeyboardChange);
        }
    }

    /**
     * Each call adds new views without removing the ones added before.
     */
    public void init(String source, int padding) {
        infos = ArrangUtil.getData(source);
        for (int i = 0; i < infos.size(); i++) {
            SelectionLayout view = new SelectionLayout(mContext, infos.get(i).content, padding, null, true);
            // A selection callback and a click do the same thing: every line is hidden first, so
            // only the new current section shows one.
            view.setSectionSelect(new OnSectionSelect() {
                @Override
                public void onSelect(SelectionLayout selectionLayout) {
                    hideLine();
                    mCurrent = selectionLayout;
                    mCurrent.showLine();
                }
            });
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores clicks from any view that is not a SelectionLayout.
                    if (!(v instanceof SelectionLayout)) {
                        return;
                    }
                    hideLine();
                    mCurrent = (SelectionLayout) v;
                    mCurrent.showLine();
                }
            });
            LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = UIUtils.dip2px(15);
            lp.rightMargin = UIUtils.dip2px(15);
            // Only the last section gets a bottom margin, so the stack ends with space below it.
            if (i == infos.size() - 1) {
                lp.bottomMargin = UIUtils.dip2px(15);
            }
            addView(view, lp);
            mContents.put(infos.get(i).id, view);
            // The first section starts as current, with its line shown.
            if (i == 0) {
                mCurrent = view;
                view.showLine();
            } else {
                view.hideLine();
            }
        }

    }

    /**
     * Example with four sections where index 1 is current: if indexes 0 and 3 are empty, the
     * forward scan picks 3. If only 0 is empty, the wrap-around scan picks 0. If none are empty,
     * index 1 stays current and its line is shown again.
     */
    public void next() {
        hideLine();
        List<SelectionLayout> selections = new ArrayList<>();
        for (Map.Entry<Integer, SelectionLayout> entry : mContents.entrySet()) {
            selections.add(entry.getValue());
        }

        // When mCurrent is not among the sections, the search starts from index 0.
        int currentIndex = 0;
        for (int i = 0; i < selections.size(); i ++) {
            if (selections.get(i) == mCurrent) {
                currentIndex = i;
            }
        }

        // Move to the first unanswered section after the current one, wrapping around to the start
        int nextIndex = currentIndex;
        for (int i = currentIndex + 1; i < selections.size(); i++) {
            if (selections.get(i).getAnswer().size() == 0) {
                nextIndex = i;
                break;
            }
        }

        // Wrapping to the start happens only when the forward scan found nothing.
        if (currentIndex == nextIndex) {
            for (int i = 0; i < currentIndex; i ++) {
                if (selections.get(i).getAnswer().size() == 0) {
                    nextIndex = i;
                    break;
                }
            }

        }

        mCurrent = selections.get(nextIndex);
        mCurrent.showLine();
    }

    /**
     * Does nothing until some section is current.
     */
    public void addAnswer(String answer) {
        if (mCurrent != null) {
            mCurrent.addAnswer(answer);
        }
    }

    /**
     * The result is a HashMap, so its iteration order need not match the section order.
     */
    public Map<Integer, List<String>> getAnswer() {
        Map<Integer, List<String>> map = new HashMap<>();
        for (Map.Entry<Integer, SelectionLayout> entry : mContents.entrySet()) {
            map.put(entry.getKey(), entry.getValue().getAnswer());
        }
        return map;
    }

    private void hideLine() {
        for (Map.Entry<Integer, SelectionLayout> entry : mContents.entrySet()) {
            entry.getValue().hideLine();
        }
    }

    public interface OnSectionSelect {
        void onSelect(SelectionLayout selectionLayout);
    }
}
