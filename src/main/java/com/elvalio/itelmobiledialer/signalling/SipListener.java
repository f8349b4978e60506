package com.elvalio.itelmobiledialer.signalling;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.UUID;

/**
 * The engine's network thread: sends the REGISTER, waits a while for its answer, then hands
 * every datagram from the server to the main thread. No answer, a closed socket or a bad
 * address hands null.
 */
final class SipListener implements Runnable {
	private final DatagramSocket socket;
	private final String host;
	private final int port;

	SipListener(DatagramSocket socket, String host, int port) {
		this.socket = socket;
		this.host = host;
		this.port = port;
	}

	@Override
	public void run() {
		byte[] buffer = new byte[65536];
		try {
			InetSocketAddress server = new InetSocketAddress(InetAddress.getByName(host), port);
			SipMessage register = SipMessage.request("REGISTER", SIPProvider.username, SIPProvider.username,
					UUID.randomUUID().toString(), 1);
			register.headers.put("Authorization", SipMessage.digest(SIPProvider.username, SIPProvider.password,
					register.header("Call-ID")));
			byte[] data = register.encode();
			SIPProvider.server = server;
			socket.setSoTimeout(3000);
			socket.send(new DatagramPacket(data, data.length, server));
			while (true) {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				socket.setSoTimeout(0);
				SIPProvider.handler.post(new SipMessageTask(socket, SipMessage.parse(buffer, packet.getLength())));
			}
		} catch (IOException | IllegalArgumentException e) {
			SIPProvider.handler.post(new SipMessageTask(socket, null));
		}
	}
}
