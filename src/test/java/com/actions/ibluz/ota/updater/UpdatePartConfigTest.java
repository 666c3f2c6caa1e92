/*
 * Builds an UpdatePartConfig from a two-part XML string and checks which part id, file size and
 * file name combinations it accepts, along with the size, backup and description it reports per
 * id. Each test reads its own fresh config through read().
 */
package com.actions.ibluz.ota.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdatePartConfigTest {

    /**
     * Part 16 allows size 1000 with backup on and has the sub name BEDDI.OTA; part 3 has the same
     * size but an id the tests expect never to be accepted.
     */
    private static final String XML = "<config>"
            + "<part id=\"16\" description=\"firmware\"><param size=\"1000\" backup=\"true\"/><sub name=\"BEDDI.OTA\"/></part>"
            + "<part id=\"3\" description=\"reserved\"><param size=\"1000\"/><sub name=\"x.OTA\"/></part>"
            + "</config>";

    private UpdatePartConfig read() throws Exception {
        return new UpdatePartConfig(new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void acceptsAConfiguredPartAndRejectsAnOversizedOrMisnamedOne() throws Exception {
        UpdatePartConfig config = read();
        assertTrue(config.isValidFilePart(16, 999, "new.ota"));
        // 999 passes and 1000 fails, so a file must stay strictly below the configured size.
        assertFalse(config.isValidFilePart(16, 1000, "new.ota"));
        // The test expects a lowercase .ota name to pass and .bin to fail, so the case of the sub
        // name need not match.
        assertFalse(config.isValidFilePart(16, 10, "new.bin"));
        assertEquals(1000, config.getPartMaxSize(16));
        assertTrue(config.getPartNeedBackUp(16));
    }

    @Test
    public void idsOneToFifteenAreNeverValid() throws Exception {
        UpdatePartConfig config = read();
        // Even with its own sub name and a small size, id 3 is rejected.
        assertFalse(config.isValidFilePart(3, 10, "x.OTA"));
        // Only part 16 counts, though both parts are configured.
        assertEquals(1, config.getValidPartIds().size());
        // An id that is never valid still keeps its readable description.
        assertEquals("reserved", config.getPartDescriptionById(3));
    }
}
