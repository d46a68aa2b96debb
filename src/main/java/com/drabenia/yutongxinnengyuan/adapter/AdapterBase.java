package com.drabenia.yutongxinnengyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类。The list starts empty; setList keeps the caller's list object (no copy) and
 * addList appends to it, and both refresh the view. Subclasses only write getView.
 */
public abstract class AdapterBase<T> extends BaseAdapter {
	private Context mContext;
	private List<T> mList = new ArrayList<T>();
	private LayoutInflater mInflater;

	public AdapterBase(Context pContext) {
		mContext = pContext;
		mInflater = LayoutInflater.from(pContext);
	}

	public AdapterBase(Context pContext, List<T> pList) {
		this(pContext);
		mList = pList;
	}

	public Context getContext() {
		return mContext;
	}

	public LayoutInflater getLayoutInflater() {
		return mInflater;
	}

	public List<T> getList() {
		return mList;
	}

	/**
	 * 替换数据（保留传入的列表对象）并刷新
	 */
	public void setList(List<T> pList) {
		mList = pList;
		notifyDataSetChanged();
	}

	/**
	 * 追加数据并刷新
	 */
	public void addList(List<T> pList) {
		mList.addAll(pList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
