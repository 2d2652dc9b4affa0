package files;

import android.os.StrictMode;
import android.util.Log;

import java.sql.Connection;
import java.sql.DriverManager;

// Opens the app's database connections, on MariaDB, which stands in for the factories' SQL server.
// The federation server's addresses and its database's name and credentials are Java system properties.
public class ConnectionClass {

    public Connection CONN(String ip, String usr, String db, String pwd) {
        // The factory list and the menu open their connections on the main thread
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        try {
            Class.forName("org.mariadb.jdbc.Driver");
            return DriverManager.getConnection("jdbc:mariadb://" + ip + "/" + db, usr, pwd);
        } catch (Exception e) {
            Log.e("ERROR", e.toString());
            return null;
        }
    }

    public Connection CONNFed() {
        return CONNFedAt(System.getProperty("sugarfed.fed", "127.0.0.1"));
    }

    public Connection CONNFedAlter() {
        return CONNFedAt(System.getProperty("sugarfed.fedalter", "localhost"));
    }

    private Connection CONNFedAt(String ip) {
        return CONN(ip, System.getProperty("sugarfed.feduser", "sugarfed"),
                System.getProperty("sugarfed.feddb", "sugarfed"),
                System.getProperty("sugarfed.fedpwd", "sugarfed"));
    }
}
