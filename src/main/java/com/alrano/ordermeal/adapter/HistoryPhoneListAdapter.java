package com.alrano.ordermeal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrano.ordermeal.R;
import com.alrano.ordermeal.data.shared.AccountShared;
import com.alrano.ordermeal.entity.LocalPhone;

/**
 * Past login phones in the login screen's drop-down, one row per entry of the LocalPhone's
 * phoneList (the same list the screen's item clicks read). A row's delete icon removes that phone,
 * stores the shorter list with AccountShared.saveLoginedPhone and tells the listener whether the
 * list is now empty.
 */
public class HistoryPhoneListAdapter extends BaseAdapter {

	public interface DataChangeListener {
		void isDataListEmpty(boolean isDataListEmpty);
	}

	private Context context;
	private LayoutInflater mInflater;
	private LocalPhone localPhone;
	private DataChangeListener dataChangeListener;

	public HistoryPhoneListAdapter(Context context, LocalPhone localPhone) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.localPhone = localPhone;
	}

	public void setDataChangeListener(DataChangeListener dataChangeListener) {
		this.dataChangeListener = dataChangeListener;
	}

	@Override
	public int getCount() {
		// A missing LocalPhone or phone list shows an empty drop-down.
		if (localPhone == null || localPhone.phoneList == null) {
			return 0;
		}
		return localPhone.phoneList.size();
	}

	@Override
	public Object getItem(int position) {
		return localPhone.phoneList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_history_phone, null);
			holder.phone = (TextView) convertView.findViewById(R.id.history_phone);
			holder.delete = (ImageView) convertView.findViewById(R.id.history_phone_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.phone.setText(localPhone.phoneList.get(position));
		// Set on every bind so a recycled row deletes its current position.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is fixed at bind time. If the list shrank before the rows were
				// redrawn, a stale index past the end is ignored.
				if (position < localPhone.phoneList.size()) {
					localPhone.phoneList.remove(position);
					// Stored before the redraw, so the saved phones and the shown rows agree.
					AccountShared.saveLoginedPhone(context, localPhone);
					notifyDataSetChanged();
					if (dataChangeListener != null) {
						// Sent after every delete, with true once no phone remains.
						dataChangeListener.isDataListEmpty(localPhone.phoneList.isEmpty());
					}
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView phone;
		ImageView delete;
	}
}
