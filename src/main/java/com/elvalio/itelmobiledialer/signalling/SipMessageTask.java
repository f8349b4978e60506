package com.elvalio.itelmobiledialer.signalling;

import java.net.DatagramSocket;

/** Hands one message from the server to the engine on the main thread, unless the engine has restarted since. */
final class SipMessageTask implements Runnable {
	private final DatagramSocket socket;
	private final SipMessage message;

	SipMessageTask(DatagramSocket socket, SipMessage message) {
		this.socket = socket;
		this.message = message;
	}

	@Override
	public void run() {
		if (socket == SIPProvider.socket) {
			SIPProvider.handle(message);
		}
	}
}
