package selrobex.Mcdonalds;

import android.app.Application;

import com.c.a.b.c_2;
import com.c.a.b.d_2;
import com.c.a.b.e_2;

public class AppAplication extends Application {

    @Override
    public void onCreate() {
        // Android requires the superclass call here.
        super.onCreate();

        // default display options for the image loader
        c_2 defaultOptions = new c_2.a_2()
                .a(true)
                .b(true)
                .a();

        // image loader configuration, applied once at startup
        e_2 config = new e_2.a_2(getApplicationContext())
                .a(defaultOptions)
                .a()
                .a(480, 480)
                .a(480,480, null)
                .b();

        // Installed in Application.onCreate, so this setup is done before any activity or service
        // of the app starts.
        d_2.a().a(config);

    }

}
