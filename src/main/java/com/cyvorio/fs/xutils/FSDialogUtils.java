/*
 * Builds the app's standard dialogs and a full-screen popup. The message, list, share and error
 * builders each prepare an optional body view and pass it to getCommonDialog, which makes a
 * centered FSCommonDialog with a scale animation and binds the body, title, button texts and
 * listener into it. Button presses reach callers through OnDialogListener with one of its three
 * button constants. List rows are drawn by a private adapter over DialogListItem values. Share
 * choices are reported as the numbers 1 to 4 through OnShareDialogListener.
 */
package com.cyvorio.fs.xutils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.fs.R;

import java.util.List;

public class FSDialogUtils {

    /**
     * The three constants are the values passed as the button argument of onItemClick, so callers
     * can tell which dialog button was pressed.
     */
    public interface OnDialogListener {
        int BUTTON_CONFIRM = 0;
        int BUTTON_CANCEL = 1;
        int BUTTON_OTHER = 2;

        void onItemClick(FSFrameDialog fsFrameDialog, int button);
    }

    /**
     * The message is parsed as HTML before it is shown, so markup such as line breaks and bold
     * tags is rendered and not printed as text.
     */
    public static FSCommonDialog getMessageDialog(Context context, String title,
                                                  String confirm, String cancel, String message,
                                                  OnDialogListener dialogListener) {
        View messageView = null;
        // For a null or empty message no view is inflated, and a null body goes to
        // getCommonDialog, which leaves a dialog with only a title and buttons.
        if (!TextUtils.isEmpty(message)) {
            messageView = View.inflate(context, R.layout.dialog_message,
                    null);
            TextView messageTxt = (TextView) messageView
                    .findViewById(R.id.dialog_message_txt);
            messageTxt.setText(Html.fromHtml(message));
        }
        return getCommonDialog(context, messageView, title, confirm, cancel,
                dialogListener);
    }

    /**
     * A row of the list dialog. An icon of 0, which is the default for the constructors without an
     * icon, hides the icon, and a null or empty desc hides the description line; type is stored
     * but is not read by the adapter.
     */
    public static class DialogListItem {
        public int icon;
        public String title;
        public String desc;
        public int type;

        public DialogListItem(int icon, String title, String desc) {
            this(title, desc);
            this.icon = icon;
        }

        public DialogListItem(String title, String desc) {
            this.title = title;
            this.desc = desc;
        }

        public DialogListItem(int icon, String title) {
            this.icon = icon;
            this.title = title;
        }

        public DialogListItem(int type, int icon, String title, String desc) {
            this(icon, title, desc);
            this.type = type;
        }
    }

    /**
     * Item clicks go straight to the caller's listener, which gets only the position and not the
     * dialog; this method does not dismiss the dialog, so a caller that wants that must keep the
     * returned dialog.
     */
    public static FSCommonDialog getListDialog(Context context, String title,
                                               List<DialogListItem> items, final AdapterView.OnItemClickListener onItemClickListener) {
        View view = View.inflate(context, R.layout.dialog_common_list, null);
        ListView listView = (ListView) view
                .findViewById(R.id.dialog_common_list);
        DialogListAdapter adapter = new DialogListAdapter(context);
        adapter.setItems(items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
        // No button texts and no dialog listener are passed, so the list itself is the only way to
        // interact with the dialog.
        return getCommonDialog(context, view, title, null, null, null);
    }

    /**
     * Renders DialogListItem rows and uses a ViewHolder stored in the view tag so that recycled
     * rows skip the findViewById lookups.
     */
    private static class DialogListAdapter extends SingleTypeAdapter<DialogListItem> {

        public DialogListAdapter(Context context) {
            super(context);
        }

        public int getLayoutId() {
            return R.layout.dialog_common_list_item;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A null convertView means there is no row to recycle, so one is inflated and its
            // holder is attached; otherwise the holder saved on the recycled row is reused.
            if (convertView == null) {
                convertView = View.inflate(this.mContext,
                        this.getLayoutId(), null);
                holder = new ViewHolder();
                holder.mIcon = (ImageView) convertView
                        .findViewById(R.id.dialog_common_list_item_icon);
                holder.mTitleTxt = (TextView) convertView
                        .findViewById(R.id.dialog_common_list_item_title);
                holder.mDescTxt = (TextView) convertView
                        .findViewById(R.id.dialog_common_list_item_desc);
                holder.mDevider = convertView
                        .findViewById(R.id.dialog_common_list_item_devider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DialogListItem item = getItem(position);

            // Every visibility is set on both branches because recycled rows keep the state of the
            // item they showed before.
            if (item.icon > 0) {
                holder.mIcon.setVisibility(View.VISIBLE);
                holder.mIcon.setImageResource(item.icon);
            } else {
                holder.mIcon.setVisibility(View.GONE);
            }
            holder.mTitleTxt.setText(item.title);
            if (!TextUtils.isEmpty(item.desc)) {
                holder.mDescTxt.setVisibility(View.VISIBLE);
                holder.mDescTxt.setText(item.desc);
            } else {
                holder.mDescTxt.setVisibility(View.GONE);
            }

            // The last row hides its divider with INVISIBLE rather than GONE, so it keeps the same
            // height as the other rows; for five items only position 4 hides it.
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
     * Wraps content in a full-screen RelativeLayout that has a dimmed backdrop and places it with
     * the given params; a null content gives a popup that shows only the backdrop.
     */
    public static PopupWindow getFullScreenPopup(Context context, View content,
                                                 RelativeLayout.LayoutParams params) {
        ViewGroup.LayoutParams relativeParams = new ViewGroup.LayoutParams(-1, -1);
        RelativeLayout parentLayout = new RelativeLayout(context);
        // An alpha of 178 out of 255 is about 70 percent opaque black.
        parentLayout.setBackgroundColor(Color.argb(178, 0, 0, 0));
        parentLayout.setLayoutParams(relativeParams);
        if (content != null)
            parentLayout.addView(content, params);

        ShapeDrawable shape = new ShapeDrawable(new OvalShape());
        shape.getPaint().setColor(
                context.getResources().getColor(android.R.color.transparent));
        // Both sizes are -1, which is MATCH_PARENT, and true makes the popup focusable so it
        // receives key and touch input.
        final PopupWindow popup = new PopupWindow(parentLayout, -1, -1, true);
        popup.setBackgroundDrawable(shape);
        popup.setOutsideTouchable(false);
        // Every touch sent to the popup window dismisses it and is consumed by returning true, so
        // the content views never get those touches.
        popup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popup.dismiss();
                return true;
            }
        });
        return popup;
    }

    public interface OnShareDialogListener {
        public void onSelectFinish(FSFrameDialog dialog, int type);
    }

    /**
     * Shows four share buttons inside a common dialog and reports the pressed one to shareListener
     * as a type number; a null listener makes the buttons do nothing.
     */
    public static FSCommonDialog getShareDialog(Context context, final OnShareDialogListener shareListener) {
        View view = View.inflate(context, R.layout.fs_dialog_share, null);
        // The dialog is created before the click listener so the final reference can be passed
        // back in onSelectFinish; this code never dismisses it.
        final FSCommonDialog dialog = getCommonDialog(context, view, "分享到",
                null, null, null);
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The type numbers follow the button ids: share_weixin_btn gives 1,
                // share_friends_circle_btn 2, share_qq_btn 3 and share_qq_zone_btn 4.
                if (v.getId() == R.id.share_weixin_btn) {
                    if (shareListener != null) {
                        shareListener.onSelectFinish(dialog, 1);
                    }
                } else if (v.getId() == R.id.share_friends_circle_btn) {
                    if (shareListener != null) {
                        shareListener.onSelectFinish(dialog, 2);
                    }
                } else if (v.getId() == R.id.share_qq_btn) {
                    if (shareListener != null) {
                        shareListener.onSelectFinish(dialog, 3);
                    }
                } else if (v.getId() == R.id.share_qq_zone_btn) {
                    if (shareListener != null) {
                        shareListener.onSelectFinish(dialog, 4);
                    }
                }
            }
        };
        view.findViewById(R.id.share_qq_btn).setOnClickListener(clickListener);
        view.findViewById(R.id.share_qq_zone_btn).setOnClickListener(clickListener);
        view.findViewById(R.id.share_weixin_btn).setOnClickListener(clickListener);
        view.findViewById(R.id.share_friends_circle_btn).setOnClickListener(clickListener);
        return dialog;
    }

    public interface OnBottomShareDialogListener {
        public void onSelectFinish(Dialog dialog, int type);
    }

    /**
     * Shows msg as plain text, not as HTML, inside a panel of fixed width that has its own confirm
     * text view.
     */
    public static FSCommonDialog getErrorDialog(Context context, String msg, OnDialogListener listener) {
        View content = View.inflate(context, R.layout.fs_dialog_error, null);

        LinearLayout ll_error_panel = (LinearLayout) content.findViewById(R.id.ll_error_panel);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        // The params start at -1 by -1, which is MATCH_PARENT, and only the width is then changed
        // to UIUtils.dip2px(250), so the height still fills the parent.
        params.width = UIUtils.dip2px(250);
        ll_error_panel.setLayoutParams(params);
        TextView error_msg = (TextView) content.findViewById(R.id.dialog_error_msg);
        TextView error_confirm = (TextView) content.findViewById(R.id.dialog_error_confirm);

        error_msg.setText(msg);
        // The title and the positive text are empty strings and the negative text is null, which
        // leaves the layout's own confirm view to close the dialog.
        final FSCommonDialog coomonDialog = getCommonDialog(context, content, "", "", null, listener);

        // The confirm view only dismisses the dialog while it is shown, and it does not call
        // listener.
        error_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coomonDialog.isShown()) {
                    coomonDialog.dismiss();
                }
            }
        });
        return coomonDialog;
    }

    /**
     * The context is cast to Activity, so passing any other Context, such as the application
     * context, throws ClassCastException. The margin is 0 and the argument bundle is null, so the
     * body view is supplied only through bindView.
     */
    public static FSCommonDialog getCommonDialog(Context context, View body,
            String title, String positive, String negative,
            OnDialogListener positiveListener) {
        FSCommonDialog dialog = (FSCommonDialog) FSCommonDialog
                .createCenterDialog((Activity) context, FSCommonDialog.class, 0, null);
        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
        dialog.bindView(body, title, positive, negative, positiveListener);
        return dialog;
    }

    /**
     * Same as the other getCommonDialog, but also passes positiveColorId to bindView as the color
     * for the positive button.
     */
    public static FSCommonDialog getCommonDialog(Context context, View body,
                                                  String title, String positive, String negative,int
                                                          positiveColorId,
                                                  OnDialogListener positiveListener) {
        FSCommonDialog dialog = (FSCommonDialog) FSCommonDialog
                .createCenterDialog((Activity) context, FSCommonDialog.class, 0, null);
        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
        dialog.bindView(body, title, positive, negative,positiveColorId, positiveListener);
        return dialog;
    }

}
