/*
 * Names the two push backends, each carrying a fixed service-name string returned by
 * getServiceName.
 */
package push;

public enum PushType {
    FIREBASE("FIREBASE_CLOUD_MESSAGING"), AMAZON_ADM("AMAZON_DEVICE_MESSAGING");

    private final String serviceName;

    PushType(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }
}
