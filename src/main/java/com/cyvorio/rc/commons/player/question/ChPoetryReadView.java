/*
 * Shows the poem's explanation section as a list of key/value pairs from mPeotry.poetryDetail,
 * with each key as a row title and each value as its text. Above the list sit a fixed index label
 * and a heading built from the title and author. The constructor inflates the layout and finds the
 * views, and getContentView must be called afterwards to bind data.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.bean.KeyValuePair;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;

public class ChPoetryReadView extends BaseChPoetryView {

	private ListView mListView;
	private TextView mIndexView, mTitleView;

	public ChPoetryReadView(Context context, CoreTextBlockBuilder.ParagraphStyle style) {
		super(context, style);
		init();
	}

	private void init() {
		LayoutInflater.from(mActivity).inflate(
				R.layout.layout_question_chpoetry_read, this);
		mListView = (ListView) findViewById(R.id.question_content);
		mIndexView = (TextView) findViewById(R.id.question_index);
		mTitleView = (TextView) findViewById(R.id.question_author);
	}

	@Override
	public View getContentView(ChPoetryInfo pPoetryInfo) {
		super.getContentView(pPoetryInfo);
		PoetryAdapter adapter = new PoetryAdapter(getContext());
		adapter.setItems(mPeotry.poetryDetail);
		mListView.setAdapter(adapter);
		mIndexView.setText("3、诗词理解");
		// A title X and author Y give the heading 《X》 -Y.
		mTitleView.setText("《" + mPeotry.title + "》" + " -" + mPeotry.author);
		return this;
	}

	class PoetryAdapter extends SingleTypeAdapter<KeyValuePair> {

		public PoetryAdapter(Context pContext) {
			super(pContext);
		}

		@Override
		public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
			ViewHolder holder = null;
			// Starts as the recycled row so a reused view is returned with only its texts
			// replaced.
			View view = pConvertView;
			// A new row gets a holder stored as its tag, and a recycled row reads the holder back
			// instead of looking its views up again.
			if (pConvertView == null) {
				holder = new ViewHolder();
				view = View.inflate(ChPoetryReadView.this.getContext(),
						R.layout.layout_poetry_detail_item, null);
				holder.mTextView = (TextView) view.findViewById(R.id.text);
				holder.mTitleView = (TextView) view.findViewById(R.id.title);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) pConvertView.getTag();
			}
			KeyValuePair pair = getItem(pPosition);
			holder.mTitleView.setText(pair.getKey());
			holder.mTextView.setText(pair.getValue());
			return view;
		}

	}

	class ViewHolder {
		public TextView mTitleView;
		public TextView mTextView;
	}
}
