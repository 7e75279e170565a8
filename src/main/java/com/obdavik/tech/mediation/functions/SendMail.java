package com.obdavik.tech.mediation.functions;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

/**
 * Sends one plain-text mail from Config.EMAIL off the calling thread. The SMTP server and its
 * options are the mail.smtp.* system properties, so the deployment chooses them.
 */
class SendMail extends AsyncTask<Void, Void, Void> {
	private static final String TAG = "SendMail";

	private String m_to;
	private String m_subject;
	private String m_body;

	public SendMail(Context context, String to, String subject, String body) {
		m_to = to;
		m_subject = subject;
		m_body = body;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Session session = Session.getInstance(System.getProperties());

		try {
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(Config.EMAIL));
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(m_to));
			message.setSubject(m_subject);
			message.setText(m_body);
			Transport.send(message, Config.EMAIL, Config.PASSWORD);
		} catch (MessagingException e) {
			Log.e(TAG, "Failed to send mail: " + e.getMessage());
		}
		return null;
	}
}
