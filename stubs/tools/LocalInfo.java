/*
 * Stand-in for the game's native bridge (tools.LocalInfo of the Cocos2d-x game), not the real
 * game: records what the game was told so tests can check it.
 */
package tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocalInfo {

    /** The calls in the order the game got them: "newGame", "replay", "transferPic". */
    public static final List<String> calls = new ArrayList<>();
    /** The picture bytes of the last transferPic. */
    public static byte[] lastPicture;

    public static void newGame() {
        calls.add("newGame");
    }

    public static void replay() {
        calls.add("replay");
    }

    public static void transferPic(byte[] data, int length) {
        calls.add("transferPic");
        lastPicture = Arrays.copyOf(data, length);
    }
}
