package com.belnetix.LittleHandsLite.Email;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one plain text mail over SMTP, logging in with the given user and password.
 */
public class GMailSender extends javax.mail.Authenticator {
	// Mail server settings; the defaults are Gmail's SSL SMTP server.
	public static String host = "smtp.gmail.com";
	public static int port = 465;
	public static boolean ssl = true;

	private String user;
	private String password;
	private String[] to;
	private String from;
	private String subject;
	private String body;

	public GMailSender(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public void setTo(String[] to) {
		this.to = to;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password);
	}

	/**
	 * Returns true once the server has accepted the mail. Server and address errors are thrown.
	 */
	public boolean send() throws Exception {
		Properties props = new Properties();
		props.put("mail.smtp.host", host);
		props.put("mail.smtp.port", String.valueOf(port));
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.ssl.enable", String.valueOf(ssl));

		Session session = Session.getInstance(props, this);
		MimeMessage msg = new MimeMessage(session);
		msg.setFrom(new InternetAddress(from));
		InternetAddress[] addresses = new InternetAddress[to.length];
		for (int i = 0; i < to.length; i++) {
			addresses[i] = new InternetAddress(to[i]);
		}
		msg.setRecipients(Message.RecipientType.TO, addresses);
		msg.setSubject(subject);
		msg.setSentDate(new java.util.Date());
		msg.setText(body);

		Transport.send(msg);
		return true;
	}
}
