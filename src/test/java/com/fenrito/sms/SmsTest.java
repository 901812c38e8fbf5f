/*
 * Opens the SMS screen from its home tile and picks two contacts, which are listed as
 * "(name)number," entries in pick order. Sending without content shows a toast and leaves the
 * server's "sms" table empty. With content, one row is stored holding the text, the sender and a
 * JSR array of recipients.
 */
package com.fenrito.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.fenrito.journal.JournalTest;
import com.fenrito.mobile.android.dbdc.OaTestCase;
import com.fenrito.mobile.android.dbdc.R;
import com.fenrito.sms.activity.SMSActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A text to picked people from the home tile; empty content is refused on the screen. */
public class SmsTest extends OaTestCase {

	@Test
	public void aTextReachesTheServerAndEmptyContentIsRefused() {
		SMSActivity sms = JournalTest.openTile("lina", "发短信", SMSActivity.class);
		sms.findViewById(R.id.sms_person_select).performClick();
		pickPeople(sms, "张伟", "王强");
		assertEquals("(张伟)13800000001,(王强)13800000003,", ((TextView) sms.findViewById(R.id.sms_person)).getText().toString());

		sms.findViewById(R.id.sms_send).performClick();
		assertEquals("短信内容不能为空", ShadowToast.getTextOfLatestToast());
		// The refusal happens on the screen, so no request reaches the server's sms table.
		assertTrue(server.getState().table("sms").isEmpty());

		((EditText) sms.findViewById(R.id.sms_content)).setText("下午三点在三楼会议室开会");
		sms.findViewById(R.id.sms_send).performClick();
		waitFor("the sent dialog", () -> latestDialogTexts().contains("发送成功"));
		List<JsonObject> sent = server.getState().table("sms");
		assertEquals(1, sent.size());
		assertEquals("下午三点在三楼会议室开会", sent.get(0).get("DXNR").getAsString());
		assertEquals("lina", sent.get(0).get("FSR").getAsString());
		// JSR keeps the order in which people were picked, so index 1 is the second person picked.
		assertEquals("13800000003", sent.get(0).getAsJsonArray("JSR").get(1).getAsJsonObject().get("SJHM").getAsString());
	}
}
