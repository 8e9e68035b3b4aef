/*
 * Starts every stand-in once per process: the device cloud (TCP and HTTP), the device on the LAN,
 * the weather service and the app's own server.
 */
package standin;

import java.io.IOException;

public final class StandIns {

    public static CloudServer cloud;
    public static DeviceStandIn device;
    public static AppServer app;

    public static synchronized void start() throws IOException {
        cloud = CloudServer.start();
        device = DeviceStandIn.start(cloud);
        WeatherServer.start();
        app = AppServer.start();
    }
}
