package app.jallalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiKeysTest {

    @Test
    public void nativeLibraryFillsEveryField() {
        new ApiKeys();
        assertTrue(ApiKeys.commonCall.endsWith("/commonCall/"));
        assertTrue(ApiKeys.area01_01.endsWith("/area01_01/"));
        assertTrue(ApiKeys.targoCall.endsWith("/TargoCall/"));
        assertEquals("test-token", ApiKeys.serviceKey);
        assertEquals("samsung", ApiKeys.platform);
    }
}
