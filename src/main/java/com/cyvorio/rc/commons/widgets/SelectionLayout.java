/*
 * Shows an optional rendered title above a grid of answer chips that can be removed, hidden after
 * a keyboard pick, or act as empty input slots. The constructor adds the title and a RecyclerView
 * backed by QuestionAdapter, and attaches the grid layout manager later in a posted task. Clicks
 * go from QuestionHolder to the listener field, which edits the adapter's answer list and then
 * notifies the OnKeyboardChange callbacks, OnKeySelected or the section callback. The adapter
 * keeps the full list plus realList, the entries not marked isKeySelected. Each change made here
 * calls changeStatus so that realList is rebuilt before the grid binds again.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.widgets.arrange.ArrangeLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectionLayout extends LinearLayout {

    /**
     * Called with this layout when a clicked item is neither normal (status 0) nor a keyboard
     * item, for example an index or line placeholder slot.
     */
    private ArrangeLayout.OnSectionSelect sectionSelect;

    private Context mContext;

    /**
     * Receives the content of a keyboard item after the holder has marked it selected.
     */
    private OnKeySelected onkeyboardselect;

    private RecyclerView mRecyclerView;

    private QuestionAdapter mAdapter;

    private GridLayoutManager mLayoutManage;

    /**
     * setOnKeyboardChange appends to this list instead of replacing, so registering the same
     * callback twice makes it fire twice. Each callback gets the content of a normal answer that
     * was removed by a click.
     */
    private List<OnKeyboardChange> onKeyboardChange= new ArrayList<>();

    /**
     * Number of grid columns. It is also the largest span getItemSpanSize returns and the row size
     * that getItemCount pads to when lines are shown.
     */
    public static final int ITEM_COUNT = 3;

    /**
     * Passed to the adapter, where it decides whether empty placeholder slots fill out the last
     * row.
     */
    private boolean mShowLine;

    public interface OnKeyboardChange{
        void onKeyChange(String key);
    }

    /**
     * The list is stored by reference in the adapter, so later removals and additions change the
     * caller's list too.
     */
    public SelectionLayout(Context context, String title, int viewHeight, List<AnswerInfo> list  , boolean showLine) {
        super(context);
        mContext = context;
        mShowLine = showLine;
        setOrientation(VERTICAL);

        if (!TextUtils.isEmpty(title)) {
            QuestionTextView question = new QuestionTextView(mContext);
            CYSinglePageView.Builder builder = question.getBuilder(title);
            builder.setFontSize(Const.DP_1 * 17).setTextColor(0xff343234);
            builder.build();

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = Const.DP_1 * 20;
            params.rightMargin = Const.DP_1 * 15;

            addView(question,params);
        }


        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setNestedScrollingEnabled(false);
        // The layout manager is attached in a posted task, which runs after the current UI
        // message, typically once the view has been measured. Until then the RecyclerView has no
        // layout manager and shows nothing; getItemSpanSize still guards against a zero width.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {

                mLayoutManage = new GridLayoutManager(mContext, ITEM_COUNT);
                mLayoutManage.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return getItemSpanSize(position);
                    }
                });
                mRecyclerView.setLayoutManager(mLayoutManage);
            }
        });
        // listener is a field initializer, so it has already been assigned by the time the
        // constructor body runs.
        mAdapter = new QuestionAdapter(list, viewHeight, mShowLine, listener);
        mRecyclerView.setAdapter(mAdapter);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = UIUtils.dip2px(5.0F);
        addView(mRecyclerView,params);

    }


    public void setSectionSelect(ArrangeLayout.OnSectionSelect sectionSelect) {
        this.sectionSelect = sectionSelect;
    }


    public void setOnkeyboardselect(OnKeySelected onkeyboardselects){
        onkeyboardselect = onkeyboardselects;
    }

    public void setOnKeyboardChange(OnKeyboardChange onKeyboardChange) {
        this.onKeyboardChange.add(onKeyboardChange);
    }

    /**
     * Unhides keyboard items whose content equals key by clearing isKeySelected, so changeStatus
     * puts them back into realList. key must be non-null.
     */
    public void onKeyChange(String key){
        for(AnswerInfo answerInfo : mAdapter.getList()){
            if(key.equals(answerInfo.content)&&
                    answerInfo.status ==AnswerInfo.ANSWER_KEYBOARD){
                answerInfo.isKeySelected = false;
            }
        }
        mAdapter.changeStatus();
    }

    /**
     * A normal item (status 0) is removed together with every other entry that has the same
     * content, and the callbacks are told its content. A keyboard item forwards its content. Any
     * other status, such as an index or line slot, goes to sectionSelect.
     */
    private OnItemClick listener = new OnItemClick() {
        @Override
        public void onClick(AnswerInfo info) {
            if(info.status==0){
                Iterator<AnswerInfo> iterator = mAdapter.getList().iterator();
                while(iterator.hasNext()){
                    AnswerInfo answerInfo = iterator.next();
                    // Content of a normal item must be non-null because equals is called on it.
                    if(info.content.equals(answerInfo.content)){
                        iterator.remove();
                    }
                }
                mAdapter.changeStatus();
                for (OnKeyboardChange onKeyboardChange : onKeyboardChange) {
                    onKeyboardChange.onKeyChange(info.content);
                }
            }else if(info.status==AnswerInfo.ANSWER_KEYBOARD){
                if(onkeyboardselect!=null){
                    onkeyboardselect.onKeySelect(info.content);
                }
            }else if(sectionSelect!=null){
                sectionSelect.onSelect(SelectionLayout.this);
            }
            // Runs for every branch. In the keyboard branch the holder has already set
            // isKeySelected, so this rebuild drops the clicked chip from realList.
            mAdapter.changeStatus();
        }
    };

    /**
     * Appends a new normal entry at the end of the adapter's full list and refreshes the grid.
     */
    public void addAnswer(String content){
        AnswerInfo answerInfo = new AnswerInfo();
        answerInfo.status = AnswerInfo.ANSWER_NORMAL;
        answerInfo.content = content;
        mAdapter.addAnswer(answerInfo);
    }

    /**
     * Clears the key selection on every entry whose content matches, so those entries show again.
     */
    public void onKeyChanged(String choice){
        mAdapter.onKeyChanged(choice);
    }

    /**
     * Marks every entry whose content matches as key-selected, which hides them from the grid.
     */
    public void onKeySelect(String choice){
        mAdapter.onKeySelect(choice);
    }

    /**
     * Clearing mSelect makes the first empty slot draw as a plain line instead of the input
     * indicator.
     */
    public void hideLine(){
        mAdapter.setSelect(false);
    }

    public void showLine(){
        mAdapter.setSelect(true);
    }

    /**
     * Builds the list from the full list, so key-selected entries that are hidden are still
     * included.
     */
    public List<String> getAnswer(){
        return mAdapter.getAnswer();
    }

    /**
     * Renders the item's content off screen to measure it, then rounds its width up to a whole
     * number of column widths, with a cap of 3. For example, with a grid 900 wide each column is
     * 300: a rect of 650 gives 2 with remainder 50, so 3; a rect of 600 gives 2; a rect of 1000
     * gives 4, which is capped at 3. Positions past realList are placeholder slots and get 1.
     */
    public int getItemSpanSize(int position){
        if(mAdapter.realList==null||position>=mAdapter.realList.size()) return 1;
        QuestionTextView question = new QuestionTextView(BaseApp.getAppContext());
        CYSinglePageView.Builder builder = question.getBuilder(mAdapter.realList.get(position).content);
        builder.build();

        int spansHoriz = ITEM_COUNT;
        int spansVerti = 1;
        int widthSpec = mRecyclerView.getWidth()/spansHoriz;

        if(builder.getPage()==null) return spansVerti;
        int rectWidth = builder.getPage().getBlockRect().width();
        // A zero column width, as before layout, returns 1 so the division below never divides by
        // zero.
        if(widthSpec >= rectWidth || widthSpec == 0) {
            spansVerti =  1;
        } else {
            if (rectWidth % widthSpec > 0) {
                spansVerti = rectWidth / widthSpec + 1;
            } else {
                spansVerti = rectWidth / widthSpec;
            }
            if(spansVerti>3){
                spansVerti = 3;
            }
        }
        return spansVerti;
    }


    /**
     * status selects how the holder draws the item and what a click does. isKeySelected removes
     * the item from the adapter's visible list without deleting it.
     */
    public static class AnswerInfo{
        public static final int ANSWER_NORMAL = 0;
        public static final int ANSWER_RIGHT = 1;
        public static final int ANSWER_WRONG = 2;
        public static final int ANSWER_INDEX = 3;
        public static final int ANSWER_LINE = 4;
        public static final int ANSWER_KEYBOARD = 5;
        public static final int ANSWER_SHOW = 6;
        public int status = ANSWER_NORMAL;
        public String content;
        public boolean isKeySelected;
    }

    public interface OnItemClick{
        void onClick(AnswerInfo info);
    }


    /**
     * list holds every answer. realList is the subset that is actually bound, in the same order.
     */
    public static class QuestionAdapter extends RecyclerView.Adapter<QuestionHolder> {

        private List<AnswerInfo> list;
        private List<AnswerInfo> realList;
        private OnItemClick mOnItemClick;
        private int mViewHeight;
        private boolean mSelect;
        private boolean mShowLine;

        public QuestionAdapter(List<AnswerInfo> list, int viewHeight,boolean showLine, OnItemClick onItemClick) {
            this.list = list;
            mViewHeight = viewHeight;
            mShowLine = showLine;
            mOnItemClick = onItemClick;
            realList = new ArrayList<>();
            dealKeyboard();
        }

        /**
         * realList is cleared first because dealKeyboard only appends; without the clear, entries
         * would be duplicated on each refresh.
         */
        public void changeStatus(){
            realList.clear();
            dealKeyboard();
            notifyDataSetChanged();
        }

        private void dealKeyboard(){
            // A null list leaves realList empty.
            if(list==null) return;
            for(AnswerInfo answerInfo : list){
                if(!answerInfo.isKeySelected){
                    realList.add(answerInfo);
                }
            }
        }

        /**
         * The list is created here if the adapter was built with a null one.
         */
        public void addAnswer(AnswerInfo answer){
            if(list==null){
                list = new ArrayList<>();
            }
            list.add(answer);
            changeStatus();
        }

        public void setSelect(boolean select){
            mSelect = select;
            changeStatus();
        }

       /**
        * Returns the content of every entry in the full list, hidden ones included. It is empty
        * when the list is null.
        */
       public List<String> getAnswer(){
            List<String> answer = new ArrayList<>();
            if(list!=null) {
                for(AnswerInfo info : list){
                    answer.add(info.content);
                }
            }
            return answer;
       }

       public void onKeyChanged(String choice){
            if(list!=null){
                for(AnswerInfo answerInfo : list){
                    if(choice.equals(answerInfo.content)){
                        answerInfo.isKeySelected = false;
                    }
                }
            }
           changeStatus();
       }

       public void onKeySelect(String choice){
           if(list!=null){
               for(AnswerInfo answerInfo : list){
                   if(choice.equals(answerInfo.content)){
                       answerInfo.isKeySelected = true;
                   }
               }
           }
           changeStatus();
       }

       public List<AnswerInfo> getList(){
            return list;
       }

        @Override
        public QuestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new QuestionHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.layout_selection_result_item, parent, false));
        }

        @Override
        public void onBindViewHolder(QuestionHolder holder, int position) {
            // Without lines, each position maps directly onto realList.
            if(!mShowLine){
                holder.setData(realList.get(position), mViewHeight, mOnItemClick);
            }else {
                // With lines, positions past the real items become placeholders: the first one is
                // the blinking index when mSelect is set, and the rest are blank line slots.
                int size = realList==null?0:realList.size();
                if (position < size){
                    holder.setData(realList.get(position),mViewHeight,mOnItemClick);
                }else if(position==size&&mSelect){
                    // first empty slot shows the input indicator
                    AnswerInfo answerInfo = new AnswerInfo();
                    answerInfo.status = AnswerInfo.ANSWER_INDEX;
                    holder.setData(answerInfo,mViewHeight,mOnItemClick);
                }else {
                    // remaining empty slots are blank lines
                    AnswerInfo answerInfo = new AnswerInfo();
                    answerInfo.status = AnswerInfo.ANSWER_LINE;
                    holder.setData(answerInfo,mViewHeight,mOnItemClick);
                }
            }
        }
        @Override
        public int getItemCount() {
            if(!mShowLine){
                return realList==null?0:realList.size();
            }else {
                // The count is always padded up to full rows with at least one empty slot. For
                // example, 4 items give 3*(1+4/3)=6 slots, 3 items also give 6, and 0 items give
                // 3.
                return realList==null?ITEM_COUNT:ITEM_COUNT*(1+realList.size()/ITEM_COUNT);
            }
        }

    }

    /**
     * Binds one AnswerInfo to the inflated item layout: a container whose background reflects the
     * status, a rendered text view, an index marker and a line view.
     */
    public static class QuestionHolder extends RecyclerView.ViewHolder {

        private View mLine;
        private ViewGroup mRoot;
        private QuestionTextView mQuestion;
        private View mFlash;
        private View mFlContainer;

        private AnswerInfo mInfo;

        private OnItemClick mListener;

        public QuestionHolder(View itemView) {
            super(itemView);
            mRoot = itemView.findViewById(R.id.ll_root);
            mQuestion = itemView.findViewById(R.id.q_tv);
            mFlash = itemView.findViewById(R.id.fv_index);
            mLine = itemView.findViewById(R.id.v_line);
            mFlContainer = itemView.findViewById(R.id.fl_container);
        }

        /**
         * Renders the answer text with a custom block maker. "blank" blocks become BlankBlocks
         * that are centred when they sit alone on a line at x 0, "para_begin" becomes a
         * BoxEditParagraphBlock, and every other name uses the default block.
         */
        private void showAnswer(QuestionTextView question, String answer){
            question.setVisibility(View.VISIBLE);
            question.getBuilder(answer).setBlockMaker(new CoreTextBlockBuilder(){
                @Override
                protected <T extends CYBlock> T newBlock(TextEnv env, String name, String content) {
                    if ("blank".equals(name)) {
                        return (T) new BlankBlock(env, content) {
                            @Override
                            public void setX(int x) {
                                if (getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY) {
                                    // The block is centred in the suggested page width. For
                                    // example, a page 300 wide and a block 100 wide give x =
                                    // (300-100)/2 = 100.
                                    if (x == 0)
                                        x = (getTextEnv().getSuggestedPageWidth() - getWidth()) / 2;
                                }
                                super.setX(x);
                            }
                        };
                    }else if ("para_begin".equals(name)) {
                        return (T) new BoxEditParagraphBlock(env, content);
                    }
                    return super.newBlock(env, name, content);
                }
            }).build();
        }

        public void setData(AnswerInfo info, int height, OnItemClick listener){
            mListener = listener;
            mInfo = info;
            // A click listener is installed only for normal, keyboard, index and line statuses.
            // Show, wrong and right items do not get one here.
            if(info.status==AnswerInfo.ANSWER_NORMAL||info.status==AnswerInfo.ANSWER_KEYBOARD||info.status == AnswerInfo.ANSWER_INDEX || info.status==AnswerInfo.ANSWER_LINE){
                mRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mListener!=null) {
                            if(info.status==AnswerInfo.ANSWER_KEYBOARD){
                                // A keyboard chip that is already selected ignores further clicks.
                                // Otherwise it is marked selected before the listener runs, so the
                                // adapter's rebuild hides it.
                                if(!mFlContainer.isSelected()) {
                                    mFlContainer.setSelected(true);
                                    info.isKeySelected = true;
                                    mListener.onClick(mInfo);
                                }
                            }else if(info.status==AnswerInfo.ANSWER_NORMAL||info.status==AnswerInfo.ANSWER_INDEX||info.status==AnswerInfo.ANSWER_LINE) {
                                mListener.onClick(mInfo);
                            }
                        }
                    }
                });
            }
           // Vertical padding added to the row height: 20 dp for show, wrong and right items, and
           // 30 dp for the other statuses.
           int paddingDp = 20;
            switch (info.status){
                case AnswerInfo.ANSWER_NORMAL:
                    showAnswer(mQuestion, info.content);
                    mFlash.setVisibility(View.INVISIBLE);
                    mFlContainer.setBackgroundResource(R.drawable.on_arrange_question_normal);
                    // The cast requires the container's parent in layout_selection_result_item to
                    // be a FrameLayout.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFlContainer.getLayoutParams();
                    params.topMargin = UIUtils.dip2px(5.0F);
                    params.bottomMargin = UIUtils.dip2px(8.0F);
                    mFlContainer.setLayoutParams(params);
                    paddingDp = 30;
                    break;
                case AnswerInfo.ANSWER_LINE:
                    mFlash.setVisibility(View.INVISIBLE);
                    mQuestion.setVisibility(View.INVISIBLE);
                    mFlContainer.setBackgroundResource(R.color.transparent);
                    paddingDp = 30;
                    break;
                case AnswerInfo.ANSWER_INDEX:
                    mFlash.setVisibility(View.VISIBLE);
                    mQuestion.setVisibility(View.INVISIBLE);
                    mFlContainer.setBackgroundResource(R.color.transparent);
                    paddingDp = 30;
                    break;
                case AnswerInfo.ANSWER_KEYBOARD:
                    showAnswer(mQuestion, info.content);
                    mFlash.setVisibility(View.INVISIBLE);
                    // The line view is hidden for keyboard, show, wrong and right items.
                    mLine.setVisibility(View.INVISIBLE);
                    mFlContainer.setBackgroundResource(R.drawable.on_keyboard_selected);
                    // The selected state follows isKeySelected, so the background drawable can
                    // show the chip as picked.
                    mFlContainer.setSelected(mInfo.isKeySelected);
                    paddingDp = 30;
                    break;
                case AnswerInfo.ANSWER_SHOW:
                    showAnswer(mQuestion, info.content);
                    mFlash.setVisibility(View.INVISIBLE);
                    mFlContainer.setBackgroundResource(R.drawable.on_arrange_question_normal);
                    mLine.setVisibility(View.INVISIBLE);
                    break;
                case AnswerInfo.ANSWER_WRONG:
                    showAnswer(mQuestion, info.content);
                    mFlash.setVisibility(View.INVISIBLE);
                    mLine.setVisibility(View.INVISIBLE);
                    mFlContainer.setBackgroundResource(R.drawable.on_arrange_question_error);
                    break;
                case AnswerInfo.ANSWER_RIGHT:
                    showAnswer(mQuestion, info.content);
                    mFlash.setVisibility(View.INVISIBLE);
                    mLine.setVisibility(View.INVISIBLE);
                    mFlContainer.setBackgroundResource(R.drawable.on_arrange_question_right);
                    break;
            }

            ViewGroup.LayoutParams lp = mRoot.getLayoutParams();
            // The row height is the caller's height plus the padding. For example, a height of 100
            // px with 30 dp of padding gives 100 + dip2px(30).
            lp.height = height + UIUtils.dip2px(paddingDp);
            mRoot.setLayoutParams(lp);
        }
    }

    /**
     * Called with the content of a keyboard chip the user picked in this layout.
     */
    public interface OnKeySelected{
        void onKeySelect(String choice);
    }
}
