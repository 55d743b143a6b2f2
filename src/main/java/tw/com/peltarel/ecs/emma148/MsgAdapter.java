/*
 * Binds a list of MsgEntity to msg_item rows. setDate only swaps the list reference, so the caller
 * must call notifyDataSetChanged before the view shows the new list.
 */
package tw.com.peltarel.ecs.emma148;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One msg_item row per chat entry: tv_name shows the message (a delivery entry shows the id of
 * the message delivered), tv_progress its progress while a file moves, else its status.
 */
public class MsgAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<MsgEntity> mMsgList;

	public MsgAdapter(Context context, List<MsgEntity> msgList) {
		mInflater = LayoutInflater.from(context);
		mMsgList = msgList;
	}

	public void setDate(List<MsgEntity> msgList) {
		mMsgList = msgList;
	}

	@Override
	public int getCount() {
		return mMsgList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMsgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row slot rather than the entry.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and both texts are set every time, so no stale text stays from
		// an earlier entry.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.msg_item, parent, false);
		}
		MsgEntity entity = mMsgList.get(position);
		TextView nameTv = (TextView) convertView.findViewById(R.id.tv_name);
		TextView progressTv = (TextView) convertView.findViewById(R.id.tv_progress);
		// A non-empty holdmsgId takes the place of the message name.
		nameTv.setText(TextUtils.isEmpty(entity.holdmsgId) ? entity.getMsgName() : entity.holdmsgId);
		// An empty or null progress falls back to the status, turned into text with
		// String.valueOf.
		progressTv.setText(TextUtils.isEmpty(entity.getProgress()) ? String.valueOf(entity.getStatus()) : entity.getProgress());
		return convertView;
	}
}
