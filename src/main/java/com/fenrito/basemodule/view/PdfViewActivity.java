/*
 * Displays a PDF named by the intent's data URI using MuPDF. onCreate decodes the URI path, and
 * openFile opens the document and records its file name. createUI then builds a reader view over a
 * page adapter, shows the page number on each page change and puts the file name in the action
 * bar. If the URI is missing or the file cannot be opened, a message dialog is shown and no
 * document view is created. onDestroy releases the document.
 */
package com.fenrito.basemodule.view;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFPageAdapter;
import com.artifex.mupdfdemo.MuPDFReaderView;
import com.artifex.mupdfdemo.OutlineActivityData;
import com.fenrito.android.platform.R;
import com.fenrito.android.platform.dialog.MessageDialog;

import java.util.Locale;

public class PdfViewActivity extends Activity
{
	public static final String ACTION_VIEW_PDF = "fenrito.oa.action.view.pdf";
	private MuPDFCore core;
	private String mFileName;
	private MuPDFReaderView mDocView;
	private Toast pageNumberToast;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		ActionBar bar = getActionBar();
		if (bar != null) 
		{
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeButtonEnabled(true);
			getActionBar().setIcon(R.drawable.ic_back_home_white);
		}
		Intent intent = getIntent();
		Uri uri = intent.getData();
		if(uri == null)
		{
			new MessageDialog(this, "文件打开失败！").show();
			return;
		}
		
		// Only the path is used, with percent-escapes decoded, so "/sdcard/a%20b.pdf" becomes
		// "/sdcard/a b.pdf"; the scheme and host are dropped.
		core = openFile(Uri.decode(uri.getEncodedPath()));
		if(core == null)
		{
			new MessageDialog(this, "文件打开失败！").show();
			return;
		}
		
		// Runs only after openFile has succeeded, so core and mFileName are set when the UI is
		// built.
		createUI(savedInstanceState);
	}
	
	
	public void createUI(Bundle savedInstanceState) 
	{
		mDocView = new MuPDFReaderView(this) 
		{
			@Override
			protected void onMoveToChild(int i)
			{
				if (core == null)
					return;
				// The page index i is zero-based, so it is shown as i + 1: on a 10-page document
				// the first page reads "1 / 10". A single toast is reused, so quick page turns
				// update its text instead of queueing new toasts.
				final String pageText = String.format(Locale.getDefault(), "%d / %d", i + 1,core.countPages());
				if (pageNumberToast != null) 
					pageNumberToast.setText(pageText);
				else
					pageNumberToast = Toast.makeText(PdfViewActivity.this, pageText, Toast.LENGTH_SHORT);
				pageNumberToast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
				pageNumberToast.show();
				super.onMoveToChild(i);
			}

			@Override
			public View getSelectedView() 
			{
				int index = getSelectedItemPosition();
				return getChildAt(index);
			}
		};

		mDocView.setAdapter(new MuPDFPageAdapter(this, core));
		// Opens on the first page.
		mDocView.setDisplayedViewIndex(0);
		RelativeLayout layout = new RelativeLayout(this);
		layout.addView(mDocView);
		setContentView(layout);
		getActionBar().setTitle(mFileName);

	}
	
	private MuPDFCore openFile(String path) 
	{
		int lastSlashPos = path.lastIndexOf('/');
		// Keeps the text after the last slash: "/sdcard/docs/report.pdf" gives "report.pdf", and a
		// path without a slash is used whole.
		mFileName = new String(lastSlashPos == -1 ? path: path.substring(lastSlashPos + 1));
		System.out.println("Trying to open " + path);
		try
		{
			core = new MuPDFCore(this, path);
			// Clears the outline data held by OutlineActivityData when a new document is opened.
			OutlineActivityData.set(null);
			return core;
		} 
		catch (Exception e) 
		{
			// Any failure to open the file ends in null, which onCreate reports with the error
			// dialog.
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public void onDestroy() 
	{
		// Releases the MuPDF document, then nulls the field so that a late onMoveToChild call
		// returns early.
		if (core != null)
			core.onDestroy();
		core = null;
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// The action bar's up/home button closes this activity.
		if (item.getItemId() == android.R.id.home) 
		{
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
