/*
 * Backs a list view of email attachments held in the public attachments list, which callers fill
 * directly because the constructor starts it empty. Each row shows the attachment's name and type
 * icon plus a cancel icon. Tapping cancel first passes the attachment's path and xh value to the
 * CancleFj callback, then removes the entry and refreshes the list. The callback therefore still
 * sees the entry before it is gone.
 */
package com.fenrito.email.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrito.announcement.R;
import com.fenrito.dbdc.library.entity.Attachment;

import java.util.ArrayList;

/**
 * 展示附件适配器 一个第一个图标 附件类型图标 中间文字
 */
public class AttachmentListEmailAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater = null;
    /**
     * Public and mutable: outside code adds entries here, and every getCount and getView call
     * reads it.
     */
    public ArrayList<Attachment> attachments =null;
    private CancleFj cancleFj;

    public AttachmentListEmailAdapter(Context mContext,CancleFj fj) {
        mLayoutInflater = LayoutInflater.from(mContext);
        attachments = new ArrayList<Attachment>();
        this.cancleFj = fj;
    }

    @Override
    public int getCount() {
        return attachments.size();
    }

    @Override
    public Object getItem(int position) {
        return attachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever an entry is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // 避免重复调用findViewById();提高了运行效率
            holder = new ViewHolder();
            // 导入布局
            convertView = mLayoutInflater.inflate(R.layout.item_list_attachment_sendemali, null);
            holder.fileNameTxt = (TextView) convertView.findViewById(R.id.gg_attachment_title);
            holder.typeIconIv = (ImageView) convertView.findViewById(R.id.gg_attachment_logo);
            holder.cancleFj = (ImageView)convertView.findViewById(R.id.cancel_email_fj);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (attachments.size() > 0) {
            holder.fileNameTxt.setText(""+attachments.get(position).getAttachmentName());
            holder.typeIconIv.setImageResource(attachments.get(position).getAttachmentIcon());
            // A fresh listener is bound on each call, so a recycled row acts on the position it
            // was last bound to; notifyDataSetChanged rebinds all rows after each removal.
            holder.cancleFj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs before removal so it can still read the entry; e.g.
                    // cancelling row 1 of three passes entry 1's path and xh, then the old row 2
                    // becomes row 1.
                    cancleFj.cancle(attachments.get(position).getAttachmentPath(),attachments.get(position).getXh());
                    attachments.remove(position);
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        // 附件类型图标
        ImageView typeIconIv;
        // 附件标题
        TextView fileNameTxt;
        ImageView cancleFj;
    }

    /**
     * Implemented by the owner to react when the user cancels an attachment; it receives the
     * attachment path and its xh value.
     */
    public interface CancleFj{
        void cancle(String fjPath,String xh);
    }
}
