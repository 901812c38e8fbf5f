/*
 * Drives the mail module end to end with Robolectric, then checks the test server's state tables
 * (MailServices.MAILS, MailServices.BOXES, SharedServices.FILES) after each UI step. Each screen
 * is built by hand from the intent the previous screen started. fromTile, openBox and openMail are
 * chained in that order to reach a mail's detail. Screens that finish hand their result back
 * through returned() or receiveResult, because separately built activities are not linked to each
 * other. entry() joins a mail to one user's box row, so tests can read its type (LX), read flag
 * (SFCK) and deleted flag (SC).
 */
package com.fenrito.email;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrito.dbdc.library.FileBroweActivity;
import com.fenrito.email.activity.email.CreateMailActivity;
import com.fenrito.email.activity.email.EmailActivity;
import com.fenrito.email.activity.email.EmailDetailActivity;
import com.fenrito.mobile.android.dbdc.OaTestCase;
import com.fenrito.mobile.android.dbdc.R;
import com.fenrito.mobile.android.dbdc.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import stubs.oa.Json;
import stubs.oa.MailServices;
import stubs.oa.SharedServices;

/** The mailboxes from the home tile; reading, replying, deleting and recovering; writing with an attachment and a draft. */
public class EmailTest extends OaTestCase {

	/** Each test has a new external storage, mounted. */
	@Before
	public void mountExternalStorage() {
		// Runs before every test, so the attachment test can write a file under
		// getExternalStorageDirectory and the picker that browses it sees mounted storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}


	/** Logs in, waits for the base-data sync and clicks the 电子邮箱 tile. */
	private static EmailActivity fromTile(String user) {
		MainActivity main = openMainSynced(user);
		pressTile(main, "电子邮箱");
		Intent started = shadowOf(main.getApplication()).getNextStartedActivity();
		// Fails fast if the tile starts any activity other than the mail screen.
		assertEquals(EmailActivity.class.getName(), started.getComponent().getClassName());
		// Building from the started intent passes on its extras; setup() takes the activity
		// through create, start and resume.
		EmailActivity mail = Robolectric.buildActivity(EmailActivity.class, started).setup().get();
		ListView boxes = mail.findViewById(R.id.email_box_list);
		// The counts arrive after setup, so the first box row is read only once it holds two
		// texts: the box name and its count, such as 收件箱 and 1.
		waitFor("the counts", () -> texts(laidOut(boxes).getChildAt(0)).size() == 2);
		return mail;
	}

	/** Opens the box and waits for its mail list to show the text. */
	private static ListView openBox(EmailActivity mail, String box, String shows) {
		// clickRow picks the row by its text; the mail list then loads in place of the box list on
		// the same screen.
		clickRow(mail.findViewById(R.id.email_box_list), box);
		ListView rows = mail.findViewById(R.id.email_mail_list);
		waitFor(box + " showing " + shows, () -> texts(laidOut(rows)).contains(shows));
		return rows;
	}

	/** Opens the row's mail; returns the detail once it shows the subject. */
	private static EmailDetailActivity openMail(EmailActivity mail, ListView rows, String subject) {
		clickRow(rows, subject);
		// The mail list starts the detail for a result, which is why returned() can later feed the
		// detail's result back to it.
		Intent toDetail = shadowOf(mail).getNextStartedActivityForResult().intent;
		EmailDetailActivity detail = Robolectric.buildActivity(EmailDetailActivity.class, toDetail).setup().get();
		// Waits for both the title and a non-empty body, so body assertions never run against a
		// view that has not loaded yet.
		waitFor("the detail", () -> texts(detail.findViewById(R.id.email_detail_title)).contains(subject)
				&& !texts(detail.findViewById(R.id.email_detail_content)).isEmpty());
		return detail;
	}


	/** Ticks the file (under external storage) in the file picker the activity started, and hands it back. */
	private static void pickFile(Activity caller, String name) {
		// The caller starts the picker for a result, and the same request intent is used at the
		// end to route the answer back.
		Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
		FileBroweActivity browser = Robolectric.buildActivity(FileBroweActivity.class, request).setup().get();
		ListView list = browser.findViewById(R.id.common_list_view);
		// A non-null adapter means the first folder listing has loaded.
		waitFor("the folder", () -> list.getAdapter() != null);
		// It opens on the folder holding the start path (external storage): enter it.
		String sd = Environment.getExternalStorageDirectory().getName();
		clickRow(list, sd);
		waitFor("the start folder", () -> texts(laidOut(list)).contains(name));
		// Ticks the radio in every visible row whose texts contain the name, so two matching rows
		// would both be ticked.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(name)) {
				list.getChildAt(i).findViewById(R.id.file_radio).performClick();
			}
		}
		// The COMFIRE menu item confirms the choice and sets the picker's result.
		shadowOf(browser).clickMenuItem(FileBroweActivity.COMFIRE);
		// Robolectric does not deliver the picker's result by itself; receiveResult hands its code
		// and intent to the caller's onActivityResult.
		shadowOf(caller).receiveResult(request, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
	}

	/** Waits for the dialog of the answer and closes it, which closes the screen. */
	private static void answered(Activity screen, String message) {
		// The dialog is found by its message text, and that message is the success text of the
		// action just taken.
		waitFor(message, () -> latestDialogTexts().contains(message));
		clickInLatestDialog("确定");
		// Idling the main looper runs the button's handler and the finish before isFinishing is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}

	/** Hands the closed screen's result to the mail screen that started it. */
	private static void returned(EmailActivity mail, Activity screen) {
		// The screen must already be finishing; its own intent is the request the mail screen
		// started, and receiveResult uses it to find the request code.
		assertTrue(screen.isFinishing());
		shadowOf(mail).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** The user's box entry of the mail with this subject, or null. */
	private JsonObject entry(String yhid, String subject) {
		// Returns the first box row for the user whose XH matches a mail with this subject; null
		// proves the user has no copy at all.
		for (JsonObject m : server.getState().table(MailServices.MAILS)) {
			if (subject.equals(m.get("YJBT").getAsString())) {
				for (JsonObject e : server.getState().table(MailServices.BOXES)) {
					if (e.get("XH").getAsString().equals(m.get("XH").getAsString()) && yhid.equals(e.get("YHID").getAsString())) {
						return e;
					}
				}
			}
		}
		return null;
	}

	@Test
	public void boxesShowTheirCountsAndPagedMailsAndSearchFindsMail() {
		// Eleven more read mails for lina, so her inbox takes two pages.
		for (int i = 1; i <= 11; i++) {
			// Keys T1 to T11 are distinct, and each box row below joins its mail on XH.
			String xh = "T" + i;
			server.getState().table(MailServices.MAILS).add(Json.obj("XH", xh, "FJR", "chenjie", "FJRMC", "陈杰",
					"YJBT", "周报" + i, "YJNR", "本周工作", "FSSJ", "2025-01-" + (10 + i) + " 08:00:00", "SFCGJ", "0"));
			// LX SJX puts the mail in the inbox, SFCK 1 marks it read so the unread count stays at
			// one, and SC 0 keeps it out of 已删除.
			server.getState().table(MailServices.BOXES).add(Json.obj("XH", xh, "YHID", "lina", "LX", "SJX",
					"SC", "0", "SFCK", "1", "SJ", "2025-01-" + (10 + i) + " 08:00:00"));
		}
		EmailActivity mail = fromTile("lina");
		ListView boxes = laidOut((ListView) mail.findViewById(R.id.email_box_list));
		// Inbox: one unread (督查材料报送提醒); no drafts.
		assertEquals(Arrays.asList("收件箱", "1"), texts(boxes.getChildAt(0)));
		assertEquals(Arrays.asList("草稿箱", "0"), texts(boxes.getChildAt(3)));

		ListView rows = openBox(mail, "收件箱", "督查材料报送提醒");
		assertTrue(texts(rows).containsAll(Arrays.asList("王强", "未读", "关于召开季度工作会议的通知", "张伟", "已读")));
		// The adapter holds two rows besides the mails (the 查看更多 footer is one of them), so 10
		// mails fill the first page.
		assertEquals(10, rows.getAdapter().getCount() - 2);
		// The footer under the list loads the next page.
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (texts(rows.getChildAt(i)).contains("查看更多")) {
				((ViewGroup) rows.getChildAt(i)).getChildAt(0).performClick();
			}
		}
		// The inbox has 2 seeded mails and 11 added ones, so 13 in all: 10 on the first page and 3
		// on the second.
		waitFor("the second page", () -> rows.getAdapter().getCount() - 2 == 13);

		clickRow(rows, "督查材料报送提醒");
		Intent toDetail = shadowOf(mail).getNextStartedActivityForResult().intent;
		assertEquals(EmailDetailActivity.class.getName(), toDetail.getComponent().getClassName());
		// The detail intent carries the seeded key YJ0002, the box type SJX and the box title.
		assertEquals("YJ0002", toDetail.getStringExtra("XH"));
		assertEquals("SJX", toDetail.getStringExtra("requestType"));
		assertEquals("收件箱", toDetail.getStringExtra("title"));

		// Back leaves the open box and returns to the box list, where the search field is.
		mail.onBackPressed();
		EditText search = mail.findViewById(R.id.email_search_edt);
		search.setText("督查");
		// Acts as the keyboard's search key and runs the search.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView found = mail.findViewById(R.id.email_search_list);
		waitFor("the search", () -> found.getVisibility() == View.VISIBLE && found.getAdapter() != null);
		// The search row shows the kind, the sender, the send time cut to the day with a trailing
		// space, the subject and the body.
		assertEquals(Arrays.asList("邮件", "王强", "2025-03-12 ", "督查材料报送提醒", "请于本月二十日前报送上季度督查整改材料。"),
				texts(laidOut(found).getChildAt(0)));
		assertEquals(1, found.getAdapter().getCount());

		// Writing is started for a result from the mail screen itself, so it works from the search
		// view too.
		mail.findViewById(R.id.email_write_btn).performClick();
		assertEquals(CreateMailActivity.class.getName(),
				shadowOf(mail).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void aMailIsReadPagedRepliedToDeletedAndRecovered() {
		EmailActivity mail = fromTile("lina");
		ListView rows = openBox(mail, "收件箱", "督查材料报送提醒");
		EmailDetailActivity detail = openMail(mail, rows, "督查材料报送提醒");
		assertTrue(texts(detail.findViewById(android.R.id.content)).containsAll(
				Arrays.asList("王强", "2025-03-12 14:30:00", "请于本月二十日前报送上季度督查整改材料。")));
		// Expands the header; the receivers are joined with a trailing space after each name.
		detail.findViewById(R.id.email_detail_hide).performClick();
		assertTrue(texts(detail.findViewById(R.id.email_detail_visible)).containsAll(Arrays.asList("王强", "张伟 李娜 ")));
		// Opening an unread mail sets its SFCK to 1 on the server.
		assertEquals("1", entry("lina", "督查材料报送提醒").get("SFCK").getAsString());

		// Next is the older mail of the inbox; there is none after it; previous comes back.
		shadowOf(detail).clickMenuItem(R.id.action_next_page);
		waitFor("the next mail", () -> texts(detail.findViewById(R.id.email_detail_title)).contains("关于召开季度工作会议的通知"));
		assertTrue(detail.findViewById(R.id.email_detail_attachments).getVisibility() == View.VISIBLE);
		shadowOf(detail).clickMenuItem(R.id.action_next_page);
		assertEquals("已经是最后一封邮件", ShadowToast.getTextOfLatestToast());
		shadowOf(detail).clickMenuItem(R.id.action_previous_page);
		waitFor("the first mail again", () -> texts(detail.findViewById(R.id.email_detail_title)).contains("督查材料报送提醒"));
		// the header holds the shown mail's recipients only: none copied here, though the other had 王强
		assertEquals(Arrays.asList("张伟 李娜 "), texts(detail.findViewById(R.id.email_detail_receiver)));
		assertEquals(Arrays.asList(), texts(detail.findViewById(R.id.email_detail_copy)));

		// Reply: the editor has the sender as recipient, and the reply reaches him.
		detail.findViewById(R.id.email_menu_1).performClick();
		Intent toReply = shadowOf(detail).getNextStartedActivity();
		// The detail finishes once the reply has started, so its result goes back to the mail
		// screen now.
		returned(mail, detail);
		CreateMailActivity reply = Robolectric.buildActivity(CreateMailActivity.class, toReply).setup().get();
		assertEquals("回复:督查材料报送提醒", ((EditText) reply.findViewById(R.id.mail_theme_txt)).getText().toString());
		assertEquals(Arrays.asList("王强"), texts(reply.findViewById(R.id.mail_create_person_tg)));
		((EditText) reply.findViewById(R.id.mail_content_txt)).setText("材料已整理，明天报送。");
		shadowOf(reply).clickMenuItem(R.id.send_emails);
		answered(reply, "发送成功");
		// Sending adds an inbox row (SJX) for the recipient and a sent row (YFS) for lina.
		JsonObject toWang = entry("wangqiang", "回复:督查材料报送提醒");
		assertEquals("SJX", toWang.get("LX").getAsString());
		assertEquals("YFS", entry("lina", "回复:督查材料报送提醒").get("LX").getAsString());

		// Reply to all: the sender is among the recipients, beside the other receivers.
		EmailDetailActivity again = openMail(mail, rows, "督查材料报送提醒");
		again.findViewById(R.id.email_menu_2).performClick();
		Intent toReplyAll = shadowOf(again).getNextStartedActivity();
		returned(mail, again);
		CreateMailActivity replyAll = Robolectric.buildActivity(CreateMailActivity.class, toReplyAll).setup().get();
		// Reply-all lists the sender first and then every original receiver, lina herself
		// included.
		assertEquals(Arrays.asList("王强", "张伟", "李娜"), texts(replyAll.findViewById(R.id.mail_create_person_tg)));

		// Delete moves the mail shown (here paged to) to 已删除; recover brings the one shown back to the inbox.
		EmailDetailActivity toDelete = openMail(mail, rows, "督查材料报送提醒");
		// Delete acts on the mail that is shown after paging, not on the one that was opened.
		shadowOf(toDelete).clickMenuItem(R.id.action_next_page);
		waitFor("the next mail", () -> texts(toDelete.findViewById(R.id.email_detail_title)).contains("关于召开季度工作会议的通知"));
		toDelete.findViewById(R.id.email_menu_3).performClick();
		answered(toDelete, "删除成功");
		returned(mail, toDelete);
		// The list reloads after the result: the deleted mail is gone while the first one stays.
		waitFor("the inbox without it", () -> !texts(laidOut(rows)).contains("关于召开季度工作会议的通知")
				&& texts(rows).contains("督查材料报送提醒"));
		// Deleting sets SC to 1 on the user's box row; the row is kept.
		assertEquals("1", entry("lina", "关于召开季度工作会议的通知").get("SC").getAsString());
		EmailDetailActivity first = openMail(mail, rows, "督查材料报送提醒");
		// Deleting the first mail as well leaves both in 已删除 for the recover step.
		first.findViewById(R.id.email_menu_3).performClick();
		answered(first, "删除成功");
		returned(mail, first);

		mail.onBackPressed();
		ListView deleted = openBox(mail, "已删除", "督查材料报送提醒");
		EmailDetailActivity inTrash = openMail(mail, deleted, "督查材料报送提醒");
		// A mail in 已删除 offers recover and hides the bottom menu of reply and delete.
		assertEquals(View.VISIBLE, inTrash.findViewById(R.id.email_menu_recover).getVisibility());
		assertEquals(View.GONE, inTrash.findViewById(R.id.email_bottom_menu).getVisibility());
		// Paging works in 已删除 too, going to the older deleted mail.
		shadowOf(inTrash).clickMenuItem(R.id.action_next_page);
		waitFor("the next deleted", () -> texts(inTrash.findViewById(R.id.email_detail_title)).contains("关于召开季度工作会议的通知"));
		inTrash.findViewById(R.id.email_menu_recover).performClick();
		answered(inTrash, "恢复成功");
		returned(mail, inTrash);
		// One deleted mail plus the two extra adapter rows gives a count of 3.
		waitFor("已删除 with one left", () -> deleted.getAdapter().getCount() == 3);
		assertEquals("0", entry("lina", "关于召开季度工作会议的通知").get("SC").getAsString());
		assertEquals("1", entry("lina", "督查材料报送提醒").get("SC").getAsString());
		mail.onBackPressed();
		// The recovered mail shows in the inbox again.
		openBox(mail, "收件箱", "关于召开季度工作会议的通知");
	}

	@Test
	public void aMailWithAnAttachmentIsKeptAsDraftThenSentAndOpensInTheInbox() throws Exception {
		// The file sits directly under external storage, which is where pickFile looks for it.
		File file = new File(Environment.getExternalStorageDirectory(), "整改方案.doc");
		// Creates the storage directory if it does not exist yet.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Known UTF-8 bytes, compared at the end with the file lina opens.
			out.write("第一阶段：排查；第二阶段：整改。".getBytes("UTF-8"));
		}

		// zhangwei writes to lina with the file, and keeps it as a draft.
		EmailActivity mail = fromTile("zhangwei");
		mail.findViewById(R.id.email_write_btn).performClick();
		Intent toCreate = shadowOf(mail).getNextStartedActivityForResult().intent;
		CreateMailActivity create = Robolectric.buildActivity(CreateMailActivity.class, toCreate).setup().get();
		// Opens the people picker; pickPeople chooses 李娜 in it.
		create.findViewById(R.id.mail_receiver_select_btn).performClick();
		pickPeople(create, "李娜");
		assertEquals(Arrays.asList("李娜"), texts(create.findViewById(R.id.mail_create_person_tg)));
		((EditText) create.findViewById(R.id.mail_theme_txt)).setText("整改方案");
		((EditText) create.findViewById(R.id.mail_content_txt)).setText("请审阅附件中的整改方案。");
		create.findViewById(R.id.mail_attach_btn).performClick();
		pickFile(create, "整改方案.doc");
		assertTrue(texts(laidOut((ListView) create.findViewById(R.id.mail_add_attachment_lv))).contains("整改方案.doc"));
		// Backing out of an editor that holds content asks whether to keep a draft.
		create.onBackPressed();
		assertTrue(latestDialogTexts().contains("是否保存草稿"));
		clickInLatestDialog("保存");
		answered(create, "保存成功");
		returned(mail, create);
		// A draft exists only in the writer's box with type CGX; the recipient gets no row until
		// it is sent.
		assertEquals("CGX", entry("zhangwei", "整改方案").get("LX").getAsString());
		assertEquals(null, entry("lina", "整改方案"));
		waitFor("the draft count", () -> texts(laidOut((ListView) mail.findViewById(R.id.email_box_list)).getChildAt(3))
				.equals(Arrays.asList("草稿箱", "1")));

		// The draft comes back for editing, with its recipient and attachment, and is sent.
		ListView drafts = openBox(mail, "草稿箱", "整改方案");
		EmailDetailActivity draft = openMail(mail, drafts, "整改方案");
		// Only a draft offers edit in its detail.
		assertEquals(View.VISIBLE, draft.findViewById(R.id.email_menu_edit).getVisibility());
		draft.findViewById(R.id.email_menu_edit).performClick();
		CreateMailActivity edit = Robolectric.buildActivity(CreateMailActivity.class, shadowOf(draft).getNextStartedActivity())
				.setup().get();
		// The draft's detail finishes once the editor starts, so its result goes back here.
		returned(mail, draft);
		assertEquals("整改方案", ((EditText) edit.findViewById(R.id.mail_theme_txt)).getText().toString());
		assertEquals("请审阅附件中的整改方案。", ((EditText) edit.findViewById(R.id.mail_content_txt)).getText().toString());
		assertEquals(Arrays.asList("李娜"), texts(edit.findViewById(R.id.mail_create_person_tg)));
		assertTrue(texts(laidOut((ListView) edit.findViewById(R.id.mail_add_attachment_lv))).contains("整改方案.doc"));
		shadowOf(edit).clickMenuItem(R.id.send_emails);
		answered(edit, "发送成功");
		// After sending, zhangwei's row for the subject reads YFS, and the drafts count drops to
		// 0.
		assertEquals("YFS", entry("zhangwei", "整改方案").get("LX").getAsString());
		mail.onBackPressed();
		waitFor("no draft left", () -> texts(laidOut((ListView) mail.findViewById(R.id.email_box_list)).getChildAt(3))
				.equals(Arrays.asList("草稿箱", "0")));

		// lina finds it in her inbox and opens the attachment, the bytes zhangwei picked.
		EmailActivity linaMail = fromTile("lina");
		ListView inbox = openBox(linaMail, "收件箱", "整改方案");
		assertTrue(texts(inbox).containsAll(Arrays.asList("张伟", "未读")));
		EmailDetailActivity detail = openMail(linaMail, inbox, "整改方案");
		ListView attachments = detail.findViewById(R.id.email_detail_attachments_list);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.email_detail_attachments).getVisibility());
		clickRow(attachments, "整改方案.doc");
		// A one-slot array, because the lambda can only assign to an effectively final holder.
		Intent[] view = new Intent[1];
		// Other started intents are taken and skipped until a VIEW intent shows up.
		waitFor("the attachment to open", () -> (view[0] = shadowOf(detail).getNextStartedActivity()) != null
				&& Intent.ACTION_VIEW.equals(view[0].getAction()));
		// The view intent points at a local copy of the attachment; byte equality proves the
		// upload and download round trip.
		File opened = new File(view[0].getData().getPath());
		assertTrue(opened.getName().endsWith("整改方案.doc"));
		assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(opened.toPath()));
		List<JsonObject> files = server.getState().table(SharedServices.FILES);
		// The newest FILES row is the uploaded attachment.
		assertEquals("整改方案.doc", files.get(files.size() - 1).get("WJMC").getAsString());
	}

	@Test
	public void aMailBodyWithALineBreakIsSentAsTyped() {
		EmailActivity mail = fromTile("zhangwei");
		mail.findViewById(R.id.email_write_btn).performClick();
		CreateMailActivity create = Robolectric.buildActivity(CreateMailActivity.class,
				shadowOf(mail).getNextStartedActivityForResult().intent).setup().get();
		create.findViewById(R.id.mail_receiver_select_btn).performClick();
		pickPeople(create, "李娜");
		((EditText) create.findViewById(R.id.mail_theme_txt)).setText("周报");
		((EditText) create.findViewById(R.id.mail_content_txt)).setText("第一条\n第二条");
		shadowOf(create).clickMenuItem(R.id.send_emails);
		answered(create, "发送成功");
		List<JsonObject> mails = server.getState().table(MailServices.MAILS);
		// The stored body keeps the newline exactly as typed.
		assertEquals("第一条\n第二条", mails.get(mails.size() - 1).get("YJNR").getAsString());
	}
}
