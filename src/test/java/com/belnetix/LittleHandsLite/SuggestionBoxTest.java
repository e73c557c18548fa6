/*
 * Tests the suggestion box opened from the setup screen's menu. A GreenMail SMTP server on a free
 * loopback port receives whatever `GMailSender` sends. `open` points the sender's static host,
 * port and SSL fields at that server, sets the network state, builds the screen and opens the box,
 * and `reopen` opens it again on the same activity. `send` fills in both fields and clicks send,
 * and `sendAndWait` then drives the main looper until the box closes.
 */
package com.belnetix.LittleHandsLite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;
import javax.mail.internet.MimeMessage;

import com.belnetix.LittleHandsLite.Email.GMailSender;
import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SuggestionBoxTest {
	/**
	 * The rule starts a fresh server for each test; a dynamic port avoids clashes with anything
	 * already listening.
	 */
	@Rule
	public GreenMailRule mail = new GreenMailRule(ServerSetupTest.SMTP.createCopy("127.0.0.1").dynamicPort());

	private SetUpPageActivity activity;

	private Dialog open(boolean online) {
		// Creates the account on the test server that the sender logs in with.
		mail.setUser("suggestions@mailbox.example", "YOUR_PASSWORD");
		// These static fields outlive a single test, so every test sets them again here.
		GMailSender.host = "127.0.0.1";
		GMailSender.port = mail.getSmtp().getPort();
		GMailSender.ssl = false;
		// Online means a connected wifi network; offline clears the active network entirely.
		shadowOf((ConnectivityManager) TestSupport.context().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
		new PasswordClass().setPassword("1234");
		activity = Robolectric.buildActivity(SetUpPageActivity.class).setup().get();
		return reopen();
	}

	private Dialog reopen() {
		shadowOf(activity).clickMenuItem(R.id.sugestion_item);
		activity.getFragmentManager().executePendingTransactions();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Returns the newest toast text; if the click shows no toast, this is the text of an earlier
	 * one.
	 */
	private String send(Dialog box, String suggestion, String address) {
		((TextView) box.findViewById(R.id.sugestion_text)).setText(suggestion);
		((TextView) box.findViewById(R.id.email)).setText(address);
		box.findViewById(R.id.send_sugestion).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void sendMailsTheSuggestionAndClosesTheBox() throws Exception {
		sendAndWait(open(true), "More flags please");
		MimeMessage[] sent = mail.getReceivedMessages();
		// one mail, its recipient list names the box twice
		assertEquals(2, sent.length);
		assertEquals(sent[0].getMessageID(), sent[1].getMessageID());
		// The subject carries the address typed into the box.
		assertEquals("parent@example.com", sent[0].getSubject());
		// The body is the suggestion, a space, two CRLFs, then " version: 1.0".
		assertEquals("More flags please \r\n\r\n version: 1.0", GreenMailUtil.getBody(sent[0]));

		// a second suggestion in the same run arrives too
		sendAndWait(reopen(), "More timers please");
		sent = mail.getReceivedMessages();
		// Received messages accumulate for the whole test, so the second suggestion brings the
		// count from 2 to 4, and index 3 is its second copy.
		assertEquals(4, sent.length);
		assertEquals("More timers please \r\n\r\n version: 1.0", GreenMailUtil.getBody(sent[3]));
	}

	/**
	 * Sending completes off the main thread. The loop polls up to 100 × 50 ms = 5 s, idling the
	 * main looper each time so the posted result can close the box.
	 */
	private void sendAndWait(Dialog box, String suggestion) throws Exception {
		send(box, suggestion, "parent@example.com");
		for (int i = 0; i < 100 && box.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(box.isShowing());
	}

	@Test
	public void incompleteInputShowsItsMessageAndSendsNothing() throws Exception {
		Context c = TestSupport.context();
		Dialog box = open(true);
		// Checks run in order: an empty suggestion, then an empty address, then an address without
		// a valid domain; each shows its own toast.
		assertEquals(c.getString(R.string.type_suggestions), send(box, "", "parent@example.com"));
		assertEquals(c.getString(R.string.type_email), send(box, "More flags", ""));
		assertEquals(c.getString(R.string.type_valid_email), send(box, "More flags", "parent@"));
		// Waits 1.5 s for even one mail; none of the three attempts may send.
		assertFalse(mail.waitForIncomingEmail(1500, 1));
		assertTrue(box.isShowing());
	}

	@Test
	public void withoutNetworkSendIsDisabled() {
		// Without a network, opening the box disables send and shows the no-internet toast
		// straight away.
		Dialog box = open(false);
		assertFalse(box.findViewById(R.id.send_sugestion).isEnabled());
		assertEquals(TestSupport.context().getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
	}
}
