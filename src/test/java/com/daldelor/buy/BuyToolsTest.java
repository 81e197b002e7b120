/*
 * Checks BuyTools.getQueryString: keys come out sorted, with appkey first and sign last.
 */
package com.daldelor.buy;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuyToolsTest {

	@Test
	public void signsRawValuesInKeyOrderAndEncodesQueryValues() {
		// HashMap gives no key order, so the sorted query shows that getQueryString sorts keys
		// itself. 北京 and a b&c are encoded in the query but signed raw.
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", "1");
		params.put("city", "北京");
		params.put("keyword", "a b&c");
		params.put("format", "json");
		// SHA-1 of "key1" + "city北京formatjsonkeyworda b&cpage1" + "sec2", upper-case hex
		assertEquals("appkey=key1&city=%E5%8C%97%E4%BA%AC&format=json&keyword=a+b%26c&page=1"
				+ "&sign=80FD672B17EE8EBBCAC91E7A943902CD2A353AF3", BuyTools.getQueryString("key1", "sec2", params));
	}
}
