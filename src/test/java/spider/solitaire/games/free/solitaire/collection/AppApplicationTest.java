package spider.solitaire.games.free.solitaire.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import spider.solitaire.games.free.solitaire.collection.data.Data;

public class AppApplicationTest extends AppTestCase {

    @Test
    public void startReadsDefaults() {
        assertEquals("banner", Data.remoteConfig.getString(Data.home_banner_type));
        assertTrue(Data.remoteConfig.getBoolean(Data.is_app_live));
    }
}
