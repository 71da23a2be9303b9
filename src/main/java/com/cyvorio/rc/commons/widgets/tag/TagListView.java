/*
 * Lays out tag views as a wrapping flow, row after row, and lets the user drag them into new
 * slots. Tags come from strings as plain TagView children, from views the caller supplies, or from
 * strings wrapped as TagParentView and TagBuildTextView pairs. The lists mChildViews, mViews,
 * mBuildChildViews and mBuildParentViews track them, and each tag's view tag holds its index in
 * its list. onMeasure counts rows through getChildLines, which also fixes the shared row height
 * mChildHeight; onLayout then stores each child's top-left corner in mViewPos and places the child
 * there. When a drag is released, those stored slots decide where the view snaps, and the lists
 * and child order are rearranged to match.
 */
package com.cyvorio.rc.commons.widgets.tag;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.customview.widget.ViewDragHelper;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Clicks on every created tag and every custom view go to onClick here, which passes them on to
 * the three listener types.
 */
public class TagListView extends ViewGroup implements View.OnClickListener {
    //标签文本至少多少个英文字符
    private static final int TAG_MIN_LENGTH = 3;
    /**
     * Default gap in dp between tags, both across and down; parseXml converts it to pixels when
     * the layout gives no interval.
     */
    private static final float DEFAULT_INTERVAL = 5f;

    /**
     * Number of separator lines onDraw paints, where 0 paints none; it does not affect the rows
     * computed for layout.
     */
    private int mLineCount = 0;//行数
    private int mVerticalInterval;//垂直间隔
    private int mHorizontalInterval;//水平间隔
    private int mVerticalOffset;//垂直偏移
    private float mSensitivity = 1f;//滑动灵敏度
    private int mGravity = Gravity.LEFT;//TagView的对齐方式
    /**
     * When above 0, getChildLines returns this value instead of the counted rows, so the height is
     * sized for exactly this many rows, filled or not.
     */
    private int mMaxLines = 0;//最大行数
    private int mTagMaxLength = 23;//一个标签最多能写多少个字符
    private int mTagTextDirection = 3;//标签文字方向
    private int mTagHorizontalPadding = 10;//当前View的水平padding
    private int mTagVerticalPadding = 8;//当前View的竖直方向padding
    private int mTagTextColor = Color.parseColor("#FF666666");//默认Tag的字体颜色
    private Typeface mTagTypeface = Typeface.DEFAULT;
    private int mChildHeight;//所有的Tag拥有相同的高度
    private int mFirstLineWidth;//经过计算得到的第一行宽度

    private boolean isTagViewClickable;

    /**
     * Plain string tags in display order; each element's view tag equals its index here and is
     * renumbered after inserts, removals and drag reorders.
     */
    public List<TagView> mChildViews;
    /**
     * Parallel to mBuildParentViews: the same index in both lists refers to one parent view and
     * the text view inside it, so the two lists must change together.
     */
    public List<TagBuildTextView> mBuildChildViews;
    public List<TagParentView> mBuildParentViews;
    /**
     * 存放View坐标，按顺序排成序列
     */
    private int[] mViewPos;
    private List<String> mTags;
    private ViewDragHelper mViewDragHelper;
    private boolean mDragEnable;
    public OnTagClickListener mOnTagClickListener;
    private OnTagBuildClickListener mOnTagBuildClickListener;

    /**
     * Caller-supplied views that onSetTag adds ahead of the string tags; removeAllTags detaches
     * them from the layout but leaves this list as it is.
     */
    public List<View> mViews=new ArrayList<>();

    private OnTextViewClickListener mOnTextViewlickListener;
    /**
     * Last drag state reported by the helper, updated from onViewDragStateChanged.
     */
    private int mTagViewState = ViewDragHelper.STATE_IDLE;//处于停止状态

    /**
     * Once setIsEnMatch sets it, it stays true, and createTagView uses the fixed square layout for
     * every tag created afterwards.
     */
    private boolean isEnMatch;

    int x = 0;

    public TagListView(Context context) {
        this(context, null);
    }

    public TagListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }


    /**
     * parseXml must run before the drag helper is created, because the helper takes mSensitivity
     * as read from the attributes.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        //获取自定义属性参数
        parseXml(context, attrs, defStyleAttr);
        //初始化集合
        mChildViews = new ArrayList<>();
        mBuildChildViews = new ArrayList<>();
        mBuildParentViews = new ArrayList<>();
        //初始化拖曳控制器
        mViewDragHelper = ViewDragHelper.create(this, mSensitivity, new DragHelperCallBack());
        // A ViewGroup skips onDraw by default, and onDraw is where the separator lines are
        // painted.
        setWillNotDraw(false);
    }

    /**
     * Each attribute falls back to the current field value, so the field initializers act as
     * defaults; defaults given in dp are converted with UIUtils.dip2px.
     */
    private void parseXml(Context context, AttributeSet attrs, int defStyleAttr) {

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AndroidTagView, defStyleAttr, 0);
        mLineCount = a.getInt(R.styleable.AndroidTagView_lineCount, 0);//行数可配置
        mVerticalInterval = (int) a.getDimension(R.styleable.AndroidTagView_vertical_interval, UIUtils.dip2px(DEFAULT_INTERVAL));
        mHorizontalInterval = (int) a.getDimension(R.styleable.AndroidTagView_horizontal_interval, UIUtils.dip2px(DEFAULT_INTERVAL));
        mVerticalOffset = (int) a.getDimension(R.styleable.AndroidTagView_vertical_offset, 0);
        mMaxLines = a.getInt(R.styleable.AndroidTagView_container_max_lines, mMaxLines);
        mDragEnable = a.getBoolean(R.styleable.AndroidTagView_container_enable_drag, false);
        mGravity = a.getInt(R.styleable.AndroidTagView_container_gravity, mGravity);
        mTagMaxLength = a.getInt(R.styleable.AndroidTagView_tag_max_length, mTagMaxLength);
        mSensitivity = a.getFloat(R.styleable.AndroidTagView_container_drag_sensitivity, mSensitivity);
        mTagHorizontalPadding = (int) a.getDimension(R.styleable.AndroidTagView_tag_horizontal_padding, UIUtils.dip2px(mTagHorizontalPadding));
        mTagVerticalPadding = (int) a.getDimension(R.styleable.AndroidTagView_tag_vertical_padding, UIUtils.dip2px(mTagVerticalPadding));
        mTagTextColor = a.getColor(R.styleable.AndroidTagView_tag_text_color, mTagTextColor);
        mTagBdDistance = a.getDimension(R.styleable.AndroidTagView_tag_bd_distance, UIUtils.dip2px(mTagBdDistance));
        mTagTextDirection = a.getInt(R.styleable.AndroidTagView_tag_text_direction, mTagTextDirection);
        isTagViewClickable = a.getBoolean(R.styleable.AndroidTagView_tag_clickable, false);
        // The typed array goes back to the system pool, so no attribute can be read after this.
        a.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure first sets a provisional measured width, which getChildLines then reads
        // as the width available to a row.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int childCount = getChildCount();
        // Children must be measured before rows are counted, because the row count is built from
        // their measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);//测量子View

        //计算所有子View的行数
        final int lines;
        if (childCount == 0) {
            lines = 0;
            mFirstLineWidth = 0;
        } else {
            lines = getChildLines(childCount);//计算出流式布局占据的行数
        }
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int suggestedWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int suggestedHeight = MeasureSpec.getSize(heightMeasureSpec);
        // With an exact height, both given sizes are used as they are; rows are still counted so
        // that mChildHeight is ready for onLayout.
        if (heightMode == MeasureSpec.EXACTLY) {//在xml文件中给出了固定值大小宽高
            setMeasuredDimension(suggestedWidth, suggestedHeight);
        } else if (widthMode == MeasureSpec.EXACTLY) {//如果在xml文件中，给出的是宽度match_parent,高度wrap_content
            // Height is every row at mChildHeight plus one interval between rows, e.g. 3 rows of
            // 40px with a 10px interval give (40+10)*3-10 = 140, plus vertical padding; no rows
            // give the padding alone.
            setMeasuredDimension(suggestedWidth, (mChildHeight + mVerticalInterval) * lines - (lines > 0 ? mVerticalInterval : 0) + getPaddingTop() + getPaddingBottom());
        } else {//如果在xml中，给出的是宽度wrap_parent,高度wrap_content
            // With neither dimension exact, a single row shrinks the width to mFirstLineWidth, the
            // sum of the child widths each plus one interval. For example, children of 100 and 80
            // with a 10px interval give 200. More than one row takes the full suggested width.
            setMeasuredDimension(lines <= 1 ? mFirstLineWidth : suggestedWidth, (mChildHeight + mVerticalInterval) * lines - (lines > 0 ? mVerticalInterval : 0) + getPaddingTop() + getPaddingBottom());
        }

    }

    /**
     * Works in two passes: the first fills mViewPos with each child's left and top according to
     * gravity, the second lays out every child from those pairs, using mChildHeight as its height.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        final int count = getChildCount();
        if (count <= 0) return;
        int lineWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();//可用行宽
        int ml = getPaddingLeft();//margin left 距离
        int mr = getMeasuredWidth() - getPaddingRight();//距离父容器右方距离
        int mt = getPaddingTop() + mVerticalOffset;//距离顶部距离

        int startIndex = 0;//计算索引到第几个子View了
        // A fresh array on each pass; the slots of GONE children are skipped and stay at zero.
        mViewPos = new int[count * 2];//保存已排列的子View的位置
        for (int i = 0; i < count; i++) {

            // 根据布局方式重新布局
            final View view = this.getChildAt(i);
            if (view.getVisibility() == GONE) {
                continue;
            }
            int cw = view.getMeasuredWidth();
            int ch = mChildHeight;//直接使用最大的子View的高度
            // Right gravity fills each row from the right edge leftwards. mr is the right edge of
            // the next child and moves left by each child's width plus the interval.
            if (mGravity == Gravity.RIGHT) {// 从右到左
                // 换行
                if (mr - cw < getPaddingLeft()) {//右边的起始位置-cw<padding,就需要换行
                    mr = getMeasuredWidth() - getPaddingRight();//重置水平的位置
                    mt += ch + mVerticalInterval;// 换行,累计高度
                }


                //坐标放入队列
                mViewPos[2 * i] = mr - cw;
                mViewPos[2 * i + 1] = mt;
                mr -= (cw + mHorizontalInterval);//直接减去中间间隔值
            } else if (mGravity == Gravity.CENTER) {
                // 居中显示
                if (ml + cw - getPaddingLeft() > lineWidth) {// 超出显示宽度，换行显示
                    // Center gravity first places a row left-aligned, then shifts the whole row
                    // once it closes. The leftover space is measured from the right edge of the
                    // row's last child, i-1. For example, a 300px view with no padding whose last
                    // child ends at 240 leaves 60, so every child from startIndex moves right by
                    // 30.
                    int newX2 = this.getMeasuredWidth()
                            - mViewPos[(i - 1) * 2] - this.getChildAt(i - 1)
                            .getMeasuredWidth() - this.getPaddingRight();
                    for (int k = startIndex; k < i; k++) {
                        mViewPos[k * 2] += newX2 / 2;// 换行,X坐标应该平分新增的这一份X距离
                    }
                    ml = getPaddingLeft();// 重置
                    mt += ch + mVerticalInterval;// 换行,累计高度
                    startIndex = i;// 记录每行开始位置索引
                }
                mViewPos[2 * i] = ml;
                mViewPos[2 * i + 1] = mt;
                ml += cw + mHorizontalInterval;// 累计X坐标
                if (i == count - 1) {// 最后一个小块,偏移居中
                    // No wrap ever closes the final row, so the last child gives that row the same
                    // half-leftover shift.
                    int newX2 = this.getMeasuredWidth() - mViewPos[i * 2]
                            - this.getChildAt(i).getMeasuredWidth()
                            - this.getPaddingRight();
                    for (int k = startIndex; k < count; k++) {
                        mViewPos[k * 2] += newX2 / 2;
                    }
                }
            } else {// 从左到右

                // 换行
                if (ml + cw - getPaddingLeft() > lineWidth) {//左边本身的位置+本身的宽度-padding,需要换行
                    // The wrap test compares the row's used width, including this child, with
                    // lineWidth. For example, with lineWidth 300, ml at padding plus 250 and a
                    // 60px child, the sum is 310, so the child starts a new row.
                    ml = getPaddingLeft();//重置水平位置
                    // When the first child wraps, the top advances only by the row height, with no
                    // interval added.
                    mt += i == 0 ? ch : ch + mVerticalInterval;// 换行,累计高度
                }
                //坐标放入队列
                mViewPos[2 * i] = ml;
                mViewPos[2 * i + 1] = mt;
                ml += cw + mHorizontalInterval;//累计X坐标，直接加上中间间隔值
            }
        }

        // Walks every child index, GONE children included, so the order of the pairs must match
        // the child order.
        for (int j = 0; j < mViewPos.length / 2; j++) {
            View childView = this.getChildAt(j);
            int left = 0, top = 0, right = 0, bottom = 0;

            // TagView children also record their laid-out bounds in mOriginX, mOriginY,
            // mDestinationX and mDestinationY.
            if (childView instanceof TagView) {
                left = mViewPos[j * 2];
                top = mViewPos[j * 2 + 1];
                right = mViewPos[j * 2] + childView.getMeasuredWidth();
                bottom = mViewPos[j * 2 + 1] + mChildHeight;
                ((TagView) childView).mOriginX = left;
                ((TagView) childView).mOriginY = top;
                ((TagView) childView).mDestinationX = right;
                ((TagView) childView).mDestinationY = bottom;
            } else {
                left = mViewPos[j * 2];
                top = mViewPos[j * 2 + 1];
                right = mViewPos[j * 2] + childView.getMeasuredWidth();
                bottom = mViewPos[j * 2 + 1] + mChildHeight;
            }
            childView.layout(left, top, right, bottom);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //添加行线
        if (mLineCount > 0) {
            int paddingTop = getPaddingTop();
            int lineheight = UIUtils.dip2px(55);
            int maxWidth = getWidth();
            for (int j = 1; j <= mLineCount; j++) {
                canvas.drawLine(0, lineheight * j + paddingTop, maxWidth, lineheight * j + paddingTop, createPaint(getResources().getColor(R.color.color_e7e8e9)));
            }


        }
    }

    /**
     * Builds a new anti-aliased 1dp paint on each call, so one paint is made per line on every
     * draw.
     */
    private Paint createPaint(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(UIUtils.dip2px(1f));
        return paint;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Interception is left entirely to the drag helper, which takes the gesture from a child
        // once it decides a drag has begun.
        return mViewDragHelper.shouldInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the helper. The return value comes from setExpenseTounch, and
        // returning false for a down event makes the framework stop sending the rest of that
        // gesture here.
        mViewDragHelper.processTouchEvent(event);
        return isExpense;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each unfinished settle step requests a new layout pass.
        if (mViewDragHelper.continueSettling(true)) {//如果是true，表示滚动/拖曳还没有结束
            requestLayout();
        }
    }

    /**
     * 根据子View个数得到当前拥有的行数
     *
     * @param count 子View个数
     * @return 标签所占的行数
     */
    private int getChildLines(int count) {
        // Reset here because it builds up across the loop below.
        mFirstLineWidth = 0;
        int lines = 1;
        int len = 0;
        // Based on the provisional width that super.onMeasure set, minus horizontal padding.
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int widthWithPadding;
        int heightWithPadding;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            widthWithPadding = child.getMeasuredWidth() + mHorizontalInterval;//当前View占据的宽度
            heightWithPadding = child.getMeasuredHeight();
            // The row height is the tallest child's measured height; restarting from the first
            // child drops the value left over from the previous measure pass.
            mChildHeight = i != 0 ? Math.max(mChildHeight, heightWithPadding) : heightWithPadding;//经过该处理，所有的标签就拥有相同的高度
            len += widthWithPadding;
            mFirstLineWidth += widthWithPadding;
            //换行
            if ((len - mHorizontalInterval) > width) {//减去一个固定的中间间隔值
                if (lines < 1) {//如果当前行小于1,
                    mFirstLineWidth -= widthWithPadding;//去掉换行的这个View的宽度
                }
                lines++;
                len = widthWithPadding;
            }
        }
        return mMaxLines > 0 ? mMaxLines : lines;//设置了最大行数时直接使用最大行数
    }

    /**
     * 设置标签
     */
    private void onSetTag() {
        // Existing children are always removed, so an empty or null list clears the old tags.
        removeAllTags();
        // String tags are appended at the end of mChildViews, so they take indexes 0 onward in
        // input order.
        if (mTags != null && mTags.size() > 0) {//标签文本赋值
            for (int i = 0; i < mTags.size(); i++) {
                onAddTag(mTags.get(i), mChildViews.size());
            }
        }
        // Custom views are then inserted at child indexes 0 onward, which pushes the string tags
        // after them.
        if (mViews != null && mViews.size() > 0) {//标签文本赋值
            for (int i = 0; i < mViews.size(); i++) {
                LogUtil.d("tagdev", "pos:" + i + " size():" + mChildViews.size() + " mview.size():" + mViews.size());
                onAddTag(mViews.get(i), i);
            }
        }
    }

    /**
     * 设置句子标签
     */
    private void onSetBuildTag() {

        // Also clears plain tags and custom views; only mTags is added back, as build tags.
        removeAllTags();
        if (mTags != null && mTags.size() > 0) {//标签文本赋值
            for (int i = 0; i < mTags.size(); i++) {
                onAddBuildTextTag(mTags.get(i), mBuildChildViews.size());
            }
        }
    }

    /**
     * 添加句子标签
     */
    private void onAddBuildTextTag(String text, int index) {
        // An index below zero or past the end is ignored silently.
        if (index < 0 || index > mBuildChildViews.size()) return;

        TagParentView parentView = createBuildTagView(text);
        // The text view is looked up by its id inside the parent that was just inflated.
        TagBuildTextView tagView = parentView.findViewById(R.id.tag);

        // Text is styled through the view's builder with a 17dp font in black.
        tagView.getBuilder(text)
                .setFontSize(UIUtils.dip2px(17))
                .setTextColor(getResources().getColor(R.color.black))
                .build();

        tagView.mOriginIndex = index;
        parentView.mOriginIndex = index;
        // Both lists receive the pair at the same index, which keeps them parallel.
        mBuildParentViews.add(index, parentView);
        mBuildChildViews.add(index, tagView);
        // After the insert, index is always below the list size, so every entry from index to the
        // end is renumbered, and the items after it move up by one.
        if (index < mBuildChildViews.size()) {
            for (int i = index; i < mBuildChildViews.size(); i++) {
                mBuildChildViews.get(i).setTag(i);
                mBuildParentViews.get(i).setTag(i);
            }
        } else {
            tagView.setTag(index);
            parentView.setTag(index);
        }
        addView(parentView, index);
    }

    /**
     * 添加标签
     *
     * @param index 添加的标签处于被添加列表的索引
     */
    private void onAddTag(String text, int index) {
        if (index < 0 || index > mChildViews.size()) return;
        TagView tagView = createTagView(text);

        // mOriginIndex records the insertion index; later inserts and removals renumber the view
        // tag but not this field, and only a drag reorder rewrites it.
        tagView.mOriginIndex = index;
        mChildViews.add(index, tagView);
        if (index < mChildViews.size()) {
            for (int i = index; i < mChildViews.size(); i++) {
                mChildViews.get(i).setTag(i);
            }
        } else {
            tagView.setTag(index);
        }
        // Adding a child schedules a new measure and layout pass.
        addView(tagView, index);
    }

    /**
     * 添加自定义View标签
     */
    private void onAddTag(View view, int index) {

        // The range check uses mViews itself, so index must be a position in that list; onSetTag
        // passes each view's own position.
        if (index < 0 || index > mViews.size()) return;
        if (index < mViews.size()) {
            // Views from index onward get their list position as their tag, which onClick passes
            // to the text view listener.
            for (int i = index; i < mViews.size(); i++) {
                mViews.get(i).setTag(i);
            }
        }
        // Custom views route their clicks through onClick too, but only TextView instances reach
        // OnTextViewClickListener.
        view.setOnClickListener(this);
        view.setTag(index);
        addView(view, index);


    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return super.getLayoutParams();
    }

    private TagParentView createBuildTagView(String text) {
        TagParentView parentView;

        // One-character text gets the fixed 32x40dp single layout; longer text wraps its width at
        // a 40dp height.
        if (text.length() > 1) {
            parentView = (TagParentView) View.inflate(getContext(), R.layout.tag_build, null);
            parentView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                    UIUtils.dip2px(40)));
        } else {
            parentView = (TagParentView) View.inflate(getContext(), R.layout.tag_build_single, null);
            parentView.setLayoutParams(new LayoutParams(UIUtils.dip2px(32),
                    UIUtils.dip2px(40)));
        }

        parentView.setOnClickListener(this);

        return parentView;
    }

    private TagView createTagView(String text) {
        TagView tagView;
        // isEnMatch wins over text length and gives a 46dp square from its own layout.
        if (isEnMatch) {
            tagView = (TagView) View.inflate(getContext(), R.layout.tag_en_match, null);
            tagView.setLayoutParams(new LayoutParams(UIUtils.dip2px(46),
                    UIUtils.dip2px(46)));
        } else if (text.length() > 1) {
            tagView = (TagView) View.inflate(getContext(), R.layout.tag, null);
            tagView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                    UIUtils.dip2px(40)));
        } else {
            tagView = (TagView) View.inflate(getContext(), R.layout.tag_single, null);
            tagView.setLayoutParams(new LayoutParams(UIUtils.dip2px(32),
                    UIUtils.dip2px(40)));
        }
        tagView.setOnClickListener(this);
        tagView.setText(text);

        return tagView;
    }

    /**
     * 删除标签
     *
     * @param index 删除的标签所在列表中的索引
     */
    private void onRemoveTag(int index) {
        // Unlike the add methods, a bad index throws here instead of being ignored.
        if (index < 0 || index >= mChildViews.size()) throw new RuntimeException("Illegal position!");
        // The tag's own view is removed, since custom views set by setViews sit ahead of the tags.
        removeView(mChildViews.remove(index));

        // Later tags move down one place, so their view tags are renumbered to match.
        for (int i = index; i < mChildViews.size(); i++) {
            mChildViews.get(i).setTag(i);
        }
    }

    private void onRemoveBuildTag(int index) {
        if (index < 0 || index >= mBuildChildViews.size()) throw new RuntimeException("Illegal position!");
        mBuildChildViews.remove(index);
        mBuildParentViews.remove(index);
        // The child is removed by index, so the parent views must occupy child indexes in list
        // order.
        removeViewAt(index);

        for (int i = index; i < mBuildChildViews.size(); i++) {
            mBuildChildViews.get(i).setTag(i);
            mBuildParentViews.get(i).setTag(i);
        }
    }

    /**
     * 获取拖曳后恢复到原位或者到达新位置的时候的坐标
     *
     * @param child 拖曳的对象
     * @return 返回坐标
     */
    private int[] onGetNewPosition(View child) {

        // Finds the slot the dragged child snaps to: first the stored row top nearest its current
        // top, then, on that row, the stored left nearest its current left. The child's tag must
        // be its Integer index, and mViewPos must come from the latest layout.
        int currentLeft = child.getLeft();
        int currentTop = child.getTop();

        // The child's own slot is the first candidate.
        int newLeft = mViewPos[(Integer) child.getTag() * 2];
        int newTop = mViewPos[(Integer) child.getTag() * 2 + 1];

        int minInterval = Math.abs(currentTop - newTop);
        //遍历所有的坐标数据，找出一个最小的坐标差
        for (int i = 0; i < mViewPos.length / 2; i++) {
            // Strict less-than keeps the first row found on a tie. For example, with rows at 0 and
            // 50 and the child's top at 38, row 50 is chosen.
            if (Math.abs(currentTop - mViewPos[i * 2 + 1]) < minInterval) {
                newTop = mViewPos[i * 2 + 1];
                minInterval = Math.abs(currentTop - mViewPos[i * 2 + 1]);
            }
        }

        //遍历所有的坐标数据，找到一个最符合条件的坐标数据
        int count = 0;
        // The first slot on the chosen row seeds the search, and a later slot replaces it only
        // when strictly nearer.
        minInterval = 0;
        for (int j = 0; j < mViewPos.length / 2; j++) {
            if (mViewPos[j * 2 + 1] == newTop) {
                if (count == 0) {
                    newLeft = mViewPos[j * 2];
                    minInterval = Math.abs(currentLeft - newLeft);
                } else {
                    if (Math.abs(currentLeft - mViewPos[j * 2]) < minInterval) {
                        newLeft = mViewPos[j * 2];
                        minInterval = Math.abs(currentLeft - newLeft);
                    }
                }
                count++;
            }
        }

        return new int[]{newLeft, newTop};
    }


    /**
     * 获取参考坐标的位置，根据该位置获取下标，完成拖曳位置交换
     *
     * @param left x坐标
     * @param top  y坐标
     * @return 返回参考坐标位置
     */
    private int onGetCoordinateReferPos(int left, int top) {

        int reference = 0;

        // Both values come from one stored pair, so at least one slot matches; when several slots
        // share the pair, the last index wins.
        for (int i = 0; i < mViewPos.length / 2; i++) {
            if (left == mViewPos[i * 2] && top == mViewPos[i * 2 + 1]) {
                reference = i;
            }
        }

        return reference;
    }

    /**
     * 拖拽改变View的位置
     *
     * @param child 拖拽的View
     * @param desc  放下的目标位置
     * @param origin 原始位置
     */
    private void onChangeView(View child, int desc, int origin) {
        // The dragged TagView moves from origin to desc in mChildViews, and then every element
        // gets its new index as both view tag and mOriginIndex.
        if (child instanceof TagView) {
            mChildViews.remove(origin);
            mChildViews.add(desc, (TagView) child);

            for (TagView item : mChildViews) {
                item.setTag(mChildViews.indexOf(item));
                item.mOriginIndex = mChildViews.indexOf(item);
            }
            // Removing and re-adding the child reorders the children and triggers the layout that
            // snaps every tag into its new slot.
            removeViewAt(origin);
            addView(child, desc);
        }

        if (child instanceof TagParentView) {
            mBuildChildViews.remove(origin);
            // The text view is taken as the parent's first child, so the build layouts must keep
            // it at index 0.
            mBuildChildViews.add(desc, (TagBuildTextView) (((TagParentView) child).getChildAt(0)));

            for (TagBuildTextView item : mBuildChildViews) {
                item.setTag(mBuildChildViews.indexOf(item));
            }

            mBuildParentViews.remove(origin);
            mBuildParentViews.add(desc, (TagParentView) child);

            for (TagParentView item : mBuildParentViews) {
                item.setTag(mBuildParentViews.indexOf(item));
                item.mOriginIndex = mBuildParentViews.indexOf(item);
            }

            removeViewAt(origin);
            addView(child, desc);
        }

    }

    @Override
    public void onClick(View v) {
        // The three checks are independent, so one click can reach more than one listener.
        if (mOnTagClickListener != null && v instanceof TagView) {
            mOnTagClickListener.onTagClick((TagView) v);
        }

        if (mOnTextViewlickListener != null && v instanceof TextView) {
            try {
                // A missing or non-Integer view tag throws on the cast; the exception is caught
                // and printed, and the listener is not called.
                int tag = (int) v.getTag();
                mOnTextViewlickListener.onTextViewClick((TextView) v, tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The instanceof test passes for every view, so with this listener set, each click looks
        // up a TagBuildTextView by id. In a view without one, the lookup returns null and the
        // resulting exception is caught.
        if (mOnTagBuildClickListener != null && v instanceof View) {
            try {
                TagBuildTextView tagTextView = v.findViewById(R.id.tag);
                int tag = (int) tagTextView.getTag();
                mOnTagBuildClickListener.onTagBuildClick(tagTextView, tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void removeBuildTag(int index) {
        onRemoveBuildTag(index);
    }

    public void setIsEnMatch() {
        isEnMatch = true;
    }

    private class DragHelperCallBack extends ViewDragHelper.Callback {

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
            mTagViewState = state;//记录当前拖拽状态
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Parents are asked not to intercept on every capture attempt, whether or not dragging
            // is enabled.
            requestDisallowInterceptTouchEvent(true);
            return mDragEnable;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int paddingLeft = getPaddingLeft();
            int leftBound = paddingLeft;
            // Keeps the child inside the padding. For example, a 300px container with 10px padding
            // on each side and an 80px child limits left to the range 10 to 210.
            int rightBound = getWidth() - child.getWidth() - getPaddingRight();
            return Math.min(Math.max(left, leftBound), rightBound);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            int topBound = getPaddingTop();
            int bottomBound = getHeight() - child.getHeight() - getPaddingBottom();
            return Math.min(Math.max(top, topBound), bottomBound);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // The helper checks moves against touch slop using these ranges, and non-zero ranges
            // let it treat moves over the children as drags.
            return getMeasuredWidth() - child.getMeasuredWidth();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getMeasuredHeight() - child.getMeasuredHeight();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            requestDisallowInterceptTouchEvent(false);

            try {
                // Snaps to the nearest stored slot, turns that slot into an index, then reorders
                // the lists and children so the next layout places everything there.
                int[] newPositions = onGetNewPosition(releasedChild);//完成ViewDragHelper的回弹效果
                int reference = onGetCoordinateReferPos(newPositions[0], newPositions[1]);
                // origin is the child's current tag, which must still be its list index.
                onChangeView(releasedChild, reference, (Integer) releasedChild.getTag());//当控件释放的时候的时候，交换View的位置

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public interface OnTagBuildClickListener {
        void onTagBuildClick(TagBuildTextView builder, int index);
    }

    public interface OnTagClickListener {
        void onTagClick(TagView tag);
    }

    /**
     * 设置标签点击事件监听器
     *
     * @param listener 监听器
     */
    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setOnTagBuildClickListener(OnTagBuildClickListener listener) {
        mOnTagBuildClickListener = listener;
    }


    public interface OnTextViewClickListener {
        void onTextViewClick(TextView textView, int index);
    }


    /**
     * 标签动态刷新
     *
     * @param tags 标签集合
     */
    public void setTags(final List<String> tags) {
        // Rebuilds every child, so the custom views already in mViews are re-added after the new
        // strings.
        mTags = tags;
        onSetTag();
    }



    public void setViews(List<View> views) {
        // The strings from the last setTags or setBuildTags call are rebuilt as plain tags,
        // together with these views.
        mViews = views;
        onSetTag();
    }

    /**
     * 标签动态刷新
     *
     * @param tags 新的标签集合
     */
    public void setBuildTags(final List<String> tags) {
        // mTags is shared with setTags, so a later setViews call rebuilds these strings as plain
        // tags.
        mTags = tags;
        onSetBuildTag();
    }

    /**
     * 设置标签内容
     *
     * @param tags 标签内容
     */
    public void setTags(String... tags) {
        // Arrays.asList gives a fixed-size list backed by the array.
        mTags = Arrays.asList(tags);
        onSetTag();
    }

    /**
     * 在列表末端添加标签
     *
     * @param text 标签内容
     */
    public void addTag(final String text) {
        // Appends after the last plain tag.
        addTag(text, mChildViews.size());
    }

    /**
     * 在指定位置添加标签
     *
     * @param text     标签内容
     * @param location 指定位置
     */
    public void addTag(final String text, final int location) {
        onAddTag(text, location);
    }

    public void addTagForSentence(final String text, final int index) {
        // Always appends; index is stored only as mOriginIndex, separate from the list position
        // that sets the view tag.
        onAddTextTagForSentence(text, mChildViews.size(), index);
    }

    /**
     * 指定位置添加标签
     *
     * @param text     标签内容
     * @param location 指定的位置
     */
    private void onAddTextTagForSentence(String text, int location, int index) {
        if (location < 0 || location > mChildViews.size()) return;

        TagView tagView = createTagView(text);

        tagView.mOriginIndex = index;
        mChildViews.add(location, tagView);
        if (location < mChildViews.size()) {
            for (int i = location; i < mChildViews.size(); i++) {
                mChildViews.get(i).setTag(i);
            }
        } else {
            tagView.setTag(location);
        }
        addView(tagView, location);
    }

    /**
     * @param text  标签内容
     * @param index 标签的原始索引
     */
    public void addBuildTagForSentence(final String text, final int index) {
        // Always appends; index becomes mOriginIndex on both views of the pair, while the view
        // tags follow list order.
        onAddBuildTextTagForSentence(text, mBuildChildViews.size(), index);
    }

    /**
     * 指定位置添加标签
     *
     * @param text     标签内容
     * @param location 指定的位置
     */
    private void onAddBuildTextTagForSentence(String text, int location, int index) {
        if (location < 0 || location > mBuildChildViews.size()) return;

        TagParentView parentView = createBuildTagView(text);
        TagBuildTextView tagView = parentView.findViewById(R.id.tag);

        tagView.getBuilder(text)
                .setFontSize(UIUtils.dip2px(17))
                .setTextColor(getResources().getColor(R.color.black))
                .build();
        tagView.mOriginIndex = index;
        parentView.mOriginIndex = index;
        mBuildParentViews.add(location, parentView);
        mBuildChildViews.add(location, tagView);
        if (location < mBuildChildViews.size()) {
            for (int i = location; i < mBuildChildViews.size(); i++) {
                mBuildChildViews.get(i).setTag(i);
                mBuildParentViews.get(i).setTag(i);
            }
        } else {
            tagView.setTag(location);
            parentView.setTag(location);
        }
        addView(parentView, location);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    /**
     * 删除指定位置的标签
     *
     * @param position 标签位置
     */
    public void removeTag(int position) {
        onRemoveTag(position);
    }


    /**
     * 删除所有标签
     */
    public void removeAllTags() {
        // Removes every child, custom views included, but keeps mViews and mTags, so a later
        // setTags or setViews call builds them again.
        mChildViews.clear();
        mBuildChildViews.clear();
        mBuildParentViews.clear();
        removeAllViews();
    }

    /**
     * 设置事件监听器
     */
    public void setOnTextViewClickListener(OnTextViewClickListener listener) {
        mOnTextViewlickListener = listener;
    }

    /**
     * Returned from onTouchEvent; it is true by default so the view keeps receiving the gesture.
     */
    private boolean isExpense = true;

    public void setExpenseTounch(boolean b) {
        isExpense = b;
    }
    /**
     * Declared after parseXml uses it, but field initializers run before the constructor body, so
     * parseXml falls back to this value.
     */
    private float mTagBdDistance = 2.75f;//标签的边框距离文字的间隙
}
