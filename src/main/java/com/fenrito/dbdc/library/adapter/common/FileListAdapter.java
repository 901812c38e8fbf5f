/*
 * Lists the files and folders of a given File array for picking. File rows carry a radio button,
 * and folder rows show a child count. In single mode the adapter keeps one chosen File in
 * selectFile and, after a pick, redraws so that every other row unchecks. In multi mode it adds
 * and removes files in selectList. Callers read the result back through getSelectFile or
 * getSelectList once the user is done.
 */
package com.fenrito.dbdc.library.adapter.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenrito.dbdc.library.R;
import com.fenrito.dbdc.library.utils.DataUtils;
import com.fenrito.dbdc.library.utils.OALog;
import com.fenrito.dbdc.library.utils.OAUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件选择适配器
 */
public class FileListAdapter extends BaseAdapter {

    /**
     * Mode values passed as the constructor's type argument; the three-argument constructor always
     * uses single mode.
     */
    public static final int SIGNLE_TYPE = 10086;
    public static final int MULTI_TYPE = 10010;

    protected Activity activity = null;

    protected LayoutInflater mInflater = null;

    private File[] files;
    /**
     * Starts as the caller's preselected file, so that file's row shows as checked on first
     * display.
     */
    private File selectFile = null;
    private List<File> selectList = null;
    private int selectType;


    /**
     * Leaves every field unset; with files null, getCount reports 0 rows.
     */
    public FileListAdapter() {

    }

    public FileListAdapter(Activity context, File[] roots, File selectFile) {
        this.activity = context;
        mInflater = LayoutInflater.from(activity);
        this.files = roots;
        this.selectFile = selectFile;
        this.selectList = new ArrayList<>();
        this.selectType = SIGNLE_TYPE;
    }

    public FileListAdapter(Activity context, File[] roots, File selectFile, int type) {
        this.activity = context;
        mInflater = LayoutInflater.from(activity);
        this.files = roots;
        this.selectFile = selectFile;
        this.selectList = new ArrayList<>();
        this.selectType = type;
    }

    @Override
    public int getCount() {
        return files != null ? files.length : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Child views are found again on every bind, since no holder is kept.
            view = mInflater.inflate(R.layout.item_list_file_select, null);
        }
        ImageView iconImage = (ImageView) view.findViewById(R.id.file_icon);
        final TextView nameView = (TextView) view.findViewById(R.id.file_name);
        TextView infoView = (TextView) view.findViewById(R.id.file_info);
        final RadioButton rbtn = (RadioButton) view.findViewById(R.id.file_radio);

        if (OAUtils.emptyArray(files))
            return view;

        final File tempFile = files[i];
        if (tempFile != null) {
            nameView.setText(tempFile.getName());

            if (tempFile.isFile()) {
                iconImage.setImageDrawable(activity.getResources().getDrawable(OAUtils.getFileIcon(tempFile.getName())));
                infoView.setText(DataUtils.getFormatSize(tempFile.length()));
                // One-element array so the anonymous listener can flip it. It is recreated on
                // every bind and starts from whether selectList already holds the file.
                final boolean[] isSelect = {selectList.contains(tempFile)};
                rbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A RadioButton is already checked when its click listener runs. So a
                        // click records this file, and notifyDataSetChanged makes every other row
                        // rebind against the new selectFile and uncheck.
                        if (selectType == SIGNLE_TYPE) {
                            boolean isChecked = rbtn.isChecked();
                            if (isChecked) {
                                selectFile = tempFile;
                                notifyDataSetChanged();
                            } else {
                                selectFile = null;
                            }
                        }

                        if (selectType == MULTI_TYPE) {
                            // A RadioButton click only ever turns the button on, so deselecting
                            // needs the explicit setChecked(false). The local flag, not the
                            // button, decides which way the click goes.
                            boolean isChecked = isSelect[0];
                            if (!isChecked) {
                                selectList.add(tempFile);
                                isSelect[0] = true;
                            } else {
                                rbtn.setChecked(false);
                                isSelect[0] = false;
                                selectList.remove(tempFile);
                            }
                        }
                    }
                });

                OALog.e("XX", "result:"+(selectFile!=null&&tempFile.getAbsoluteFile().equals(selectFile.getAbsoluteFile())));
                OALog.e("XX", "result selectFile:"+ (selectFile != null ? selectFile.getAbsoluteFile() : "..." ));
                OALog.e("XX", "result selectList:"+ selectList.toArray().toString());
                OALog.e("XX", "result item:"+tempFile.getAbsoluteFile());

                if (selectType == SIGNLE_TYPE) {
                    // Compares absolute paths, so a preselected file given as a relative File
                    // still matches its row.
                    if (selectFile != null && tempFile.getAbsoluteFile().equals(selectFile.getAbsoluteFile())) {
                        rbtn.setChecked(true);
                    } else {
                        rbtn.setChecked(false);
                    }
                }

                if (selectType == MULTI_TYPE) {
                    // Uses File.equals, which compares paths, against the files added by earlier
                    // clicks.
                    rbtn.setChecked(selectList.contains(tempFile));
                }

                rbtn.setVisibility(View.VISIBLE);
            } else {
                iconImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_file_folder));
                nameView.setText(tempFile.getName());
                // listFiles() returns null for directories that cannot be read
                File[] children = tempFile.listFiles();
                infoView.setText((children != null ? children.length : 0) + "项");
                // INVISIBLE rather than GONE keeps the button's space, so folder rows line up with
                // file rows.
                rbtn.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }

    /**
     * Null when no file is chosen in single mode.
     */
    public File getSelectFile() {
        return this.selectFile;
    }

    /**
     * Returns the adapter's own list, so later clicks keep changing what the caller holds.
     */
    public List<File> getSelectList() {
        return selectList;
    }
}
