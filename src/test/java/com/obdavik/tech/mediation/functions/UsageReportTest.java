/*
 * Checks that the mediation extension's init mails one usage report to a local GreenMail SMTP
 * server when the running activity is a plain Activity, sends nothing on a second init of the same
 * context, and sends nothing when TestHost.VendorActivity runs. Before each test, startServer
 * starts GreenMail and points the mail.smtp.host and mail.smtp.port system properties at it. After
 * each test, stopServer clears both properties and stops the server.
 */
package com.obdavik.tech.mediation.functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.obdavik.tech.TestHost;
import com.obdavik.tech.mediation.MediationExtension;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Init's usage-violation report, mailed to an SMTP server on this machine that the mail.smtp.*
 * system properties name.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageReportTest {
	/**
	 * The same string goes to init and must appear verbatim in the mailed body.
	 */
	private static final String INIT_ARGUMENT = "{\"admob\": {\"banner\": \"copied-banner-unit\"}}";
	private GreenMail m_smtpServer;

	@Before
	public void startServer() {
		// Port 0 lets GreenMail bind any free port, so the real port is read back from getSmtp()
		// for the system property.
		m_smtpServer = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		// Creates the GreenMail account for Config.EMAIL, with that address as login and
		// Config.PASSWORD as password.
		m_smtpServer.setUser(Config.EMAIL, Config.EMAIL, Config.PASSWORD);
		m_smtpServer.start();
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", String.valueOf(m_smtpServer.getSmtp().getPort()));
	}

	@After
	public void stopServer() {
		// Clearing the properties before stopping keeps a later test from mailing a port nothing
		// listens on.
		System.clearProperty("mail.smtp.host");
		System.clearProperty("mail.smtp.port");
		m_smtpServer.stop();
	}

	@Test
	public void anActivityOutsideTheVendorPackagesIsReportedOnce() throws Exception {
		Activity activity = TestHost.start(Activity.class);
		FREContext context = new MediationExtension().createContext("");

		assertEquals("true", TestHost.call(context, "init", FREObject.newObject(INIT_ARGUMENT)).toString());
		// Waits up to 10000 ms for one message; a timeout returns false and fails the test.
		assertTrue(m_smtpServer.waitForIncomingEmail(10000, 1));
		String body = GreenMailUtil.getBody(m_smtpServer.getReceivedMessages()[0]);
		assertTrue(body.contains(activity.getApplicationContext().getPackageName()));
		assertTrue(body.contains(INIT_ARGUMENT));

		TestHost.call(context, "init", FREObject.newObject(INIT_ARGUMENT));
		// Waiting for a total of 2 messages must time out after 1000 ms, proving the second init
		// mailed nothing.
		assertFalse(m_smtpServer.waitForIncomingEmail(1000, 2));
	}

	@Test
	public void anActivityOfTheVendorIsNotReported() throws Exception {
		TestHost.start(TestHost.VendorActivity.class);
		FREContext context = new MediationExtension().createContext("");

		TestHost.call(context, "init", FREObject.newObject(INIT_ARGUMENT));
		// Even one message within 1000 ms fails the test.
		assertFalse(m_smtpServer.waitForIncomingEmail(1000, 1));
	}
}
