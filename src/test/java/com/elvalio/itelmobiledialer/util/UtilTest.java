/*
 * Unit tests of ContactDataUtil against the in-memory contacts provider, and of DurationFormatter
 * and EmoticonRegistry.
 */
package com.elvalio.itelmobiledialer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ContactsStub;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private Context ctx;
    private String ann;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContactsStub.class, "com.android.contacts");
        ctx = RuntimeEnvironment.getApplication();
        ContactsStub.add(ctx, "Bob", true, null, "777");
        ann = "" + ContactsStub.add(ctx, "Ann", false, null, "+1 555-0100", "5550199");
    }

    @Test
    public void contactNamesAndNumbers() {
        // Lookup by digits: "15550100" finds Ann's "+1 555-0100", and an unknown number gives
        // null.
        assertEquals("Ann", ContactDataUtil.getContactName(ctx, "15550100"));
        assertEquals("Bob", ContactDataUtil.getContactName(ctx, "777"));
        assertNull(ContactDataUtil.getContactName(ctx, "999"));
        // Numbers come back as stored, with their formatting kept.
        assertEquals(Arrays.asList("+1 555-0100", "5550199"), ContactDataUtil.getPhoneNumbers(ctx, ann));
    }

    @Test
    public void favouriteToggle() {
        assertFalse(ContactDataUtil.isFavourite(ctx, ann));
        ContactDataUtil.setFavourite(ctx, ann, true);
        assertTrue(ContactDataUtil.isFavourite(ctx, ann));
        ContactDataUtil.setFavourite(ctx, ann, false);
        assertFalse(ContactDataUtil.isFavourite(ctx, ann));
    }

    @Test
    public void durations() {
        // Seconds as m:ss, e.g. 65 gives 1:05, and with hours as h:mm:ss, so 3723 = 1 h 2 min 3 s
        // gives 1:02:03.
        assertEquals("0:07", DurationFormatter.format(7));
        assertEquals("1:05", DurationFormatter.format(65));
        assertEquals("1:02:03", DurationFormatter.format(3723));
        assertEquals("1;22;3", DurationFormatter.join(";", new String[] { "1", "22", "3" }));
    }

    @Test
    public void emoticonsBecomeImages() {
        // The text is kept and ImageSpans cover each emoticon, ":)" at index 3 and ";)" at index
        // 8.
        Spanned s = (Spanned) EmoticonRegistry.formatEmoticons(ctx, "hi :) ok;)");
        ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
        assertEquals("hi :) ok;)", s.toString());
        assertEquals(2, spans.length);
        assertEquals(3, s.getSpanStart(spans[0]));
        assertEquals(8, s.getSpanStart(spans[1]));
        // A colon followed by a space is not treated as an emoticon.
        Spanned plain = (Spanned) EmoticonRegistry.formatEmoticons(ctx, "plain: text");
        assertEquals(0, plain.getSpans(0, plain.length(), ImageSpan.class).length);
    }
}
