/*
 * Feeds a list view with backup entries, showing only each entry's creation time. Rows are
 * recycled through a small holder, so findViewById runs once per inflated row rather than on every
 * bind.
 */
package com.sw.sh.view.activity.backup.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sw.sh.R;
import com.sw.sh.view.model.ItemBackupModel;

import java.util.List;

@SuppressLint("InflateParams")
public class BackupListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<ItemBackupModel> mLists;

    public BackupListAdapter(Context context, List<ItemBackupModel> lists) {
        this.mContext = context;
        this.mLists = lists;
        mLayoutInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, since the list items carry no separate key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A null convertView means no recycled row is available, so one is inflated and its
        // TextView cached in a Holder stored as the tag; otherwise the Holder from that earlier
        // inflation is reused.
        if (convertView == null) {
            holder = new Holder();
            convertView = mLayoutInflater.inflate(R.layout.backup_list_item, null);
            holder.backupName = (TextView) convertView
                    .findViewById(R.id.backupName);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The text is set on every call because a recycled row still shows the value of the
        // position it last held.
        holder.backupName.setText(mLists.get(position).getCreateTime());
        return convertView;
    }
    private static class Holder {
        TextView backupName;
    }
}
