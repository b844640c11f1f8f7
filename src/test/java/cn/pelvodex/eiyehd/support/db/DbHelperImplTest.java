/*
 * Tests DbHelperImpl's User table: saving, updating by uid, deleting one row and clearing the
 * table. rows flattens each stored User to "uid/name/password/type", so content and order are
 * checked in a single assert.
 */
package cn.pelvodex.eiyehd.support.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.pelvodex.eiyehd.entities.User;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 5: the saved-accounts store that the login screens and ApiClient read and rewrite. */
@RunWith(RobolectricTestRunner.class)
public class DbHelperImplTest {

    private static User user(String uid, String name, String password, int type) {
        User u = new User(password, name);
        u.setUid(uid);
        u.setType(type);
        return u;
    }

    private static List<String> rows(DbHelperImpl db) throws DbException {
        List<String> out = new ArrayList<>();
        for (User u : db.findAll(User.class)) {
            // The type prints as its int value; the asserts below expect 1 for guest, 2 for member
            // and 3 for Google.
            out.add(u.getUid() + "/" + u.getName() + "/" + u.getPassword() + "/" + u.getType());
        }
        return out;
    }

    @Test
    public void savesUpdatesInPlaceKeepsOrderAndDeletes() throws DbException {
        // A database of its own: the helpers are cached per name for the whole process.
        DbHelperImpl db = DbHelperImpl.getInstance(RuntimeEnvironment.getApplication(), "DbHelperImplTest.db");
        // An empty table gives null, not an empty list.
        assertNull(db.findAll(User.class));

        db.saveOrUpdate(user("u2", "guest0a1b", "pw-one", User.TYPE_GUEST));
        db.saveOrUpdate(user("u1", "member", "pw-two", User.TYPE_MEMBERS));
        db.saveOrUpdate(user("u3", "gplayer", "pw-three", User.TYPE_GOOGLE));
        // Saving uid u2 a second time replaces its password in its first position; the row is not
        // appended, so rows keep the order of their first save.
        db.saveOrUpdate(user("u2", "guest0a1b", "pw-new", User.TYPE_GUEST));
        assertEquals(List.of("u2/guest0a1b/pw-new/1", "u1/member/pw-two/2", "u3/gplayer/pw-three/3"), rows(db));

        // This user has a null password and type 0 but the same uid and name, and the row still
        // goes, so the match does not use password or type.
        db.delete(user("u1", "member", null, 0));
        assertEquals(List.of("u2/guest0a1b/pw-new/1", "u3/gplayer/pw-three/3"), rows(db));

        db.delete(User.class);
        assertNull(db.findAll(User.class));
    }
}
