/*
 * Replacement for the sign-up mail's SMTP server (smtp.gmail.com:587), which can't be reached here:
 * a small SMTP receiver (JDK only) that accepts the app's mail, AUTH included, keeps each message
 * and prints its sender, recipients, subject and decoded body.
 * Run: java stubs/servers/lbnstubs/SmtpReceiver.java [port]
 */
package lbnstubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SmtpReceiver {

    /** One received mail. */
    public static class Mail {
        public String from;
        public final List<String> to = new ArrayList<>();
        public String subject = "";
        public String body = "";
    }

    public static final List<Mail> received = Collections.synchronizedList(new ArrayList<>());

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 587);
        System.out.println("SMTP receiver stand-in on port " + (args.length > 0 ? args[0] : "587"));
    }

    public static ServerSocket start(int port) throws IOException {
        ServerSocket server = new ServerSocket(port);
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket client = server.accept();
                    new Thread(() -> session(client)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    static void session(Socket client) {
        try (Socket socket = client;
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
            reply(out, "220 localhost ESMTP");
            Mail mail = new Mail();
            for (String line; (line = in.readLine()) != null;) {
                String command = line.toUpperCase();
                if (command.startsWith("EHLO") || command.startsWith("HELO")) {
                    // No STARTTLS is offered, while smtp.gmail.com on 587 requires a switch to TLS
                    // before AUTH; a STARTTLS command falls to the catch-all 250 below and no TLS
                    // starts.
                    reply(out, "250-localhost\r\n250-AUTH LOGIN PLAIN\r\n250 OK");
                } else if (command.startsWith("AUTH LOGIN")) {
                    // Both base64 answers are read and dropped, so any username and password are
                    // accepted, unlike the real server, which rejects wrong credentials with 535.
                    reply(out, "334 VXNlcm5hbWU6");
                    in.readLine();
                    reply(out, "334 UGFzc3dvcmQ6");
                    in.readLine();
                    reply(out, "235 Authenticated");
                } else if (command.startsWith("AUTH PLAIN")) {
                    if (line.trim().length() == "AUTH PLAIN".length()) {
                        reply(out, "334 ");
                        in.readLine();
                    }
                    reply(out, "235 Authenticated");
                } else if (command.startsWith("MAIL FROM:")) {
                    mail = new Mail();
                    mail.from = address(line);
                    reply(out, "250 OK");
                } else if (command.startsWith("RCPT TO:")) {
                    // Recipients are taken even with no MAIL FROM first, and DATA later with none
                    // at all, where a real server replies 503 to a bad sequence.
                    mail.to.add(address(line));
                    reply(out, "250 OK");
                } else if (command.startsWith("DATA")) {
                    reply(out, "354 End data with <CR><LF>.<CR><LF>");
                    read(in, mail);
                    received.add(mail);
                    System.out.println("Mail from " + mail.from + " to " + mail.to + ": " + mail.subject + "\n" + mail.body);
                    reply(out, "250 OK queued");
                } else if (command.startsWith("QUIT")) {
                    reply(out, "221 Bye");
                    return;
                } else {
                    // Unknown verbs get 250 here, where a real server replies 500 or 502.
                    reply(out, "250 OK");
                }
            }
        } catch (IOException e) {
            System.out.println("SMTP session ended: " + e);
        }
    }

    static void reply(PrintWriter out, String text) {
        out.print(text + "\r\n");
        out.flush();
    }

    static String address(String line) {
        int open = line.indexOf('<');
        return open < 0 ? line.substring(line.indexOf(':') + 1).trim() : line.substring(open + 1, line.indexOf('>'));
    }

    /** Reads the message up to the lone dot: its Subject header and its body, quoted-printable decoded. */
    static void read(BufferedReader in, Mail mail) throws IOException {
        boolean headers = true;
        boolean quotedPrintable = false;
        StringBuilder body = new StringBuilder();
        for (String line; (line = in.readLine()) != null && !line.equals(".");) {
            if (line.startsWith("."))
                line = line.substring(1);
            if (headers) {
                if (line.isEmpty())
                    headers = false;
                else if (line.toLowerCase().startsWith("subject:"))
                    mail.subject = line.substring(8).trim();
                else if (line.toLowerCase().startsWith("content-transfer-encoding:"))
                    quotedPrintable = line.toLowerCase().contains("quoted-printable");
            } else if (quotedPrintable && line.endsWith("=")) {
                body.append(line, 0, line.length() - 1);
            } else {
                body.append(line).append('\n');
            }
        }
        mail.body = quotedPrintable ? decodeQuotedPrintable(body.toString()) : body.toString();
    }

    static String decodeQuotedPrintable(String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '=' && i + 2 < text.length()) {
                bytes.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                bytes.write(c);
            }
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }
}
