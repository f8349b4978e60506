/*
 * Stand-in for the SIP server the dialer's account points at (settings sip_host, sip_port): a UDP
 * registrar and relay on 127.0.0.1, on a port the system picks (getPort()). REGISTER is accepted
 * when its Authorization is the digest of the user's password from the account list; requests go
 * to the user named in To (404 when that user is not registered), responses back to the user named
 * in From. A PUBLISH is kept and sent to every other user as NOTIFY, and to users registering later.
 */
package stubs;

import com.elvalio.itelmobiledialer.signalling.SipMessage;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class SipServerStub implements Runnable {
    private final DatagramSocket socket;
    private final Map<String, String> accounts;
    private final Map<String, SocketAddress> bindings = new HashMap<String, SocketAddress>();
    private final Map<String, String> presence = new HashMap<String, String>();

    /** Starts serving the accounts (user name to password). */
    public SipServerStub(Map<String, String> accounts) throws IOException {
        this.accounts = accounts;
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this, "SipServerStub");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void stop() {
        socket.close();
    }

    @Override
    public void run() {
        byte[] buffer = new byte[65536];
        try {
            while (true) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                handle(SipMessage.parse(buffer, packet.getLength()), packet.getSocketAddress());
            }
        } catch (IOException e) {
            return;
        }
    }

    private void handle(SipMessage m, SocketAddress sender) throws IOException {
        String from = m.header("From");
        if (m.method == null) {
            send(m, bindings.get(from));
        } else if (m.method.equals("REGISTER")) {
            String password = accounts.get(from);
            boolean valid = password != null
                    && SipMessage.digest(from, password, m.header("Call-ID")).equals(m.header("Authorization"));
            if (valid) {
                bindings.put(from, sender);
            }
            send(m.response(valid ? 200 : 403), sender);
            for (Map.Entry<String, String> status : presence.entrySet()) {
                if (valid && !status.getKey().equals(from)) {
                    notify(status.getKey(), from, status.getValue());
                }
            }
        } else if (!sender.equals(bindings.get(from))) {
            send(m.response(403), sender);
        } else if (m.method.equals("PUBLISH")) {
            presence.put(from, m.body);
            send(m.response(200), sender);
            for (String user : bindings.keySet()) {
                if (!user.equals(from)) {
                    notify(from, user, m.body);
                }
            }
        } else if (bindings.containsKey(m.header("To"))) {
            send(m, bindings.get(m.header("To")));
        } else {
            send(m.response(404), sender);
        }
    }

    private void notify(String from, String to, String body) throws IOException {
        SipMessage m = SipMessage.request("NOTIFY", from, to, UUID.randomUUID().toString(), 1);
        m.body = body;
        send(m, bindings.get(to));
    }

    private void send(SipMessage m, SocketAddress to) throws IOException {
        if (to != null) {
            byte[] data = m.encode();
            socket.send(new DatagramPacket(data, data.length, to));
        }
    }
}
