/*
 * Mutable connection profile; selected drives the highlight in ProfileAdapter.
 */
package app.model;

public class Profile {

    public int id;
    public String name, ipAddress, port, streamPort, username, password;
    public boolean useHttps, useLogin;
    public boolean selected = false;

}
