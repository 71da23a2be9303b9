/*
 * Shows a parent survey's detail screen and submits the parent's vote. The base fragment loads the
 * detail and passes it to configHeader, configBottom and configSubmit. The listener set in
 * configBottom enables the vote button once at least one option is picked. A tap on the button
 * runs submit, which starts the ACTION_SUBMIT request handled in onProcess if some option is
 * picked. onGet then reloads the detail so the page is redrawn from fresh data.
 */
package com.cyvorio.fs.teacher.detail.survey;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.fs.bean.parent.FS_OnlineParentSurveyDetailInfo;
import com.cyvorio.fs.teacher.detail.FSParentDetailBaseFragment;
import com.cyvorio.fs.teacher.detail.IFSParentDetailBottom;
import com.cyvorio.fs.widgets.FSDetailFeedItemView;
import com.cyvorio.fs.xutils.FSDateUtils;
import com.cyvorio.fs.xutils.FSOnlineServices;
import com.cyvorio.fs.xutils.FSToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Scene(value = "FSParentOralworkDetailFragment")
public class FSParentSurveyDetailFragment extends FSParentDetailBaseFragment<FS_OnlineParentSurveyDetailInfo> {
    /**
     * Passed to loadData as the type, and received again by onProcess and onGet, to tell the vote
     * request apart from the detail load.
     */
    private static final int ACTION_SUBMIT = 99;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        type = 2;
    }

    @Override
    public void onViewCreatedImpl(View contentView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(contentView, savedInstanceState);
        mTvType.setText("调查详情");
    }

    @Override
    public void configHeader(FSDetailFeedItemView detailFeedItemView, final FS_OnlineParentSurveyDetailInfo data) {
        detailFeedItemView.setHeadImage(data.classInfo.headUrl)
                .setTitle(data.classInfo.masterName)
                .setSubTitle(FSDateUtils.showMessageTime(data.startTime) + "发布")
                .setRightBottom(FSDateUtils.showMessageTime(data.endTime) + "截止", null)
                .setDetail(data.contentInfo, 99)
                .setEnableExpand(false)
                .build();
    }

    @Override
    public BaseObject onProcess(int type, int pageIndex, Object... objects) {
        // The body is rebuilt here from mDetailInfo when the request runs; submit only built it to
        // check that some option is picked.
        if (ACTION_SUBMIT == type) {
            String url = FSOnlineServices.getRequestUrl("/parent/survey/submit-survey");
            return new DataAcquirer<BaseObject>().post(url, buildSubmitData(mDetailInfo), new BaseObject());
        }
        return super.onProcess(type, pageIndex, objects);
    }

    @Override
    public void onGet(int type, int pageIndex, BaseObject baseObject, Object... objects) {
        super.onGet(type, pageIndex, baseObject, objects);
        if (type == ACTION_SUBMIT) {
            // After a vote the detail is loaded again, so the page redraws from fresh data, where
            // a non-empty resultMap puts the list and button into their voted state.
            loadData(0, 2);
        }
    }

    @Override
    public IFSParentDetailBottom configBottom(FrameLayout frameLayout, final FS_OnlineParentSurveyDetailInfo data) {
        IFSParentSurveyBottom bottomView = new FSParentSurveyDetailBottomView(getContext());
        bottomView.setData(data);
        bottomView.setOnSelectedOptionChangedListener(new IFSParentSurveyBottom.OnSelectedOptionChangedListener() {
            @Override
            public void onSelectedOptionChanged(int selectedOptionSize) {
                // The count comes from the bottom view; at 0 the button returns to the grey,
                // disabled look that configSubmit also uses.
                if (selectedOptionSize > 0) {
                    tvSubmit.setText("投票");
                    tvSubmit.setBackgroundColor(0xFF43A5F3);
                    tvSubmit.setEnabled(true);
                } else {
                    tvSubmit.setText("投票");
                    tvSubmit.setBackgroundColor(0xFFF5F5F5);
                    tvSubmit.setEnabled(false);
                }
            }
        });
        return bottomView;
    }

    @Override
    public void configSubmit(TextView tvSubmit, final FS_OnlineParentSurveyDetailInfo data) {
        //按钮显示
        if (data.resultMap.size() > 0) {
            tvSubmit.setText("已投票");
            tvSubmit.setTextColor(0xFFD0D1D7);
            tvSubmit.setBackgroundColor(0xFFEAEBF0);
            tvSubmit.setEnabled(false);
        } else if (data.isFinish) {
            tvSubmit.setText("已结束");
            tvSubmit.setTextColor(0xFFD0D1D7);
            tvSubmit.setBackgroundColor(0xFFEAEBF0);
            tvSubmit.setEnabled(false);
        } else {
            tvSubmit.setText("投票");
            tvSubmit.setBackgroundColor(0xFFF5F5F5);
            tvSubmit.setEnabled(false);
        }

        //可点击性
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(data);
            }
        });
    }

    private void submit(FS_OnlineParentSurveyDetailInfo data) {
        // An empty string from buildSubmitData means no option is picked.
        if (TextUtils.isEmpty(buildSubmitData(data))) {
            FSToastUtil.showShortToast(getActivity(), "请选择您的选项");
        } else {
            loadData(ACTION_SUBMIT, 2);
        }
    }

    /**
     * Builds the body from the common fields, noticeId and result, the list of picked option
     * values; picking A and C, for example, gives result ["A","C"]. It returns an empty string
     * when nothing is picked, which submit treats as a refusal.
     */
    private String buildSubmitData(FS_OnlineParentSurveyDetailInfo data) {
        JSONObject jo = null;
        try {
            jo = FSOnlineServices.createCommonJsonObj();
            jo.put("noticeId", noticeId);
            JSONArray resultArr = new JSONArray();
            for (int i = 0; i < data.surveyOptionList.size(); i++) {
                if (data.surveyOptionList.get(i).isTempSelected) {
                    resultArr.put(data.surveyOptionList.get(i).option);
                }
            }
            if (resultArr.length() == 0) {
                return "";
            }
            jo.put("result", resultArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }
}
