/*
 * Checks the config's pure rules under Robolectric: the RC4 helper against fixed output and a
 * round trip, how AdData merges, copies, compares and judges emptiness, how AdResponse copies
 * deeply and compares its data, and how AdConfig.update maps response fields to ad settings. The
 * data helper builds the AdData fixtures that the middle tests share.
 */
package com.jaltalor.config;

import static org.junit.Assert.*;

import com.jaltalor.common.Rc4Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

// The rules that the config rests on apart from the hidden strings
@RunWith(RobolectricTestRunner.class)
public class ConfigRulesTest {

    @Test
    public void rc4MatchesPublishedVectorAndRoundTrips() throws Exception {
        // The raw cipher bytes are written as upper-case hex and compared with a fixed string,
        // which pins the key schedule and the UTF-8 encoding of key and text.
        byte[] cipher = Rc4Cipher.encryptToBytes("Plaintext", "Key", "UTF-8");
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher) hex.append(String.format("%02X", b));
        assertEquals("BBF316E8D940AF0AD3", hex.toString());
        // Quotes and non-ASCII characters survive the round trip only if both directions use the
        // same charset.
        String text = "{\"id\":\"设备\",\"n\":1}";
        assertEquals(text, Rc4Cipher.decryptFromBase64(Rc4Cipher.encryptToBase64(text, "k", "UTF-8"), "k", "UTF-8"));
        // A null key gives null instead of an exception.
        assertNull(Rc4Cipher.encryptToBase64(text, null, "UTF-8"));
    }

    /**
     * Builds an AdData with the given feed ids, kept as they are even when null, and one Load per
     * name, in order.
     */
    private static AdData data(String[] feed, String... loads) {
        AdData d = new AdData();
        d.feedIds = feed;
        for (String name : loads) {
            AdData.Load load = new AdData.Load();
            load.name = name;
            d.loads.add(load);
        }
        return d;
    }

    @Test
    public void adDataMergeTakesTheOthersNonEmptyParts() {
        AdData base = data(new String[]{"f1"}, "a");
        base.rewardIds = new String[]{"r1"};
        AdData copy = base.copy();
        // The other AdData has feed ids but no reward ids and no loads: its non-empty part
        // replaces the old one, and its empty parts leave the old values in place.
        copy.merge(data(new String[]{"f2"}));
        assertArrayEquals(new String[]{"f2"}, copy.feedIds);
        assertArrayEquals("empty parts keep the old ones", new String[]{"r1"}, copy.rewardIds);
        assertEquals("a", copy.loads.get(0).name);
        // Two new loads against one old one end at size 2, not 3, so loads are replaced as a
        // whole, not appended; the null feed array keeps f2.
        copy.merge(data(null, "b", "c"));
        assertEquals(2, copy.loads.size());
        // Merging null must change nothing and must not throw.
        copy.merge(null);
        assertArrayEquals("the copy is apart from the original", new String[]{"f1"}, base.feedIds);
        assertEquals(1, base.loads.size());
    }

    @Test
    public void adDataEqualityAndEmptiness() {
        assertTrue(new AdData().isEmpty());
        assertTrue(data(null).isEmpty());
        // One load is enough to make the object non-empty, even with an empty feed array.
        assertFalse(data(new String[0], "a").isEmpty());
        assertTrue(data(new String[]{"f"}, "a").isEqual(data(new String[]{"f"}, "a")));
        assertFalse(data(new String[]{"f"}, "a").isEqual(data(new String[]{"f"}, "b")));
        assertFalse(new AdData().isEqual(null));
    }

    @Test
    public void adResponseCopyIsDeepAndComparesData() {
        AdResponse response = new AdResponse();
        response.data.c14 = 1;
        response.adData = data(new String[]{"f"});
        AdResponse copy = response.copy();
        assertTrue(copy.isDataEqual(response.data));
        // The copy's data field and one element of its feed array change, while the original must
        // stay at 1 and "f", so neither the object nor the array is shared.
        copy.data.c14 = 2;
        copy.adData.feedIds[0] = "g";
        assertEquals(1, response.data.c14);
        assertEquals("f", response.adData.feedIds[0]);
        assertFalse(copy.isDataEqual(response.data));
        assertFalse(copy.isDataEqual(null));
    }

    @Test
    public void adSettingsFollowTheResponse() {
        AdResponse response = new AdResponse();
        response.data.c03 = 1;
        response.data.c05 = 1;
        response.data.c08 = 0;
        // With c03 and c05 at 1 and c08 at 0, the settings read enabled, ads off, extra on and
        // retry off, and the interval of 0 is raised to 1.
        AdConfig.update(response);
        assertEquals(List.of(true, false, true, false), List.of(AdConfig.AdSettings.isEnabled(),
                AdConfig.AdSettings.adsEnabled(), AdConfig.AdSettings.extraEnabled(), AdConfig.AdSettings.retryEnabled()));
        assertEquals("a retry interval is at least one", 1, AdConfig.AdSettings.retryInterval);
        response.data.c04 = 1;
        response.data.c06 = 1;
        response.data.c08 = 3;
        // The same response object is updated again, so c03 and c05 still hold; adding c04 and c06
        // turns ads and retry on, and a c08 of 3 passes through unchanged as the interval.
        AdConfig.update(response);
        assertTrue(AdConfig.AdSettings.adsEnabled() && AdConfig.AdSettings.retryEnabled());
        assertEquals(3, AdConfig.AdSettings.retryInterval);
    }
}
