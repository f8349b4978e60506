/*
 * Stand-in for the mobile top-up server. A TCP server on 127.0.0.1 (a free port) speaking the
 * app's top-up protocol: text lines, fields joined by ';', each request COMMAND;account;fields.
 * It serves an operator catalog with sub-entries and the balance details, asks to confirm each
 * top-up with a fresh random code (recording it as pending), then records it as done and lowers the
 * account's balance, or as failed for a wrong code or an amount over the balance; it answers the
 * balance query and returns the account's recorded rows having the asked statuses, newest first.
 */
package stubs;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class TopUpServerStub implements Runnable {
    private static final String[][] CATALOG = { { "Alpha", "Prepaid", "Postpaid" }, { "Beta", "Prepaid" } };
    private final ServerSocket server;
    private final Map<String, Integer> balances = new HashMap<>();
    // _id, number (the account), amount, status (1 done, 0 failed, 2 pending), date
    private final List<String[]> rows = new ArrayList<>();
    // account -> row index, operator, amount, code
    private final Map<String, String[]> pending = new HashMap<>();
    private final List<Socket> links = new ArrayList<>();
    private final Random random = new Random();
    /** Request lines received so far. */
    public volatile int requests;

    public TopUpServerStub() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(this).start();
    }

    /** Points the app's top-up settings at this server. */
    public void use(Context context) {
        context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit()
                .putString("topup_host", "127.0.0.1").putInt("topup_port", server.getLocalPort()).commit();
    }

    public synchronized void setBalance(String account, int balance) {
        balances.put(account, balance);
    }

    /** Adds a row as if recorded at the given time. */
    public synchronized void record(String account, String amount, int status, long date) {
        rows.add(new String[] { "" + (rows.size() + 1), account, amount, "" + status, "" + date });
    }

    /** Closes the links to the clients. */
    public synchronized void drop() throws IOException {
        for (Socket link : links) {
            link.close();
        }
    }

    public void close() throws IOException {
        server.close();
        drop();
    }

    @Override
    public void run() {
        try {
            while (true) {
                Socket link = server.accept();
                synchronized (this) {
                    links.add(link);
                }
                new Thread(() -> serve(link)).start();
            }
        } catch (IOException e) {
            // closed
        }
    }

    private void serve(Socket link) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(link.getInputStream(), "UTF-8"));
            PrintWriter out = new PrintWriter(link.getOutputStream(), true);
            for (String line; (line = in.readLine()) != null; ) {
                requests++;
                synchronized (this) {
                    answer(line.split(";", -1), out);
                }
            }
        } catch (IOException e) {
            // link closed
        }
    }

    private void answer(String[] f, PrintWriter out) {
        String account = f[1];
        int balance = balances.getOrDefault(account, 0);
        switch (f[0]) {
        case "CATALOG":
            StringBuilder details = new StringBuilder("DETAILS;BALANCE");
            for (String[] operator : CATALOG) {
                out.println("OPERATOR;" + String.join(";", operator));
                details.append(';').append(operator[0]);
            }
            out.println(details);
            break;
        case "TOPUP": { // amount, operator, sub-entry
            String code = "" + (100000 + random.nextInt(900000));
            record(account, f[2], 2, System.currentTimeMillis());
            pending.put(account, new String[] { "" + (rows.size() - 1), f[3], f[2], code });
            out.println("CONFIRM;" + f[3] + ";" + f[2] + ";" + code);
            break;
        }
        case "CONFIRM": { // operator, amount, code
            String[] p = pending.remove(account);
            int amount = f[3].matches("\\d{1,9}") ? Integer.parseInt(f[3]) : -1;
            boolean ok = p != null && Arrays.asList(p[1], p[2], p[3]).equals(Arrays.asList(f[2], f[3], f[4]))
                    && amount > 0 && amount <= balance;
            if (ok) {
                balances.put(account, balance -= amount);
            }
            if (p != null) {
                rows.get(Integer.parseInt(p[0]))[3] = ok ? "1" : "0";
            }
            out.println("RESULT;" + (ok ? 1 : 0) + ";" + f[3] + ";" + balance);
            break;
        }
        case "BALANCE": // operator
            out.println("BALANCE;" + f[2] + ";" + balance);
            break;
        case "LOG": // statuses
            List<String> statuses = Arrays.asList(f).subList(2, f.length);
            rows.stream().filter(r -> r[1].equals(account) && statuses.contains(r[3]))
                    .sorted((a, b) -> Long.compare(Long.parseLong(b[4]), Long.parseLong(a[4])))
                    .forEach(r -> out.println("ROW;" + String.join(";", r)));
            out.println("LOG");
            break;
        }
    }
}
