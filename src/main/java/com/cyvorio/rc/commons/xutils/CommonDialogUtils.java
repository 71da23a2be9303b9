/*
 * Static factories for the app's dialogs and popups. Most dialog methods inflate a content layout,
 * fill it, and pass it to getCommonDialog. getCommonDialog creates a centered CommonDialog through
 * FrameDialog, sets the scale animation and calls bindView. The New and Land variants do the same
 * for their own dialog classes. The class also holds the listener interfaces and the row adapter
 * and item type used by getListDialog. Other helpers build a plain guide Dialog anchored to a
 * word's on-screen position, popups that close on a tap, and a one-shot activity dialog built from
 * CardService data and gated by a per-token preference flag.
 */
package com.cyvorio.rc.commons.xutils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.database.tables.UserTable;
import com.cyvorio.rc.commons.dialog.ExerciseBaseDialog;
import com.cyvorio.rc.commons.dialog.LandCommonDialog;
import com.cyvorio.rc.commons.dialog.NewCommonDialog;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.widgets.PopupWindowCompat;

import java.util.HashMap;
import java.util.List;

public class CommonDialogUtils {
    /**
     * Used as a key prefix: showStudyCardActivityDialog appends the user token, so each token has
     * its own flag.
     */
    public static String IS_SCAN_ACTIVITY = "isScanActivity";

    /**
     * The title and message arguments are passed to bindView in swapped order: description goes
     * first and title second.
     */
    public static NewCommonDialog getNewCommonDialog(Context context, String title, String description, String sureBtnText, String cancelBtnText, OnDialogButtonClickListener listener) {
        // The context is cast to Activity, so any other Context throws ClassCastException. The
        // dialog is marked cancelable before it is returned.
        NewCommonDialog dialog = FrameDialog.<NewCommonDialog>createCenterDialog((Activity) context, NewCommonDialog.class, 0);
        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
        dialog.bindView(description, title, sureBtnText, cancelBtnText, 0, listener);
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * Built the same way as getNewCommonDialog, including the description-then-title order passed
     * to bindView.
     */
    public static LandCommonDialog getLandCommonDialog(Context context, String title, String description, String sureBtnText, String cancelBtnText, OnDialogButtonClickListener listener) {
        LandCommonDialog dialog = FrameDialog.<LandCommonDialog>createCenterDialog((Activity) context, LandCommonDialog.class, 0);
        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
        dialog.bindView(description, title, sureBtnText, cancelBtnText, 0, listener);
        dialog.setCancelable(true);
        return dialog;
    }

    public interface OnFillDialogBtnClickListener {
        void onItemClick(Dialog dialog, boolean isBooleanChecked, String message);
    }

    public interface OnDialogButtonClickListener {
        /**
         * CommonDialog passes BUTTON_CONFIRM or BUTTON_CANCEL as the index; it never sends
         * BUTTON_OTHER.
         */
        int BUTTON_CONFIRM = 0;
        int BUTTON_CANCEL = 1;
        int BUTTON_OTHER = 2;

        void onItemClick(FrameDialog dialog, int index);
    }

    public static class DialogListAdapter extends SingleTypeAdapter<DialogListItem> {

        public DialogListAdapter(Context context) {
            super(context);
        }

        public int getLayoutId() {
            return R.layout.dialog_common_list_item;
        }

        /**
         * Rows are recycled: a row is inflated only when convertView is null. Its ViewHolder is
         * stored in the view's tag, so later calls skip the findViewById lookups.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (null == convertView) {
                convertView = View.inflate(mContext, getLayoutId(), null);
                holder = new ViewHolder();
                holder.mIcon = (ImageView) convertView.findViewById(R.id.dialog_common_list_item_icon);
                holder.mTitleTxt = (TextView) convertView.findViewById(R.id.dialog_common_list_item_title);
                holder.mDescTxt = (TextView) convertView.findViewById(R.id.dialog_common_list_item_desc);
                holder.mDevider = convertView.findViewById(R.id.dialog_common_list_item_devider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DialogListItem item = getItem(position);
            // Only a positive icon id shows the image. Items built with the title/desc constructor
            // keep icon at 0, so their icon is hidden.
            if (item.icon > 0) {
                holder.mIcon.setVisibility(View.VISIBLE);
                holder.mIcon.setImageResource(item.icon);
            } else {
                holder.mIcon.setVisibility(View.GONE);
            }
            holder.mTitleTxt.setText(item.title);
            // A null or empty description hides the second line entirely.
            if (!TextUtils.isEmpty(item.desc)) {
                holder.mDescTxt.setVisibility(View.VISIBLE);
                holder.mDescTxt.setText(item.desc);
            } else {
                holder.mDescTxt.setVisibility(View.GONE);
            }
            // Only the last row hides its divider, and it uses INVISIBLE so the row keeps its
            // height. With 3 items, position 2 hides it and positions 0 and 1 show it. The else
            // branch is needed because a recycled row may still carry the hidden state.
            if (position == getCount() - 1) {
                holder.mDevider.setVisibility(View.INVISIBLE);
            } else {
                holder.mDevider.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        private class ViewHolder {
            public ImageView mIcon;
            public TextView mTitleTxt;
            public TextView mDescTxt;
            public View mDevider;
        }
    }

    /**
     * The constructors chain: the tag and type variants both go through (icon, text, desc), which
     * goes through (title, desc). The (icon, title) form leaves desc null, so the adapter hides
     * the description line.
     */
    public static class DialogListItem {
        public String mTag;
        public int icon;
        public int type;
        public String title;
        public String desc;

        public DialogListItem(String title, String desc) {
            this.title = title;
            this.desc = desc;
        }

        public DialogListItem(int icon, String text, String desc) {
            this(text, desc);
            this.icon = icon;
        }

        public DialogListItem(String tag, int icon, String text, String desc) {
            this(icon, text, desc);
            mTag = tag;
        }

        /**
         * Differs from the tag constructor only by its first parameter's type: an int argument
         * selects this overload and sets type, while a String selects the other and sets mTag.
         */
        public DialogListItem(int type, int icon, String text, String desc) {
            this(icon, text, desc);
            this.type = type;
        }

        public DialogListItem(int icon, String title) {
            this.icon = icon;
            this.title = title;
        }
    }

    public static CommonDialog getMessageDialog(Context context, String title, String confirmBtnText, String skipBtnText, String message, OnDialogButtonClickListener listener) {
        // Uses an iconId of 0, which bindView treats as no icon.
        return getMessageDialog(context, title, 0, confirmBtnText, skipBtnText, message, listener);
    }

    public static CommonDialog getMessageDialog(Context context, String title, int iconId, String confirmBtnText, String skipBtnText, String message, OnDialogButtonClickListener listener) {
        // Inflates the message layout, sets the text and wraps it in a CommonDialog.
        View dialogView = View.inflate(context, R.layout.dialog_message, null);
        TextView messageTxt = (TextView) dialogView.findViewById(R.id.dialog_message_txt);
        messageTxt.setText(message);
        return getCommonDialog(context, dialogView, title, confirmBtnText, skipBtnText, iconId, listener);
    }

    public static CommonDialog getMessageLeftDialog(Context context, String title, String confirmBtnText, String skipBtnText, String message, OnDialogButtonClickListener listener) {
        return getMessageLeftDialog(context, title, 0, confirmBtnText, skipBtnText, message, listener);
    }

    public static CommonDialog getMessageLeftDialog(Context context, String title, int iconId, String confirmBtnText, String skipBtnText, String message, OnDialogButtonClickListener listener) {
        // Same as getMessageDialog, but uses the left-aligned message layout.
        View dialogView = View.inflate(context, R.layout.dialog_message_left, null);
        TextView messageTxt = (TextView) dialogView.findViewById(R.id.dialog_message_txt);
        messageTxt.setText(message);
        return getCommonDialog(context, dialogView, title, confirmBtnText, skipBtnText, iconId, listener);
    }

    /**
     * Passes null for both button texts and for the button listener, so bindView hides the whole
     * button bar. Row taps reach only the AdapterView listener; this code does not close the
     * dialog on a tap.
     */
    public static CommonDialog getListDialog(Context context, String title, List<DialogListItem> items, AdapterView.OnItemClickListener listener) {
        View dialogView = View.inflate(context, R.layout.dialog_common_list, null);
        ListView dialogList = (ListView) dialogView.findViewById(R.id.dialog_common_list);
        DialogListAdapter adapter = new DialogListAdapter(context);
        adapter.setItems(items);
        dialogList.setAdapter(adapter);
        dialogList.setOnItemClickListener(listener);
        return getCommonDialog(context, dialogView, title, null, null, null);
    }

    public static CommonDialog getCommonDialog(Context context, View contentView, String title, String confirmBtnText, String skipBtnText, OnDialogButtonClickListener listener) {
        return getCommonDialog(context, contentView, title, confirmBtnText, skipBtnText, 0, listener);
    }

    /**
     * Does not call setCancelable, so the dialog keeps CommonDialog's defaults. Outside touches
     * and root-view touches dismiss it, but the back key is swallowed.
     */
    public static CommonDialog getCommonDialog(Context context, View contentView, String title, String confirmBtnText, String skipBtnText, int iconId, final OnDialogButtonClickListener listener) {
        CommonDialog mCommonDialog = FrameDialog.createCenterDialog((Activity) context, CommonDialog.class, 0);
        mCommonDialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);

        mCommonDialog.bindView(contentView, title, confirmBtnText, skipBtnText, iconId, listener);
        return mCommonDialog;
    }

    protected static Dialog createDialog(Context context) {
        // A plain Dialog with its own style and window animation; getNewWordDialog uses it.
        Dialog dlg = new Dialog(context, R.style.IphoneDialog);
        dlg.getWindow().setWindowAnimations(R.style.DialogAnim);
        return dlg;
    }

    public static PopupWindow getCommonPopupWindow(View contentView, int width, int height) {
        // The popup is held in a final local so that the click listener below can close it. Any
        // click on the content view dismisses it.
        final PopupWindowCompat popupWindow = new PopupWindowCompat(contentView, width, height, true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        return popupWindow;
    }

    public static PopupWindow getHintPopup(Context context, String hint, int width) {
        View popupView = View.inflate(context, R.layout.popup_hint, null);
        TextView hintTxt = (TextView) popupView.findViewById(R.id.popup_hint_txt);
        hintTxt.setText(hint);
        // The height wraps the hint text; the width is passed through unchanged.
        return getCommonPopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * For type 0, the first guide is shown and repositioned relative to wordView on every global
     * layout pass. Any other type shows the second guide with a copy of the word's text. A tap on
     * the content closes the dialog; outside touches do not.
     */
    public static Dialog getNewWordDialog(Activity activity, final TextView wordView, int type) {
        final View contentView = View.inflate(activity, R.layout.dialog_newword_guide, null);
        final Dialog dialog = createDialog(activity);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);
        // Holds the window coordinates of wordView: x at index 0 and y at index 1. It is filled
        // once here and refreshed in each layout callback.
        final int[] position = new int[2];
        wordView.getLocationInWindow(position);
        final View guide1 = contentView.findViewById(R.id.newword_guide_1);
        final View guide2 = contentView.findViewById(R.id.newword_guide_2);
        if (type == 0) {
            guide1.setVisibility(View.VISIBLE);
            guide2.setVisibility(View.GONE);
            guide1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    wordView.getLocationInWindow(position);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) guide1.getLayoutParams();
                    // Example: a word at y=600 with a height of 40, where dip2px(135) returns 270,
                    // gives 600-40-270 = 290, placing the guide's top above the word. leftMargin
                    // is the word's x minus dip2px(30).
                    lp.topMargin = position[1] - wordView.getHeight() - UIUtils.dip2px(135);
                    lp.leftMargin = position[0] - UIUtils.dip2px(30);
                    guide1.setLayoutParams(lp);
                }
            });
        } else {
            guide1.setVisibility(View.GONE);
            guide2.setVisibility(View.VISIBLE);
            TextView wordTxt = (TextView) contentView.findViewById(R.id.word_view);
            // The text is copied once, when the dialog is built.
            wordTxt.setText(wordView.getText().toString());
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) guide2.getLayoutParams();
            // Uses the single position reading taken above, minus the word's height.
            lp.topMargin = position[1] - wordView.getHeight();
        }
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Runs only when the preference stored under IS_SCAN_ACTIVITY plus the current token is true.
     * After showing, it sets that flag back to false, so each time something sets the flag true
     * the dialog appears once. The image, title, subtext and button text all come from
     * mCardService.
     */
    public static void showStudyCardActivityDialog(final BaseUIFragment fragment, final CardService mCardService){
        String key = IS_SCAN_ACTIVITY+ BaseApp.getUserInfo().token;
        final boolean isCanJump = AppPreferences.getBoolean(key,false);
        if (isCanJump){
            final ExerciseBaseDialog exerciseBaseDialog = FrameDialog.createCenterDialog(fragment.getActivity(), ExerciseBaseDialog.class, 0);
            exerciseBaseDialog.setSingleBtnContent(mCardService.getActivityDialogImg(), mCardService.getActivityDialogTitle(), mCardService.getActivityDialogSubText(), mCardService.getActivityDialogBtnText(), R.drawable.exercise_user_info_bg_red, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both button handlers log sex, grade and a status of 0 when vipType is 3, or
                    // 1 otherwise. The map stays empty when no user row matches the token.
                    HashMap<String, String> map = new HashMap<>();
                    if (getUserItemByToken() != null) {
                        UserItem userItem = getUserItemByToken();
                        map.put("sexuality", userItem.sex);
                        map.put("grade", userItem.grade + "");
                        map.put("status", (userItem.vipType == 3 ? 0 : 1) + "");
                    }

                    BoxLogUtils.onEvent("AHC016",map,false);
                    // Redirect type 2 opens the web scene with the H5 URL followed by "&token="
                    // and the current token. If showScene throws SceneNotFoundException, the error
                    // is printed and dismiss is skipped, but finish below still runs.
                    if(mCardService.getActivityDialogRedirectType() == 2){
                        Bundle bundle = new Bundle();
                        bundle.putString("weburl", mCardService.getActivityDialogH5Redirect()+"&token="+BaseApp.getUserInfo().token);
                        try {
                            fragment.getUIFragmentHelper().showScene("web", bundle);
                            exerciseBaseDialog.dismiss();
                        } catch (SceneNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    exerciseBaseDialog.finish();
                }
            });
            exerciseBaseDialog.show(fragment);
            // The close listener is attached after show; it logs its own event and finishes the
            // dialog without redirecting.
            exerciseBaseDialog.setCloseBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> map = new HashMap<>();
                    if (getUserItemByToken() != null) {
                        UserItem userItem = getUserItemByToken();
                        map.put("sexuality", userItem.sex);
                        map.put("grade", userItem.grade + "");
                        map.put("status", (userItem.vipType == 3 ? 0 : 1) + "");
                    }

                    BoxLogUtils.onEvent("AHC015",map,false);
                    exerciseBaseDialog.finish();
                }
            });
            // The shown event and the flag reset happen right after show, before any button is
            // tapped.
            BoxLogUtils.onEvent("AHC014",null,false);
            AppPreferences.setBoolean(key,false);//开过一次弹窗之后重新返回给false
       }
    }
    /**
     * Looks up the current user row in UserTable by the session token. It can return null, which
     * both handlers check before reading fields.
     */
    private static UserItem getUserItemByToken(){
        UserTable userTable = (UserTable) DataBaseManager.getDataBaseManager().getTable(UserTable.class);
        return userTable.findCurrentUser(BaseApp.getUserInfo().token);
    }
}
