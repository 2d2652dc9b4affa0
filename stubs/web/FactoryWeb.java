// Stand-in for the factories' ASP.NET web server, which can't be had here. It serves the three pages
// whose text the app reads (loginvarification.aspx, Forgetpwd.aspx, pwd.aspx), each an HTML page with
// its message between [ and ], worked out from the `farmer` table of the factory database it is pointed at.
package web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class FactoryWeb {
    private final String jdbcUrl, user, password;

    FactoryWeb(String jdbcUrl, String user, String password) {
        this.jdbcUrl = jdbcUrl;
        this.user = user;
        this.password = password;
    }

    /** Serves the pages on each port, on this machine's loopback address, from the given factory database. */
    public static void start(String jdbcUrl, String user, String password, int... ports) throws Exception {
        Class.forName("org.mariadb.jdbc.Driver");
        FactoryWeb web = new FactoryWeb(jdbcUrl, user, password);
        for (int port : ports) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            for (String page : new String[] {"/loginvarification.aspx", "/Forgetpwd.aspx", "/pwd.aspx"}) {
                server.createContext(page, web::serve);
            }
            server.start();
        }
    }

    private void serve(HttpExchange exchange) throws java.io.IOException {
        String query = exchange.getRequestURI().getQuery();
        String code = query != null && query.startsWith("code=") ? query.substring(5) : "";
        String message;
        try (Connection con = DriverManager.getConnection(jdbcUrl, user, password)) {
            message = answer(con, exchange.getRequestURI().getPath(), code);
        } catch (Exception e) {
            message = "Error: " + e.getMessage();
        }
        byte[] body = ("<html><body>[" + message + "]</body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String answer(Connection con, String page, String code) throws Exception {
        PreparedStatement find = con.prepareStatement("select fempname from farmer where code=?");
        find.setString(1, code);
        ResultSet rs = find.executeQuery();
        if (!rs.next()) {
            return "Code " + code + " is not known";
        }
        String stored = rs.getString("fempname");
        if (!page.equals("/loginvarification.aspx")) {
            return stored.isEmpty() ? "Code " + code + " is not registered" : "Your password is " + stored;
        }
        if (!stored.isEmpty()) {
            return "Code " + code + " is already registered";
        }
        String made = String.valueOf(1000 + new SecureRandom().nextInt(9000));
        PreparedStatement store = con.prepareStatement("update farmer set fempname=? where code=?");
        store.setString(1, made);
        store.setString(2, code);
        store.executeUpdate();
        return "Registered, your password is " + made;
    }
}
