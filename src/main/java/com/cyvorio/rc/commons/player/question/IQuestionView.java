/*
 * Defines the operations every homework question view provides. These are building its View from a
 * model, reporting correctness and score, saving and restoring answers as JSON strings, clearing
 * answers, and handling keys and keyboards. It also notifies listeners of index changes and
 * next-button clicks. Implementations such as EnglishVoiceQuestionView return themselves from
 * getView.
 */
package com.cyvorio.rc.commons.player.question;

import android.view.View;

import com.solsabex.coretext.CYSinglePageView;

/**
 * 小学作业题目的统一操作接口类
 */
public interface IQuestionView<T> {
	/**
	 * 获取题型的View
	 */
	public View getView(T qbModel);


	/**
	 * 判断用户是否作答正确
	 */
	public int getCorrectScore();
	public boolean isRight();
	/**
	 * 返回其中的Builder对象
	 * 
	 */
	public CYSinglePageView.Builder getBuilder();

	/**
	 * 释放焦点等操作
	 */
	public void release();

	/**
	 * 返回答案的JsonString的方式
	 */
	public String getAnswer();

	/**
	 * 从JsonString中恢复答案
	 */
	public void setAnswer(String answer);

	/**
	 * 清除所有答案
	 */
	public void clearAnswer();

	/**
	 * 设置回调索引值
	 * 
	 */
	public void setIndexChangeListener(IndexChangeListener listener);

	/**
	 * 处理内键盘
	 */
	public boolean isInnerKeyBoard();

	public void onKeyDown(String keyAlias, boolean isLong);

	/**
	 * 设置跳转监听
	 */
	public void setNextClickListener(NextClickListener listener);

	public interface IndexChangeListener {

		/**
		 * INDEX_NONE (-1) and SUBINDEX_NONE (0) are sentinel values; EnglishVoiceQuestionView
		 * sends both with isScroll true to go back to the top when binding a question.
		 */
		public static final int INDEX_NONE = -1;

		public static final int SUBINDEX_NONE = 0;

		public void onIndexChange(int fillInIndex, int selectIndex,
				boolean isScroll);
	}

	public interface NextClickListener {
		public void onNext();
	}

	/**
	 * 是否获取取数据
	 */
	public boolean next();

	public void addKeyBoard(View popup);
}
