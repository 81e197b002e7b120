package selrobex.Mcdonalds;
import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class DbgTest {
	@Test public void dbg() throws Exception {
		Splash s = AppRun.splash();
		for (int i = 0; i < 10; i++) { Thread.sleep(300); shadowOf(Looper.getMainLooper()).idle();
			System.out.println("DBG " + s.messageText.getText() + " " + s.retryButton.getVisibility() + " " + com.daldelor.common.CommonUtil.getIMEI(s)); }
	}
}
