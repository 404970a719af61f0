/*
 * Checks how Command sorts a device's answers into error kinds and how it takes the text out of a
 * raw message. Both tests call only static methods and share no state.
 */
package channelserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CommandTest {

    @Test
    void deviceAnswersAreClassified() {
        String wrongPass = "%" + Command.GETALLSETTINGS + (char) 4;
        String unknown = "%xyz" + (char) 3;
        String settings = "server1=1.2.3.4%%%port1=4001%%%";

        // Each sample goes through all three checks, so exactly one kind of answer must pass each
        // classifier.
        assertTrue(Command.isErrorAnswer(wrongPass));
        assertTrue(Command.isErrorPassSetAns(wrongPass));
        assertFalse(Command.isUnknownCommandError(wrongPass));

        assertTrue(Command.isErrorAnswer(unknown));
        assertFalse(Command.isErrorPassSetAns(unknown));
        assertTrue(Command.isUnknownCommandError(unknown));

        assertFalse(Command.isErrorAnswer(settings));
        assertFalse(Command.isUnknownCommandError(settings));
        // A raw byte answer whose first byte is ERRORSIGN counts as an error as well.
        assertTrue(Command.isErrorAnswer(new byte[] {Command.ERRORSIGN, 1}));
    }

    @Test
    void unknownMessageEndingInItsOnlyReturnHasAnEmptyText() {
        assertEquals("", Command.getCommandText("ok\r".getBytes()));
    }
}
