/*
 * Writes a WXShareBean to a Parcel and reads it back through CREATOR, checking every field, a null
 * one included, as well as the array factory.
 */
package com.elnoren.ningdestudy.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXShareBeanTest {

    @Test
    public void parcelRoundTripKeepsEveryField() {
        WXShareBean bean = new WXShareBean();
        bean.setIsFrients(true);
        bean.setTitleText("标题");
        // A null text has to come back as null, not as an empty string.
        bean.setWithText(null);
        bean.setWithTargetUrl("https://example.com/share");
        bean.setWithMedia("media");

        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        // Rewinds to the start; without this, createFromParcel would begin reading at the end of
        // the written data.
        parcel.setDataPosition(0);
        WXShareBean copy = WXShareBean.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertTrue(copy.isFrients());
        assertEquals("标题", copy.getTitleText());
        assertNull(copy.getWithText());
        assertEquals("https://example.com/share", copy.getWithTargetUrl());
        assertEquals("media", copy.getWithMedia());
        // newArray only has to return an array of the requested length.
        assertEquals(2, WXShareBean.CREATOR.newArray(2).length);
    }
}
