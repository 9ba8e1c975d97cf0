/*
 * Checks that Json2JavaTool.toJavaObject fills a model class from a JSONObject key by key. Strings
 * are copied as they stand, so "1,000" stays "1,000". A number fills the numeric earnings field
 * and a nested object fills a nested model. A string array becomes a String[], and an array of
 * objects becomes a list of models. Asking for String returns the object's own text, and fields
 * with no key keep their initial value.
 */
package com.lorrinex.weilicai.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorrinex.weilicai.net.model.CreateOrder;
import com.lorrinex.weilicai.net.model.HomeProduct;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** org.json comes from android-all, hence the Robolectric runner. */
@RunWith(RobolectricTestRunner.class)
public class Json2JavaToolTest {

	@Test
	public void mapsOrderWithNestedCouponAndStringArrays() throws Exception {
		// productType is the text "3" at the top level but an array inside coupon, so each key has
		// to be matched against the fields of the class being filled at that level; unknownKey
		// matches no field at all.
		JSONObject data = new JSONObject("{\"orderNo\":\"D20160301001\",\"amount\":\"1,000\","
				+ "\"earnings\":12.5,\"productType\":\"3\",\"unknownKey\":\"x\","
				+ "\"coupon\":{\"id\":\"77\",\"discount\":\"20\",\"rules\":[\"满1000可用\",\"限散标\"],"
				+ "\"productType\":[\"3\",\"5\"]}}");

		CreateOrder order = Json2JavaTool.toJavaObject(CreateOrder.class, data);

		assertEquals("D20160301001", order.orderNo);
		assertEquals("1,000", order.amount);
		assertEquals(12.5, order.earnings, 1e-9);
		assertNull(order.payAmount);
		assertEquals("77", order.coupon.id);
		assertArrayEquals(new String[] { "满1000可用", "限散标" }, order.coupon.rules);
		assertArrayEquals(new String[] { "3", "5" }, order.coupon.productType);
		// keys the reply lacks keep the model's initialisers
		assertEquals("", order.coupon.desc);
		// String results hand the raw object back to the caller
		assertEquals(data.toString(), Json2JavaTool.toJavaObject(String.class, data));
	}

	@Test
	public void mapsHomeProductBannerList() throws Exception {
		JSONObject data = new JSONObject("{\"isShow\":\"1\",\"second\":\"3600\",\"bannerList\":["
				+ "{\"productTitle\":\"新手专享\",\"productImage\":\"http://img/1.png\",\"isShare\":\"1\"},"
				+ "{\"productTitle\":\"月月盈\",\"productIsH5\":\"0\"}]}");

		HomeProduct home = Json2JavaTool.toJavaObject(HomeProduct.class, data);

		assertEquals("3600", home.second);
		assertEquals(2, home.bannerList.size());
		assertEquals("新手专享", home.bannerList.get(0).productTitle);
		assertEquals("http://img/1.png", home.bannerList.get(0).productImage);
		assertEquals("0", home.bannerList.get(1).productIsH5);
		// Keys missing from an element of the list leave that element's field null as well.
		assertNull(home.bannerList.get(1).productImage);
	}
}
