/*
 * Screen that shows the mailesong layout and wires its contact button to a ContactClickListener
 * bound to this activity.
 */
package selrobex.Mcdonalds;

import android.os.Bundle;
import android.widget.Button;

public class Mailesong extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mailesong);
		Button contactButton = (Button) findViewById(R.id.contact);
		contactButton.setOnClickListener(new ContactClickListener(this));
	}
}
