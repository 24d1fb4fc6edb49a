/*
 * Stand-in for a black box's fuel rod (the level sensor in the tank, read through the box), which
 * can't be had here. Plain: it keeps what calibration reads and writes on the rod, and publishes
 * each reading on the MQTT topic "<box id>/<rod serial>" as "#FUEL:<freq>,<avg freq>,<immersion>#",
 * through the broker that the blackbox.broker setting names (tcp://127.0.0.1:1883 when unset).
 */
package device;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class FuelRod {
    /** Setting (a JVM system property) naming the MQTT broker, e.g. -Dblackbox.broker=tcp://127.0.0.1:1883 */
    public static final String BROKER_PROPERTY = "blackbox.broker";
    /** The box's answer while the rod is in config mode. */
    public static final String CONFIG_MODE = "81";
    /** Raw frequency of the rod dry and fully immersed; it falls linearly in between. */
    private static final int DRY_FREQ = 9000, WET_FREQ = 3000;

    public final String boxId, serial;
    private String config = "0", emptyFreq = "0", fullFreq = "0";
    private int highestStep;
    private int lastFreq = -1;

    public FuelRod(String boxId, String serial) {
        this.boxId = boxId;
        this.serial = serial;
    }

    /** One reading: live frequency, its average over this and the previous reading, immersion %. */
    public static class Reading {
        public final String freq, avgFreq, immersion;

        Reading(int freq, int avgFreq, double immersion) {
            this.freq = String.valueOf(freq);
            this.avgFreq = String.valueOf(avgFreq);
            this.immersion = String.format(Locale.ROOT, "%.2f", immersion);
        }
    }

    public void startConfig() {
        config = CONFIG_MODE;
    }

    public void stopConfig() {
        config = "0";
    }

    public String config() {
        return config;
    }

    public boolean inConfig() {
        return CONFIG_MODE.equals(config);
    }

    /** Takes the rod's present frequency as the empty tank's. */
    public void setEmpty() {
        emptyFreq = String.valueOf(freq());
    }

    /** Takes the rod's fully immersed frequency as the full tank's. */
    public void setFull() {
        fullFreq = String.valueOf(WET_FREQ);
    }

    public String emptyFreq() {
        return emptyFreq;
    }

    public String fullFreq() {
        return fullFreq;
    }

    /**
     * A calibration step is recorded: the next pour follows, so the level rises once for each new
     * step number (a step recorded again adds nothing), and the rod reads at once, before its
     * average has caught up.
     */
    public void recordStep(int step) {
        highestStep = Math.max(highestStep, step);
        read();
    }

    /** Immersion %: 0 before any step, then 85 after the first and nearer 100 with each next one. */
    double immersion() {
        return highestStep == 0 ? 0 : 100 - 15.0 / highestStep;
    }

    private int freq() {
        return (int) Math.round(DRY_FREQ - (DRY_FREQ - WET_FREQ) * immersion() / 100);
    }

    /** Reads the rod and publishes the reading; live and average agree once the level has settled. */
    public Reading read() {
        int freq = freq();
        Reading reading = new Reading(freq, lastFreq < 0 ? freq : (lastFreq + freq) / 2, immersion());
        lastFreq = freq;
        publish("#FUEL:" + reading.freq + "," + reading.avgFreq + "," + reading.immersion + "#");
        return reading;
    }

    private void publish(String payload) {
        String broker = System.getProperty(BROKER_PROPERTY, "tcp://127.0.0.1:1883");
        try {
            MqttClient client = new MqttClient(broker, MqttClient.generateClientId(), new MemoryPersistence());
            try {
                MqttConnectOptions options = new MqttConnectOptions();
                options.setConnectionTimeout(5);
                client.connect(options);
                client.publish(boxId + "/" + serial, payload.getBytes(StandardCharsets.UTF_8), 1, false);
                client.disconnect();
            } finally {
                client.close();
            }
        } catch (MqttException e) {
            System.err.println("Fuel rod " + serial + ": reading not published to " + broker + ": " + e);
        }
    }
}
