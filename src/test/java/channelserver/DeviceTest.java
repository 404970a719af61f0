/*
 * Checks that a list of Device objects survives a serialize/deserialize round trip, and that
 * isEqual compares the port and the phone. Each Device is built from an array of key=value
 * strings.
 */
package channelserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class DeviceTest {

    @Test
    void listOfDevicesSurvivesSerialization() throws Exception {
        ArrayList<Device> devices = new ArrayList<>();
        devices.add(new Device(new String[] {"imei=351234567890123", "ip=10.0.0.5", "port=4001", "description=pump"}));
        // With type=0 the plain numbers in ip and port come back as COM port names, as the address
        // assertion below expects.
        devices.add(new Device(new String[] {"imei=351234567890124", "ip=3", "port=4", "type=0", "description=gate"}));

        ArrayList<Device> back = Device.deserializeDevices(Device.serializeDevices(devices));

        assertEquals(2, back.size());
        assertTrue(back.get(0).isEqual(devices.get(0)));
        assertTrue(back.get(1).isEqual(devices.get(1)));
        assertEquals("COM3 COM4", back.get(1).getAddress().toString());
    }

    @Test
    void deviceWithAMissingPhoneOrPortIsNotEqual() {
        Device full = new Device(new String[] {"imei=351234567890123", "port=4001", "phone1=+70001112233"});

        // Dropping either phone1 or port from an otherwise identical device makes isEqual false,
        // so both fields take part in the comparison.
        assertFalse(full.isEqual(new Device(new String[] {"imei=351234567890123", "port=4001"})));
        assertFalse(full.isEqual(new Device(new String[] {"imei=351234567890123", "phone1=+70001112233"})));
    }
}
