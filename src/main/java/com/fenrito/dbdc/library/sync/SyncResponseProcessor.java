/*
 * Handles a sync reply in two steps that share mSyncDataFiles and isJsonSupport, so saving must
 * come before parsing. First the body is copied line by line into .sync files under the file
 * root's datasync folder, starting a new file at each separator line. Then each file is handed to
 * a HybridSyncParser in JSON or XML mode and deleted if parsing succeeds. Finally per-table and
 * overall finish events are posted, and all syncing marks are cleared.
 */
package com.fenrito.dbdc.library.sync;

import android.text.TextUtils;

import com.fenrito.dbdc.library.SystemConfig;
import com.fenrito.dbdc.library.event.AllSyncFinishEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.app.InputStreamResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * 用于解析增量同步的数据
 * 
 * 
 */
public class SyncResponseProcessor extends InputStreamResponseParser
{

	/**
	 * 同步服务的文件目录
	 */
	private String syncFilePath = "/datasync/";

	/**
	 * 增量同步数据文件
	 */
	private List<File> mSyncDataFiles = null;

	/**
	 * 是否json格式结果
	 */
	private boolean isJsonSupport = false;

	/**
	 * A line equal to this ends the current data file and starts the next.
	 */
	private static final String DEPART_FILE_SINGLES = "########";

	/**
	 * No status or header checks are made, so any response body reaches parse.
	 */
	@Override
	public void checkResponse(UriRequest request) throws Throwable
	{

	}

	@Override
	public Object parse(Type resultType, Class<?> resultClass,
			InputStream inputStream) throws Throwable
	{
		this.process(inputStream);
		DataSyncResponse response = new DataSyncResponse(this);
		return response;
	}

	public void process(InputStream is)
	{
		this.saveSyncDataFile(is);
		this.parseFileAndSave();
	}

	private void saveSyncDataFile(InputStream is)
	{
		// A fresh list is built on each call. A null stream leaves it empty, so parsing then only
		// posts the finish events.
		this.mSyncDataFiles = new ArrayList<File>();
		if (is != null)
		{
			File path = new File(SystemConfig.getInstance().getFileRootPath()
					+ this.syncFilePath);
			if (!path.exists())
			{
				path.mkdirs();
			}

			BufferedReader br = null;
			PrintWriter writer = null;

			try
			{
				File syncFile = createSyncFile(path.getAbsolutePath());
				this.mSyncDataFiles.add(syncFile);

				br = new BufferedReader(new InputStreamReader(is));
				writer = new PrintWriter(new OutputStreamWriter(
						new FileOutputStream(syncFile)));

				String data = null;
				while ((data = br.readLine()) != null)
				{
					// Example: lines a, ########, b yield two files holding a and b; a trailing
					// separator leaves an empty last file.
					if (DEPART_FILE_SINGLES.equals(data))
					{
						writer.flush();
						writer.close();
						writer = null;

						syncFile = createSyncFile(path.getAbsolutePath());
						this.mSyncDataFiles.add(syncFile);

						writer = new PrintWriter(new OutputStreamWriter(
								new FileOutputStream(syncFile)));
					}
					else
					{
						if (!TextUtils.isEmpty(data))
						{
							// Json数据则以"{"为第一个字符开始的
							writer.println(data);
							// Once any non-empty line starts with {, every file from this response
							// is treated as JSON; the flag is never set back to false.
							if (!isJsonSupport)
								isJsonSupport = data.trim().startsWith("{");
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// An incomplete response is discarded rather than parsed into the database.
				for (File f : this.mSyncDataFiles)
				{
					f.delete();
				}
				this.mSyncDataFiles.clear();
			}
			finally
			{
				if (writer != null)
				{
					try
					{
						writer.flush();
						writer.close();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	private File createSyncFile(String pathName)
	{
		String fileName = pathName + "/" + UUID.randomUUID().toString()
				+ ".sync";
		File file = new File(fileName);
		try
		{
			// A failed createNewFile is only logged; the FileOutputStream opened later tries to
			// create the file again.
			file.createNewFile();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return file;
	}

	/**
	 * 解析同步文件并写入数据库
	 */
	private void parseFileAndSave()
	{
		List<String> syncTables = new ArrayList<String>();

		for (File f : this.mSyncDataFiles)
		{
			boolean isSuccess = true;
			HybridSyncParser parser = null;

			if (this.isJsonSupport)
			{
				parser = new HybridSyncParser(new SyncJsonParser());
				isSuccess = parser.parseJson(f);
			}
			else
			{
				parser = new HybridSyncParser(new SyncXmlParser());
				isSuccess = parser.parseXml(f);
			}
			String tableName = parser.getTableName();

			if (tableName != null && !syncTables.contains(tableName))
			{
				syncTables.add(tableName);
			}

			if (isSuccess)
			{
				// Files that fail to parse stay on disk.
				f.delete();
			}
		}

		for (String table : syncTables)
		{
			DataSyncManager.getInstance().releaseSyncingTable(table);
			EventBus.getDefault()
					.post(new SyncFinishEvent(table));
		}

		// Posted even when no file was saved, such as after a failed read.
		EventBus.getDefault().post(new AllSyncFinishEvent());

		// Clears every syncing mark, including tables not named in this reply.
		DataSyncManager.getInstance().clearSyncingTables();

	}

}
