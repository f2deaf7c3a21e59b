/*
 * Robolectric tests for LocalizedStrings, whose static fields hold the texts of one language. That
 * language comes from the device locale, or from a choice saved through PreferenceStore. Each
 * locale change is followed by resetCache so that the strings are loaded again. setLanguage
 * applies a choice at once and stores it, and an unknown choice clears the stored one.
 */
package com.evdavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evdavex.common.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalizedStringsTest {

    @Before
    public void noChoiceMade() {
        // The class keeps its state across tests: clear the choice of an earlier one.
        LocalizedStrings.setLanguage(null);
    }

    @Test
    public void stringsFollowTheDeviceLocale() {
        // setQualifiers changes only the configuration Robolectric reports; the static strings
        // keep the old language until resetCache is called.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        LocalizedStrings.resetCache();
        assertEquals("取消", LocalizedStrings.cancel);
        assertEquals("关闭", LocalizedStrings.closeLabel);
        RuntimeEnvironment.setQualifiers("en-rUS");
        LocalizedStrings.resetCache();
        assertEquals("Cancel", LocalizedStrings.cancel);
        // The English update steps are expected as five entries.
        assertEquals(5, LocalizedStrings.updateSteps.length);
    }

    @Test
    public void scriptGivesTheCountry() {
        // The script decides the tag, not the region: traditional script in Hong Kong gives zh-TW,
        // and simplified script in Singapore gives zh-CN.
        RuntimeEnvironment.setQualifiers("b+zh+Hant+HK");
        LocalizedStrings.resetCache();
        assertEquals("zh-TW", LocalizedStrings.getSystemLocaleTag());
        RuntimeEnvironment.setQualifiers("b+zh+Hans+SG");
        LocalizedStrings.resetCache();
        assertEquals("zh-CN", LocalizedStrings.getSystemLocaleTag());
    }

    @Test
    public void chosenLanguageIsSavedAndReadBack() {
        RuntimeEnvironment.setQualifiers("en-rUS");
        // "zht" takes effect at once and is stored as the tag zh-TW.
        LocalizedStrings.setLanguage("zht");
        assertEquals("取消", LocalizedStrings.cancel);
        assertEquals("zh-TW", PreferenceStore.getInstance().getLanguage(null));
        // A language with no texts, here "fr", clears the stored choice, so the device locale,
        // en-US, applies again.
        LocalizedStrings.setLanguage("fr");
        assertNull(PreferenceStore.getInstance().getLanguage(null));
        assertEquals("en-US", LocalizedStrings.getResolvedLanguage());
        assertEquals("Cancel", LocalizedStrings.cancel);
        // A choice saved by an earlier run of the app.
        PreferenceStore.getInstance().setLanguage(null, "zh-CN");
        LocalizedStrings.resetCache();
        assertEquals("zh-CN", LocalizedStrings.getResolvedLanguage());
        assertEquals("取消", LocalizedStrings.cancel);
    }

    @Test
    public void idNotFoundMessageNamesTheId() {
        // The ID must stand on a line of its own, with a newline on each side.
        assertTrue(LocalizedStrings.idNotFoundMessage("A6012345").contains("\nA6012345\n"));
    }
}
