/*
 * Lists the entries of a File array so the user can choose one file. Each row shows the entry's
 * name; files also get a type icon, their size in bytes and a radio button, while directories get
 * a folder icon and a hidden button. The choice lives in selectFile, which the constructor sets,
 * radio clicks change, and getSelectFile hands back. Checking a button stores its file and redraws
 * the list, and each row then re-derives its checked state by comparing absolute files with
 * selectFile, so only rows matching selectFile stay checked.
 */
package com.fenrito.email.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenrito.announcement.R;
import com.fenrito.dbdc.library.utils.OAUtils;

import java.io.File;

/**
 * 邮件附件适配器
 */
public class FileListAdapter extends BaseAdapter {
    protected Activity activity = null;
    protected LayoutInflater mInflater = null;
    /**
     * May be null, in which case getCount reports zero rows.
     */
    private File[] files;
    private File selectFile = null;

    public FileListAdapter() {
    }

    public FileListAdapter(Activity context, File[] files, File file) {
        this.activity = context;
        this.mInflater = LayoutInflater.from(activity);
        this.files = files;
        this.selectFile = file;
    }

    @Override
    public int getCount() {
        return files != null ? files.length : 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are recycled without a holder, so the child lookups below run on every bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_file_select, null);
        }
        ImageView iconImage = (ImageView) convertView.findViewById(R.id.file_icon);
        TextView nameView = (TextView) convertView.findViewById(R.id.file_name);
        TextView infoView = (TextView) convertView.findViewById(R.id.file_info);
        final RadioButton rbtn = (RadioButton) convertView.findViewById(R.id.file_radio);
        if (!OAUtils.emptyArray(files)) {
            final File tempFile = files[position];
            if (tempFile != null) {
                String fileName = tempFile.getName();
                nameView.setText(fileName);
                if (tempFile.isFile()) {
                    iconImage.setImageDrawable(activity.getResources().getDrawable(OAUtils.getFileIcon(fileName)));
                    long size = tempFile.length();
                    // The raw length is shown with a bytes suffix and no unit scaling; e.g. 2048
                    // becomes 2048字节.
                    String strInfo = size + "字节";
                    infoView.setText(strInfo);

                    // A RadioButton toggles itself before its click listener runs, so isChecked
                    // here reports the new state.
                    rbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean checked = rbtn.isChecked();
                            if (checked) {
                                selectFile = tempFile;
                                // A redraw is needed so the row that was checked before recomputes
                                // its state and clears its button.
                                FileListAdapter.this.notifyDataSetChanged();
                            } else {
                                selectFile = null;
                            }

                        }
                    });
                    Log.e("XX", "result:" + (selectFile != null && tempFile.getAbsoluteFile().equals(selectFile.getAbsoluteFile())));
                    Log.e("XX", "result selectFile:" + (selectFile != null ? selectFile.getAbsoluteFile() : "..."));
                    Log.e("XX", "result item:" + tempFile.getAbsoluteFile());
                    // Absolute files are compared, so a relative path and an absolute path to the
                    // same file match.
                    if (selectFile != null && tempFile.getAbsoluteFile().equals(selectFile.getAbsoluteFile())) {
                        rbtn.setChecked(true);
                    } else {
                        rbtn.setChecked(false);
                    }
                    rbtn.setVisibility(View.VISIBLE);

                } else {
                    // Directories show no size and cannot be selected; INVISIBLE rather than GONE
                    // keeps the row's layout the same as for files.
                    iconImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_file_folder));
                    nameView.setText(fileName);
                    infoView.setText("");
                    rbtn.setVisibility(View.INVISIBLE);
                }

            }
        }
        return convertView;
    }

    /**
     * Returns the current choice, or null if nothing is selected.
     */
    public File getSelectFile() {
        return selectFile;
    }
}
