/*
 * Plain name-and-reference pair, like Channel without a title; both fields start null until set.
 */
package lorvirio.player;

class Service {

    private String serviceName;
    private String serviceReference;

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceReference() {
        return serviceReference;
    }

    public void setServiceName(String name) {
        this.serviceName = name;
    }

    public void setServiceReference(String reference) {
        this.serviceReference = reference;
    }

}
