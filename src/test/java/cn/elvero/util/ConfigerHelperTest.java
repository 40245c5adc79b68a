package cn.elvero.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigerHelperTest {

    @Test
    public void shippedConfigPointsTheCityListAtThisMachine() {
        ConfigerHelper config = ConfigerHelper.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("http://127.0.0.1:8090/pinche", config.getKeyValue(ConfigerHelper.Base_Url_Key));
        assertEquals("", config.getUmengKey());
        assertEquals("", config.getKeyValue("no_such_key"));
    }
}
