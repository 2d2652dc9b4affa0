/*
 * Shared fixture for the Robolectric tests. reset starts the page server on port 8096 only once,
 * makes AsyncTask work run inline, and rewrites the fedcane, farmer and spclusr tables so every
 * test starts from the same rows. press and click then drive a screen and return the last toast it
 * showed.
 */
package files;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import web.FactoryWeb;

// The tests' data in MariaDB: factory Alpha, whose farmers live in the federation database itself, and
// factory Closed, whose database and web server can't be reached; the web server's stand-in serves Alpha's pages.
final class Farm {
    /**
     * Starting the page server a second time in this process would fail to bind port 8096 again,
     * so this flag stops reset from doing that.
     */
    private static boolean serving;

    static void reset() throws Exception {
        if (!serving) {
            FactoryWeb.start("jdbc:mariadb://127.0.0.1/sugarfed", "sugarfed", "sugarfed", 8096);
            serving = true;
        }
        // Background work runs on the calling thread, so once the main looper is idled, the task's
        // result and its toast are already there.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try (Connection con = new ConnectionClass().CONNFed()) {
            // Clearing before inserting also undoes changes that earlier tests made, such as the
            // password that registration stores for F2.
            for (String table : new String[] {"fedcane", "farmer", "spclusr"}) {
                con.createStatement().executeUpdate("delete from " + table);
            }
            // This row with fid 0 is what fills spinner position 0 on the login screen.
            exec(con, "insert into fedcane (fid, name) values (?, ?)", 0, "Select Factory");
            // The ten flags after the name set which menu buttons are enabled, and the final
            // "8096" is the port that login passes on as the "port" extra.
            exec(con, "insert into fedcane values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", 7, "Alpha",
                    1, 1, 0, 1, 0, 0, 1, 0, 1, 1, 0, 0, "127.0.0.1", "sugarfed", "sugarfed", "sugarfed",
                    "127.0.0.2", "127.0.0.3", "8096");
            // Nothing listens on port 1, so login to Closed reports a connection error and
            // forgot-password reports "Connection refused".
            exec(con, "insert into fedcane (fid, name, ip, usr, pwd, db, port) values (?,?,?,?,?,?,?)", 8,
                    "Closed", "127.0.0.1", "sugarfed", "sugarfed", "closed", "1");
            // F2 has an empty password, so F2 counts as not yet registered.
            exec(con, "insert into farmer values (?,?,?,?), (?,?,?,?)",
                    "F1", "Ravi", "Mohan", "secret", "F2", "Sita", "Ram", "");
            exec(con, "insert into spclusr values (?)", "master");
        }
    }

    private static void exec(Connection con, String sql, Object... values) throws Exception {
        PreparedStatement stmt = con.prepareStatement(sql);
        // Binds each value in turn to the ? marks, which JDBC numbers from 1.
        for (int i = 0; i < values.length; i++) {
            stmt.setObject(i + 1, values[i]);
        }
        stmt.executeUpdate();
    }

    /** Fills the login screen, presses the button and gives the message that its task shows. */
    static String press(MainActivity a, String factory, String code, String password, int button) {
        a.spinfac.setSelection(a.getpos(factory));
        a.edtuserid.setText(code);
        a.edtpass.setText(password);
        return click(a, button);
    }

    static String click(Activity a, int button) {
        // Without this reset, a click that shows no toast would return the toast left over from an
        // earlier click.
        ShadowToast.reset();
        a.findViewById(button).performClick();
        // Runs the tasks posted to the main looper, such as a task's completion step, before the
        // toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
