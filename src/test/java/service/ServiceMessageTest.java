/*
 * Serialises a ServiceMessage built by a factory method, reads it back through Deserialize and
 * checks each field, then shows that a stream holding another class is refused.
 */
package service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import enums.ServiceMessageType;

import java.io.ByteArrayOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.junit.jupiter.api.Test;

class ServiceMessageTest {

    @Test
    void factoryMessageSurvivesTheRoundTrip() throws Exception {
        // The bytes include -1, so signed values must survive the round trip unchanged.
        byte[] file = {1, 0, -1, 42};
        // The second password is null, to check that a null item stays null.
        ServiceMessage sent = ServiceMessage.getRemoteSettings(
                new String[] {"351234567890123", "351234567890124"}, file, true, new String[] {"пароль", null});

        ServiceMessage back = ServiceMessage.Deserialize(sent.serialize());

        assertEquals(ServiceMessageType.REMOTESETTINGS, back.getType());
        byte[][] imeis = back.getField(0);
        assertEquals(2, imeis.length);
        assertEquals("351234567890124", new String(imeis[1], StandardCharsets.UTF_8));
        assertArrayEquals(file, back.getField(1)[0]);
        // The boolean true travels as the text "1".
        assertEquals("1", new String(back.getField(2)[0], StandardCharsets.UTF_8));
        assertEquals("пароль", new String(back.getField(3)[0], StandardCharsets.UTF_8));
        assertNull(back.getField(3)[1]);
    }

    @Test
    void otherObjectsAreRefused() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new Date());
        }
        // Date is not a ServiceMessage, so the class filter stops the read with
        // InvalidClassException.
        assertThrows(InvalidClassException.class, () -> ServiceMessage.Deserialize(bytes.toByteArray()));
    }
}
