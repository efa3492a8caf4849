// Stand-in server part: the stream sink that accepts the broadcaster's push in place of a live streaming server.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Receiving end of the broadcast push. Accepts publisher connections in the recordlib publisher's
 * wire format (a first line "PUBLISH <path>", then packets) and counts the bytes after that line
 * per stream path. stop() and drop() close live connections, which the publisher reports as a drop.
 */
public final class StreamSink {
    private final Map<String, AtomicLong> bytes = new ConcurrentHashMap<>();
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
    private ServerSocket server;

    /** Listens on 127.0.0.1:port (0 picks a free port). */
    public synchronized void start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        final ServerSocket listening = server;
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = listening.accept();
                    connections.add(socket);
                    Thread reader = new Thread(() -> receive(socket), "stream_sink_reader");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException closed) {
                    return;
                }
            }
        }, "stream_sink");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void receive(Socket socket) {
        try (InputStream in = socket.getInputStream()) {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) >= 0 && c != '\n') {
                line.write(c);
            }
            String header = line.toString("UTF-8");
            if (!header.startsWith("PUBLISH ")) {
                return;
            }
            AtomicLong count = bytes.computeIfAbsent(header.substring(8), path -> new AtomicLong());
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) >= 0) {
                count.addAndGet(read);
            }
        } catch (IOException dropped) {
            // the publisher went away
        } finally {
            connections.remove(socket);
        }
    }

    public synchronized void stop() throws IOException {
        if (server != null) {
            server.close();
            server = null;
        }
        drop();
    }

    /** Closes the live connections, as a network failure would; new ones are still accepted. */
    public void drop() throws IOException {
        for (Socket socket : connections) {
            socket.close();
        }
    }

    /** The push URL of a stream path such as "/live/room1". */
    public synchronized String url(String path) {
        return "rtmp://127.0.0.1:" + server.getLocalPort() + path;
    }

    /** Bytes received so far on a stream path (0 if never pushed). */
    public long bytes(String path) {
        AtomicLong count = bytes.get(path);
        return count == null ? 0 : count.get();
    }
}
