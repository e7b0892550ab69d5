// Stand-in for the report server: on a free loopback port, it keeps and prints each report and
// answers 200.
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReportServer {
    public final List<String> reports = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public ReportServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/report", exchange -> {
            String report = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            System.out.println("ReportServer received: " + report);
            reports.add(report);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/report";
    }

    public void stop() {
        server.stop(0);
    }
}
