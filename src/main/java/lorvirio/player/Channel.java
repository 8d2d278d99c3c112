/*
 * Mutable holder for one list entry: a service name and reference, plus a title that
 * ListAdapter.setEvents fills in by matching references and that is shown under the name.
 */
package lorvirio.player;

class Channel {

    private String serviceName;
    private String serviceReference;
    private String title;

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceReference() {
        return serviceReference;
    }

    public String getTitle() {
        return title;
    }

    public void setServiceName(String name) {
        this.serviceName = name;
    }

    public void setServiceReference(String reference) {
        this.serviceReference = reference;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
