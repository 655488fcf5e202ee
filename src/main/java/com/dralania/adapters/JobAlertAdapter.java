/*
 * Lists NewJobAlert items for a ListView, building a new JobAlertView for every row; the add
 * methods ignore null input and refresh the list after each change.
 */
package com.dralania.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dralania.model.NewJobAlert;
import com.dralania.widgets.list.JobAlertView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JobAlertAdapter extends BaseAdapter{

	public interface OnActionClicked{
		void delete(int pos);
		
		void edit(int pos);
		
		void show(int pos);
	}
	
	private Context mContext;
	
	private List<NewJobAlert> mJobs = new ArrayList<NewJobAlert>(); 
	
	public JobAlertAdapter(Context context){
		mContext = context;
	}
	
	/**
	 * The given list is stored as is, so later adds and clear change the caller's list too. It is
	 * a raw List, so every element must be a NewJobAlert or getItem throws ClassCastException.
	 */
	public JobAlertAdapter(Context context, List items){
		mContext = context;
		mJobs = items;
	}
	
	@Override
	public int getCount() {
		return mJobs.size();
	}

	@Override
	public NewJobAlert getItem(int position) {
		return mJobs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parent) {	
		// convertView is ignored; the widget gets the true flag and the row position.
		return new JobAlertView(mContext, true, pos).setItem(getItem(pos));
	}

	public void clear(){
		mJobs.clear();
		notifyDataSetChanged();
	}
	
	public void addItems(NewJobAlert[] alerts) {
		if(alerts == null)
			return;
		
		mJobs.addAll(Arrays.asList(alerts));
		notifyDataSetChanged();
	}

	/**
	 * pos must lie between 0 and the current size, else List.add throws IndexOutOfBoundsException.
	 */
	public void addItem(NewJobAlert alert, int pos) {
		if(alert == null) 
			return;
		
		mJobs.add(pos,alert);
		notifyDataSetChanged();
	}
	
	public void addItem(NewJobAlert alert) {
		if(alert == null) 
			return;
		
		mJobs.add(alert);
		notifyDataSetChanged();
	}
}
