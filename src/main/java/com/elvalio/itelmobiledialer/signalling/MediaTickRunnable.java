package com.elvalio.itelmobiledialer.signalling;

import com.elvalio.itelmobiledialer.media.CallQualityMonitor;

/**
 * While a call is connected, sends a media packet to the other side every 500 ms and counts one
 * packet expected from it; the packets that arrive are counted by the engine.
 */
final class MediaTickRunnable implements Runnable {

	@Override
	public void run() {
		if (SIPProvider.invite != null && SIPProvider.callStart > 0) {
			CallQualityMonitor.packetExpected();
			SipMessage packet = SIPProvider.inCall("RTP");
			packet.body = "gain=" + SIPProvider.outGain;
			SIPProvider.send(packet);
			SIPProvider.handler.postDelayed(this, 500);
		}
	}
}
