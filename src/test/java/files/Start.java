package files;

import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import web.FactoryWeb;

// Starts the app here (not a test): the factory web server's stand-in beside MariaDB, then MainActivity in
// Robolectric, and prints the factories that its login screen lists.
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        FactoryWeb.start("jdbc:mariadb://127.0.0.1/sugarfed", "sugarfed", "sugarfed", 8096);
        MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
        Spinner factories = app.findViewById(R.id.spinfactory);
        for (int i = 0; i < factories.getCount(); i++) {
            System.out.println(factories.getItemAtPosition(i));
        }
    }
}
