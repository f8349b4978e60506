package com.elvalio.itelmobiledialer.signalling;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A SIP request or response in plain text: the start line, "Name: value" headers, an empty line
 * and the body. A request names its target user in To and its sender in From.
 */
public final class SipMessage {
	/** The request method, null for a response. */
	public String method;
	public int status;
	public final Map<String, String> headers = new LinkedHashMap<String, String>();
	public String body = "";

	public static SipMessage request(String method, String from, String to, String callId, int cseq) {
		SipMessage m = new SipMessage();
		m.method = method;
		m.headers.put("From", from);
		m.headers.put("To", to);
		m.headers.put("Call-ID", callId);
		m.headers.put("CSeq", cseq + " " + method);
		return m;
	}

	/** The response to this request: same From, To, Call-ID and CSeq. */
	public SipMessage response(int status) {
		SipMessage m = new SipMessage();
		m.status = status;
		for (String name : new String[] {"From", "To", "Call-ID", "CSeq"}) {
			m.headers.put(name, header(name));
		}
		return m;
	}

	public String header(String name) {
		return headers.get(name);
	}

	/** The method the CSeq names, so a response tells which request it answers. */
	public String cseqMethod() {
		String cseq = header("CSeq");
		return cseq == null ? "" : cseq.substring(cseq.indexOf(' ') + 1);
	}

	public byte[] encode() {
		StringBuilder text = new StringBuilder(method != null
				? method + " sip:" + header("To") + " SIP/2.0\r\n" : "SIP/2.0 " + status + "\r\n");
		for (Map.Entry<String, String> h : headers.entrySet()) {
			text.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
		}
		byte[] content = body.getBytes(StandardCharsets.UTF_8);
		text.append("Content-Length: ").append(content.length).append("\r\n\r\n").append(body);
		return text.toString().getBytes(StandardCharsets.UTF_8);
	}

	public static SipMessage parse(byte[] data, int length) {
		String text = new String(data, 0, length, StandardCharsets.UTF_8);
		int end = text.indexOf("\r\n\r\n");
		String[] lines = text.substring(0, end).split("\r\n");
		SipMessage m = new SipMessage();
		String[] start = lines[0].split(" ");
		if (start[0].equals("SIP/2.0")) {
			m.status = Integer.parseInt(start[1]);
		} else {
			m.method = start[0];
		}
		for (int i = 1; i < lines.length; i++) {
			int colon = lines[i].indexOf(": ");
			m.headers.put(lines[i].substring(0, colon), lines[i].substring(colon + 2));
		}
		m.headers.remove("Content-Length");
		m.body = text.substring(end + 4);
		return m;
	}

	/** The credential a REGISTER carries: MD5 of user, password and Call-ID, in hex. */
	public static String digest(String user, String password, String callId) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(
					(user + ":" + password + ":" + callId).getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, hash));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
