/*
 * Binds a list of Attachment entries to rows that show each file's name, type icon and size. Each
 * row's child views are cached in a ViewHolder kept in the view's tag. Callers fill the public
 * attachments list themselves and then notify the adapter, and getCount follows that list's size.
 */
package com.fenrito.dbdc.library.adapter.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrito.dbdc.library.R;
import com.fenrito.dbdc.library.entity.Attachment;
import com.fenrito.dbdc.library.utils.DataUtils;

import java.util.ArrayList;

public class AttachmentListAdapter extends BaseAdapter
{
	/**
	 * Created empty by the constructor, and getCount and getView dereference it directly, so it
	 * has to stay non-null.
	 */
	public ArrayList<Attachment> attachments = null;
	private LayoutInflater mLayoutInflater = null;

	public AttachmentListAdapter(Context mContext)
	{
		mLayoutInflater = LayoutInflater.from(mContext);
		attachments = new ArrayList<>();
	}

	@Override
	public int getCount()
	{
		return attachments.size();
	}

	@Override
	public Object getItem(int i)
	{
		return null;
	}

	@Override
	public long getItemId(int i)
	{
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup)
	{
		ViewHolder holder = null;
		if (view == null)
		{
			// Child views are looked up once per new row and reused through the tag when the list
			// recycles the row.
			holder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.item_list_attachment_new, null);
			holder.fileNameTxt = (TextView) view.findViewById(R.id.gg_attachment_title);
			holder.typeIconIv = (ImageView) view.findViewById(R.id.gg_attachment_logo);
			holder.fileSize = (TextView) view.findViewById(R.id.gg_attachment_size);
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}
		if (attachments.size() > 0)
		{
			holder.fileNameTxt.setText("" + attachments.get(i).getAttachmentName());
			holder.typeIconIv.setImageResource(attachments.get(i).getAttachmentIcon());
			String size = attachments.get(i).getAttachmentSize();
			// Only a size that passes DataUtils.isNumeric, such as "2048", is parsed to a double
			// and reformatted by DataUtils.getFormatSize; any other text is shown as stored.
			if (size != null && !TextUtils.isEmpty(size) && DataUtils.isNumeric(size)){
				size = DataUtils.getFormatSize(Double.valueOf(size));
			}
			// Concatenating with "" turns a null size into the text "null" instead of throwing.
			holder.fileSize.setText("" + size);
		}

		return view;
	}

	class ViewHolder
	{
		TextView fileNameTxt;
		ImageView typeIconIv;
		TextView fileSize;
	}
}
