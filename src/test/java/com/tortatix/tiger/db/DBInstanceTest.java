package com.tortatix.tiger.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortatix.tiger.module.searchAndRegist.vo.RegistType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBInstanceTest {

    @Test
    public void registeredGameIsStoredFoundAndRemoved() {
        DBInstance db = DBInstance.getInstance(RuntimeEnvironment.getApplication());
        RegistType game = new RegistType();
        game.subId = "42";
        game.subName = "测试游戏";

        assertTrue(db.addRegistType(game));
        assertTrue(db.isRegisted("42"));
        assertEquals("测试游戏", db.getAllRegistTypes().get(0).subName);

        assertTrue(db.deleteRegistType(game));
        assertFalse(db.isRegisted("42"));
    }
}
