package com.dravoro.app.dict.engine.models;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

/** The engine's settings bus: the text size setting reaches open pages; the Arabic variant follows the device. */
@RunWith(RobolectricTestRunner.class)
public class EngPropertyBeanTest {

	@Test
	public void textSizeSettingIsAnnouncedAndResizesPagesInPlace() {
		Context ctx = RuntimeEnvironment.getApplication();
		// prepare gets the context before getInstance is used.
		EngPropertyBean.prepare(ctx);
		EngPropertyBean bean = EngPropertyBean.getInstance();
		final ArrayList<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
		PropertyChangeListener l = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				events.add(evt);
			}
		};
		// The listener is attached for "textSize" only and detached right after the write, so no
		// later event enters the count.
		bean.addPropertyChangeListener("textSize", l);
		// the engine's Setting screen writes PublicData/textSize (common/GlobleSetting)
		ctx.getSharedPreferences("PublicData", Context.MODE_MULTI_PROCESS).edit().putInt("textSize", 28).commit();
		bean.removePropertyChangeListener("textSize", l);
		assertEquals(1, events.size());
		// The old value is the initial constant, so this is the first change since prepare.
		assertEquals(Integer.valueOf(EngPropertyBean.TEXT_SIZE_INIT), events.get(0).getOldValue());
		assertEquals(28, bean.getTextSize());

		StringBuffer page = new StringBuffer("<HTML><HEAD></HEAD><BODY onload=\"OnInit()\"><img src=\"1\"></BODY></HTML>");
		ArrayList<Integer> fonts = new ArrayList<Integer>();
		ArrayList<Integer> imgs = new ArrayList<Integer>();
		bean.resizeForTextFont(page, fonts, imgs);
		// The style goes into the head, ahead of <BODY, and the one <img> gives one entry in imgs.
		assertTrue(page.indexOf("font-size:28px") < page.indexOf("<BODY"));
		assertEquals(1, imgs.size());
		bean.resizeForTextFont(page, 16, null, null); // a dictionary's own size replaces it, once
		assertEquals(-1, page.indexOf("28px"));
		// Equal first and last index means exactly one font-size rule remains.
		assertEquals(page.indexOf("font-size:"), page.lastIndexOf("font-size:"));
	}

	@Test
	public void arabicVariantIsChosenByAnArabicBestaDevice() {
		EngPropertyBean bean = EngPropertyBean.getInstance();
		// Without property overrides the device is not the Arabic variant.
		assertFalse(bean.isArabicDevice());
		ShadowSystemProperties.override("ro.product.locale", "ar-EG");
		assertFalse(bean.isArabicDevice()); // an Arabic phone that is no Besta handheld
		// The Arabic variant needs both the Arabic product locale and the besta device property.
		ShadowSystemProperties.override("ro.product.device.besta", "b7");
		assertTrue(bean.isArabicDevice());
		assertFalse(bean.isShowInterimView());
	}
}
