/*
 * Feeds the rows of the calculator's popup lists, with mType choosing the content. FIX, SCI and
 * ENG show mResult ten times, with row n rounded to n decimal places. ANS shows the distinct
 * entries of a comma-separated history kept in SharedPreferences, and M shows a memory row holding
 * mResult followed by zeros. For ANS, getCount must run before getView because it rebuilds
 * listHistory, and mResult and mPow must be set before rows are bound.
 */
package com.renlaza.mycalculater;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import tool.scientific.calculator.R;

/**
 * 数字记录
 */
public class MyAdapter extends BaseAdapter {

	Context mContext;
	String mResult; // 数据
	int mType;
	private NumberFormat nf;
	private String mPow;

	List<String> listHistory;

	public List<String> getListHistory() {
		return listHistory;
	}

	public void setListHistory(List<String> listHistory) {
		this.listHistory = listHistory;
	}

	public void setmResult(String mResult) {
		this.mResult = mResult;
	}

	public String getmResult() {
		return mResult;
	}

	/**
	 * Filled by getView with each displayed value in the order rows are bound, so a row that is
	 * bound again is appended again.
	 */
	public List<String> listNum = new ArrayList<String>();
	public List<String> listM = new ArrayList<String>();

	
	public  MyAdapter(Context context, int type) {
		this.mContext = context;
		this.mType = type;

		nf = NumberFormat.getInstance();
		// Grouping is off so large values get no separators; the default locale still chooses the
		// decimal sign.
		nf.setGroupingUsed(false);

	}

	public List<String> getListM() {
		return listM;
	}

	public void setListM(List<String> listM) {
		this.listM = listM;
	}

	public String getmPow() {
		return mPow;
	}

	public void setmPow(String mPow) {
		this.mPow = mPow;
	}

	class ViewHolder {
		TextView txtvNum, txtvPow, txtvX10, txtvSize;
	}

	/**
	 * Row types, the same values as FragmentScience's popup types: fix, sci, eng, answer history,
	 * memory.
	 */
	public final int TYPEFIX = 1;
	public final int TYPESCI = 2;
	public final int TYPEENG = 3;
	public final int TYPEANS = 4;
	public final int TYPEM = 5;

	@Override
	public int getCount() {
		if (mType == TYPEANS) {
			SharedPreferences spResult = mContext.getSharedPreferences(
					"result", Context.MODE_PRIVATE);
			String result = spResult.getString("result", "");

			// Example: "3,5,3," splits to 3, 5, 3 because split drops trailing empties, and
			// removing duplicates leaves 3 and 5, so the count is 2. An empty preference yields
			// one empty token, which is skipped, giving 0.
			String[] listHisArray = result.split(",");
			listHistory = new ArrayList<String>();
			for (int i = 0; i < listHisArray.length; i++) {
				if (!TextUtils.isEmpty(listHisArray[i])) {
					listHistory.add(listHisArray[i]);
				}
			}
			//去除重复部分
			listHistory = removeSameItem(listHistory);
			
			return listHistory.size();
		}
		// Every other type gets ten rows: decimals 0 to 9, or the memory rows.
		return 10;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (view == null) {
			// 初始化ListView
			view = LayoutInflater.from(mContext).inflate(R.layout.item, null);
			viewHolder = new ViewHolder();

			view.setTag(viewHolder);
		}
		viewHolder = (ViewHolder) view.getTag();
		viewHolder.txtvNum = (TextView) view.findViewById(R.id.txtv_num);
		viewHolder.txtvPow = (TextView) view.findViewById(R.id.txtv_pow);
		viewHolder.txtvX10 = (TextView) view.findViewById(R.id.txtv_x10);
		viewHolder.txtvSize = (TextView) view.findViewById(R.id.txtv_size);
		
		viewHolder.txtvNum.setText(position + "");
		if (mType <= TYPEENG) {
			// For FIX, SCI and ENG mResult must parse as a double.
			Double dtResult = Double.valueOf(mResult);
			String resultFormat = null;

			initNf(position);
			resultFormat = nf.format(dtResult); // 格式化小数点位数

			switch (mType) {
			case TYPEFIX:
				viewHolder.txtvPow.setVisibility(View.INVISIBLE);
				viewHolder.txtvX10.setVisibility(View.INVISIBLE);
				break;
			case TYPESCI:
			case TYPEENG:
				// SCI and ENG rows are numbered from 1, FIX rows from 0.
				viewHolder.txtvNum.setText(position + 1 + "");
				viewHolder.txtvPow.setVisibility(View.VISIBLE);
				viewHolder.txtvX10.setVisibility(View.VISIBLE);
				viewHolder.txtvPow.setText(mPow);
				
				break;
			}
			// Long results are cut to 11 characters: 123.456 at position 9 formats to
			// 123.456000000 and shows as 123.4560000.
			if (resultFormat.length() >= 11) {
				resultFormat = resultFormat.substring(0, 11);
			}

			listNum.add(resultFormat);
			viewHolder.txtvSize.setText(resultFormat);

		} else if (mType == TYPEANS) {
			// Uses the list built by the latest getCount call.
			viewHolder.txtvSize.setText(listHistory.get(position));
		} else if (mType == TYPEM) {
			viewHolder.txtvSize.setText("0");
			if (position == 0) {
				viewHolder.txtvNum.setText("M");
				viewHolder.txtvSize.setText(mResult);
			}

			listM.add(viewHolder.txtvSize.getText().toString());
		}

		return view;
	}

	private void initNf(int position) {
		// Minimum and maximum are equal, so every row has exactly position decimals, padded with
		// zeros; for example, 3.14159 at position 2 gives 3.14.
		nf.setMinimumFractionDigits(position);
		nf.setMaximumFractionDigits(position);
	}

	/**
	 * 去除List集合中重复的数据
	 * @param list  需要处理的List集合
	 * @return  返回List集合，其中没有相同的值
	 */
	public <T> List<T> removeSameItem(List<T> list) {
	    // Keeps the first occurrence of each value in its original order and drops nulls; because
	    // contains is called for every item, the time grows quadratically with the list size.
	    List<T> difList = new ArrayList<T>();
	    for (T t : list) {
	      if(t != null && !difList.contains(t)){
	        difList.add(t);
	      }
	    }
	    return difList;
	  }
}
