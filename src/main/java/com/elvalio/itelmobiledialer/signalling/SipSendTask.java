package com.elvalio.itelmobiledialer.signalling;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/** Sends one datagram off the main thread; a lost datagram is lost as UDP loses it. */
final class SipSendTask implements Runnable {
	private final DatagramSocket socket;
	private final DatagramPacket packet;

	SipSendTask(DatagramSocket socket, DatagramPacket packet) {
		this.socket = socket;
		this.packet = packet;
	}

	@Override
	public void run() {
		try {
			socket.send(packet);
		} catch (IOException e) {
			// not sent: lost, as any datagram may be
		}
	}
}
